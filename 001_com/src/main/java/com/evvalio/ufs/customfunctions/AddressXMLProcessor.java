/*
 * Base reader for PostcodeAnywhere XML replies. The constructor parses the reply and calls
 * validate with the PostcodeAnywhere root name. It then detects an error reply by its first field
 * name and keeps the error number and message, with errorMsg left null for a normal reply.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.UFSXMLException;
import com.evvalio.ufs.migration.XMLProcessor;

import java.io.BufferedReader;
import java.io.Serializable;

public class AddressXMLProcessor extends XMLProcessor implements Serializable
{
    protected String errorNumber;
    protected String errorMsg;

   /** Constructor - pass in a reader */
    public AddressXMLProcessor(BufferedReader in) throws UFSXMLException, FormException
    {
        super(in, true);
        validate(ROOT_ELEMENT, true);
        // A reply counts as an error only when error_number is the first attribute name. Both
        // values come from the first Item: index 0 is the number and index 1 the message.
        if(((String) fieldNames.elementAt(0)).equals(BODY_ELEMENT_ERROR_NUMBER))
        {
            errorNumber = body.getChild(BODY_ELEMENT_ITEM).getAttributeValue((String) fieldNames.elementAt(0));
            errorMsg = body.getChild(BODY_ELEMENT_ITEM).getAttributeValue((String) fieldNames.elementAt(1));
        }
        else  errorMsg = null;
         
    }

    public int getDataItemCount()
    {
        return dataItemCount;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }
    public String getErrorNumber()
    {
        return errorNumber;
    }

    @Override
    public void loadBody() throws FormException
    {
        super.loadBody();
        // The Items attribute must hold a decimal integer, otherwise Integer.parseInt throws
        // NumberFormatException. The lookup functions push this count as their result.
        dataItemCount = Integer.parseInt(getValueOfAttribute(BODY_ELEMENT_ITEMS)); 
    }

   protected static final String ROOT_ELEMENT = "PostcodeAnywhere";
   protected static final String BODY_ELEMENT_ITEMS = "Items";
   protected static final String BODY_ELEMENT_ITEM = "Item";
   protected static final String BODY_ELEMENT_ITEM_ID = "id";
   protected static final String BODY_ELEMENT_ERROR_NUMBER = "error_number";
   protected static final String BODY_ELEMENT_ERROR_MESSAGE = "message";

}
