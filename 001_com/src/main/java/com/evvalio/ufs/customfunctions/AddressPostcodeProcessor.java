/*
 * Turns a PostcodeAnywhere postcode lookup reply into SelectValue choices, one per Item element,
 * which AddressLookup hands to a popup selection field.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.migration.UFSXMLException;

import java.io.BufferedReader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class AddressPostcodeProcessor extends AddressXMLProcessor
{
   private String id;
   private int seq;
   private String address;

   /**
    * AddressLookup compares the reply's error message with this text to treat an incomplete
    * postcode as a user input error rather than a failure.
    */
   protected static final String INCOMPLETE_POSTCODE_MSG = "Please supply a complete postcode";

    /** Constructor - pass in a reader */
    public AddressPostcodeProcessor(BufferedReader in)
                                                throws UFSXMLException, FormException
    {
        super(in);
        // On an error reply dataItems is left as inherited, so callers check getErrorMsg first.
        if(errorMsg == null)
            loadDataItems();
    }

    /* Build a SelectValue for each item and collect them in dataItems */
    public void loadDataItems()
    {
       dataItems = new Vector<SelectValue>();

       List itemList = body.getChildren(BODY_ELEMENT_ITEM);

      for(Iterator e = itemList.iterator(); e.hasNext();)
      {
         Element el = (Element) e.next();
         // Each Item must have its first three fieldNames attributes (id, seq, address) present,
         // and seq must be an integer. After the loop these fields hold the last Item's values.
         id = el.getAttribute((String) fieldNames.elementAt(0)).getValue(); 
         seq =  Integer.parseInt(el.getAttribute((String) fieldNames.elementAt(1)).getValue()); 
		 address = el.getAttribute((String) fieldNames.elementAt(2)).getValue(); 

		 // add to dataItems
         SelectValue sv = new SelectValue(address, id, seq);
         dataItems.add(sv);
      }
	  
    }
}
