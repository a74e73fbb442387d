/*
 * Parses a PostcodeAnywhere fetch reply for one address id into separate address fields. The
 * AddressXMLProcessor constructor reads the reply and any error pair. This constructor then turns
 * an error into a FormException or calls loadDataItems, which copies attributes of the first Item
 * element into the private fields. AddressIdLookup reads the getters straight after construction
 * to fill form fields.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.UFSXMLException;

import java.io.BufferedReader;

import org.jdom.Element;

public class AddressIdProcessor extends AddressXMLProcessor
{

   /**
    * Fields are matched to attributes by position in the inherited fieldNames list: index 0 id, 1
    * seq, 2 orgName, 3 deptName, 4 to 8 line1 to line5, 9 town, 10 county.
    */
   private String id;
   private String orgName;
   private String deptName;
   private String line1;
   private String line2;
   private String line3;
   private String line4;
   private String line5;
   private String town;
   private String county;
   private int seq;


    /** Constructor - pass in a reader */
    public AddressIdProcessor(BufferedReader in)
                                    throws UFSXMLException, FormException
    {
        super(in);
        // An error response is reported; otherwise parsing happens in the constructor, so the
        // getters are filled as soon as an instance exists.
        if(errorMsg != null)
            throw new FormException("Error returned by PostcodeAnywhere: No=" + errorNumber + ", Msg=" + errorMsg);
        loadDataItems();
    }

    /**
     * Each getter returns null when its attribute was absent or no Item was present, and
     * AddressIdLookup passes that value unchanged to setFieldValue.
     */
    public String getCounty()
    {
        return county;
    }
    public String getDeptName()
    {
        return deptName;
    }
    public String getId()
    {
        return id;
    }
    public String getLine1()
    {
        return line1;
    }
    public String getLine2()
    {
        return line2;
    }
    public String getLine3()
    {
        return line3;
    }
    public String getLine4()
    {
        return line4;
    }
    public String getLine5()
    {
        return line5;
    }

    public String getOrgName()
    {
        return orgName;
    }

    public String getTown()
    {
        return town;
    }

    /* Place the attribute values of the single item in the address fields */
    public void loadDataItems()
    {

       // Only the first Item is read. If there is none, as for an unknown id, the fields stay null.
       Element el = body.getChild(BODY_ELEMENT_ITEM);
       if(el == null)
           return;
       // The id and seq attributes are read without a null check, so the first Item must carry
       // both. Seq must also be a decimal integer, or Integer.parseInt throws
       // NumberFormatException.
       id = el.getAttribute((String) fieldNames.elementAt(0)).getValue(); 
       seq =  Integer.parseInt(el.getAttribute((String) fieldNames.elementAt(1)).getValue()); 
       // Each optional attribute is looked up once to test for null and again to read it. A field
       // whose attribute is missing keeps its earlier value, which is null on a new instance.
       if(el.getAttribute((String) fieldNames.elementAt(2)) != null)
           orgName = el.getAttribute((String) fieldNames.elementAt(2)).getValue();
       if(el.getAttribute((String) fieldNames.elementAt(3)) != null)
           deptName = el.getAttribute((String) fieldNames.elementAt(3)).getValue();
       if(el.getAttribute((String) fieldNames.elementAt(4)) != null)
           line1 = el.getAttribute((String) fieldNames.elementAt(4)).getValue();
       if(el.getAttribute((String) fieldNames.elementAt(5)) != null)
           line2 = el.getAttribute((String) fieldNames.elementAt(5)).getValue();
       if(el.getAttribute((String) fieldNames.elementAt(6)) != null)
           line3 = el.getAttribute((String) fieldNames.elementAt(6)).getValue();
       if(el.getAttribute((String) fieldNames.elementAt(7)) != null)
           line4 = el.getAttribute((String) fieldNames.elementAt(7)).getValue();
       if(el.getAttribute((String) fieldNames.elementAt(8)) != null)
           line5 = el.getAttribute((String) fieldNames.elementAt(8)).getValue();
       if(el.getAttribute((String) fieldNames.elementAt(9)) != null)
           town = el.getAttribute((String) fieldNames.elementAt(9)).getValue();
       if(el.getAttribute((String) fieldNames.elementAt(10)) != null)
           county = el.getAttribute((String) fieldNames.elementAt(10)).getValue();
    }

}
