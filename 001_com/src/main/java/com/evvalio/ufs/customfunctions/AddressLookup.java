package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.utility.Utility;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Postcode-anywhere interface 
*
* The AddressLookup class is a form activation function that accesses the www.postcodeanywhere.co.uk
* API to resolve a postcode into all the addresses associated with a single postcode.
* It takes two parameters, a postcode and the name of a popup selection field which will receive the
* list of address matches.
<p>
* (2) This is a constructor to initialise the number of parameters.
* (3) The run method evaluates the action.
* (4) The name of the Postcode Anywhere properties resource
* (5) URL to the postcode-anywhere interface
* (7) The developers or live account code
* (8) The developers or live license code
* (9) The parameters are evaluated and popped from the stack
*      check the types of the parameters
* (10) All spaces and & signs are removed from the postcode.
* (11) The select-field name related to the address must be in upper case.
* (12) The URL is built from constant information and the postcode
* (13) Get the XML object
* (14) Send the request, creating a data output stream
* (15) Create the input stream and read the response
* (16) Create an AddressPostcodeProcessor instance on the reader
* (17) Extract the error message. This will be null is all is well.
* (18) If an error occured, this may be because the user input was incomplete. Otherwise there must
             be a developer or support issue
* (19) Set the new items in the select-field associated with the callback
* (19b) Finally, this sets a value to be used in subsequent processing. By convention, this returns the number
* of matches
*/ 

public class AddressLookup extends UFSCustomFunction
{
   /* (4) */
   public static final String PCA_PROPERTIES_FILE  = "PostcodeAnywhere";
   
      /* (3) */
   public AddressLookup(UFSFormInterface formInterface)
       {

           super(formInterface);
           // Two stack values: the postcode, then the name of the select field that receives the
           // matches.
           numberOfParameters = 2;
       
   }

   /* (8) */
   private PropertyResourceBundle loadPostcodeAnywhereProps() throws FormException
   {
      PropertyResourceBundle pcaProperties = null;
      // Load the Postcode Anywhere property file resource
      try
      {
         pcaProperties = (PropertyResourceBundle) PropertyResourceBundle.getBundle(PCA_PROPERTIES_FILE);
      }
      catch(MissingResourceException x)
      {
         throw new FormException("Error reading Postcode Anywhere properties: " + x.getMessage());
      }

      return pcaProperties;
   }

   /* (9) */
   @Override
   public void run(Stack inStack) throws ParseException, FormException
	{
      /* (10) */
      PropertyResourceBundle setupProperties = loadPostcodeAnywhereProps();
      // The properties are read before the stack is checked, so a missing resource fails the call
      // with nothing popped. A missing key throws MissingResourceException unconverted.
      String urlString            = setupProperties.getString("url");
      String account_code            = setupProperties.getString("account_code");
      String license_code            = setupProperties.getString("license_code");
      
       checkStack(inStack);
		/* (11) */
		Object param2 = inStack.pop();
		// The select field name was pushed last and comes off first.
		Object param1 = inStack.pop();

		if(     (param1 instanceof  String)
              && (param2 instanceof  String)
		    )
        {
            /* (12) */
            String postCode = (new Utility()).replaceString(param1.toString(), " ", "");
            // Spaces and ampersands are stripped so the postcode stays one query value: "AB1 2&CD"
            // becomes "AB12CD".
            postCode = (new Utility()).replaceString(postCode.toString(), "&", "");
            /* (13) */
            String addressField = param2.toString().toUpperCase();

            // Example request: url?action=lookup&account_code=A&license_code=L&postcode=AB12CD.
            String uStr = urlString + "?action=lookup"
                                + "&account_code=" + account_code
                                + "&license_code=" + license_code
                                + "&postcode=" + postCode
                                ;

            try
            {
                URL url = new URL(uStr);

                /* (14) */
                URLConnection uc = url.openConnection();
                /* (15) */
                // Makes the connection fully bi-directional, you must get the output and input streams
                uc.setDoOutput(true);
                // setDoOutput(true) makes an HTTP connection send a POST with an empty body. The
                // parameters travel only in the URL.
                uc.setDoInput(true);
                uc.setUseCaches(true);
                // Provide content type headers so the server will know how to handle the request
                uc.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                // Create the output data stream
                DataOutputStream dos = new DataOutputStream(uc.getOutputStream());
                // Nothing is written to the request body
                dos.flush();
                //  Close the streams
                dos.close();

                /* (16) */
                InputStreamReader in = new InputStreamReader(uc.getInputStream());

                /* (17) */
                AddressPostcodeProcessor ap;
                try
                {
                    ap = new AddressPostcodeProcessor(new BufferedReader(in));
                }
                finally
                {
                    in.close();
                }

                /* (18) */
                String errMsg = ap.getErrorMsg();
                // The else belongs to the inner if. A null message falls through to the list
                // update. The incomplete-postcode message is shown as a form error and returns -1
                // without touching the list. Any other message throws FormException carrying the
                // error number.
                if(errMsg != null)
                if(errMsg.equals(ap.INCOMPLETE_POSTCODE_MSG))
                {
                    /* (18a) */
                    formInterface.setErrorMessage(errMsg);
                    // -1 lets later expressions tell a rejected postcode apart from a count of
                    // matches.
                    inStack.push(new Double("-1"));
                    return;
                }
                else  throw new FormException("Error returned by PostcodeAnywhere: No=" + ap.getErrorNumber() + ", Msg=" + errMsg);

                /* (19) */
                formInterface.setFieldList(addressField, ap.getDataItems());
		
                /* (19b) */
                inStack.push(new Double(ap.getDataItemCount()));

            }

            catch(MalformedURLException e)
            {  
                throw new FormException(e.getMessage());
            }
            catch(IOException e)
            {
                throw new FormException(e.getMessage());
            }
            catch(FormException fe)
            {
                // FormExceptions pass through unchanged. I/O and URL errors are rewrapped, keeping
                // only their message.
                throw fe;
            }
   
        }
        else
			throw new ParseException("Invalid parameter type");
	}
}
