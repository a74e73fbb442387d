package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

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
* The AddressIdLookup class is a form activation function that accesses the www.postcodeanywhere.co.uk
* API to fetch the full address for an id selected from a postcode lookup.
* It takes the following parameters:
*
* 1. The postcode-anywhere id value from the popup selection field
* 2. The company name field
* 3. Address line 1
* 4. Address line 2
* 5. Address line 3
* 6. Town
* 7. County
*
* Note this function sets the line1, line2 etc fields in the form as well as returning a value
* to the expression.
<p>
* (2) This is a constructor to initialise the number of parameters.
* (3) The run method evaluates the action. A FormException can be thrown. 7 parameters are popped
* corresponding to the fields given above.
* (4) The name of the Postcode Anywhere properties resource
* (5) URL to the postcode-anywhere interface
* (7) The developers or live account code
* (8) The developers or live license code
* (9) The parameters are evaluated
*      check the types of the parameters
* (10) Convert the addressField to the id to be used to obtain the full address.
* (11) The URL is built from constant information and the select-field parameters.
* (12) Get the XML object
* (13) Send the request, creating a data output stream
* (14) Create the input stream and read the response
* (15) Create an AddressIdProcessor instance on the reader
* (16) Set the contents of the associated fields to the output of the lookup.
* (17) Finally, this sets a value to be used in subsequent processing. By convention, this returns the number
* of matches
*/ 

public class AddressIdLookup extends UFSCustomFunction
{
   /* (4) */
   public static final String PCA_PROPERTIES_FILE  = "PostcodeAnywhere";

   
      /* (3) */
   public AddressIdLookup(UFSFormInterface formInterface)
       {

           super(formInterface);
           // Seven stack values: the id followed by six target field names, in the order listed
           // above.
           numberOfParameters = 7;
       
   }

   /* (8) */
   private PropertyResourceBundle loadPostcodeAnywhereProps() throws FormException
   {
      PropertyResourceBundle pcaProperties = null;
      // Load the Postcode Anywhere property file resource
      try
      {
         // The bundle is looked up on the classpath for the default locale. A bundle that is not
         // property-file based fails the cast with ClassCastException rather than FormException.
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
      // with nothing popped. A missing key makes getString throw MissingResourceException, which
      // is not turned into a FormException.
      String urlString            = setupProperties.getString("url");
      String account_code            = setupProperties.getString("account_code");
      String license_code            = setupProperties.getString("license_code");
      
       checkStack(inStack);
		/* (11) */
		Object param7 = inStack.pop();
		Object param6 = inStack.pop();
		Object param5 = inStack.pop();
		Object param4 = inStack.pop();
		Object param3 = inStack.pop();
		Object param2 = inStack.pop();
		// Values are popped in reverse, so param1 is the id and param7 the county field name.
		Object param1 = inStack.pop();

		if(     (param1 instanceof  String)
              && (param2 instanceof  String)
              && (param3 instanceof  String)
              && (param4 instanceof  String)
              && (param5 instanceof  String)
              && (param6 instanceof  String)
              && (param7 instanceof  String)
		    )
        {
            String id = param1.toString();
            // Field names are upper-cased before use as form field names. The id is kept exactly
            // as given.
            String compnayField = param2.toString().toUpperCase();
            String line1Field = param3.toString().toUpperCase();
            String line2Field = param4.toString().toUpperCase();
            String line3Field = param5.toString().toUpperCase();
            String townField = param6.toString().toUpperCase();
            String countyField = param7.toString().toUpperCase();

            // All request values travel in the query string, e.g.
            // url?action=fetch&account_code=A&license_code=L&id=123.
            String uStr = urlString + "?action=fetch"
                                + "&account_code=" + account_code
                                + "&license_code=" + license_code
                                + "&id=" + id
                                ;

            try
            {
                URL url = new URL(uStr);

                /* (12) */
                URLConnection uc = url.openConnection();
                /* (13) */
                // Makes the connection fully bi-directional, you must get the output and input streams
                uc.setDoOutput(true);
                // setDoOutput(true) makes an HTTP connection send a POST. Its body stays empty.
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

                /* (14) */
                InputStreamReader in = new InputStreamReader(uc.getInputStream());
                try
                {
                    /* (15) */
                    AddressIdProcessor ap = new AddressIdProcessor(new BufferedReader(in));

                    /* (16) */
                    formInterface.setFieldValue(compnayField, ap.getOrgName());
                    // Fields are set one at a time, so a failure part way leaves the earlier fields
                    // already updated. Address parts missing from the response are passed as null.
                    formInterface.setFieldValue(line1Field, ap.getLine1());
                    formInterface.setFieldValue(line2Field, ap.getLine2());
                    formInterface.setFieldValue(line3Field, ap.getLine3());
                    formInterface.setFieldValue(townField, ap.getTown());
                    formInterface.setFieldValue(countyField, ap.getCounty());
                    /* (17) */
                    inStack.push(new Double(ap.getDataItemCount()));
                }
                finally
                {
                    in.close();
                }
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
                // FormExceptions, including those raised while parsing the response, pass through
                // unchanged. I/O and URL errors are rewrapped, keeping only their message.
                throw fe;
            }
   
        }
        else
			throw new ParseException("Invalid parameter type");
	}
}
