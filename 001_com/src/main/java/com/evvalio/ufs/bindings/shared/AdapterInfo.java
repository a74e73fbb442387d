package com.evvalio.ufs.bindings.shared;

import java.util.HashMap;

/**
 * AdapterInfo class is to stroes the information of the adapters implemented 
 * at runtime. 
 * 
 */
public class AdapterInfo
{
   private String adapterName;
   private String adatperID;
   private HashMap properties = new HashMap();

   /**
    * The Constructor method to construct the adapter with default properties
    * 
    * @param adapterName - Name of the adapater
    * @param properties - Properties of the adapter
    */
   public void construct(String adapterName, HashMap properties)
   {
      // The caller's map is kept by reference, so later changes to it show up through
      // getProperties.
      this.properties  = properties;
      this.adapterName = adapterName;
      // The ID is read only once, here. Changing the "ID" entry later does not update
      // getAdatperID. A missing entry leaves it null, and a non-String value throws
      // ClassCastException.
      adatperID        = (String) properties.get("ID");
   }

   /**
    * The Method to String value of the AdapterInfo object.
    * 
    * @return - Adapter Name
    */
   public String toString()
   {
      return adapterName;
   }

   /**
    * An accessor method to get value of the adapter name of this object.
    * 
    * @return - Adapter Name
    */
   public String getAdapterName()
   {
      return adapterName;
   }

   /**
    * The mutator method to set the value of the adapter name.
    * 
    * @param adapterName - Adapter Name
    */
   public void setAdapterName(String adapterName)
   {
      this.adapterName = adapterName;
   }

   /**
    * An accessor method to get value of the adapter id of this object.
    * 
    * @return - Adapter ID
    */
   public String getAdatperID()
   {
      return adatperID;
   }

   /**
    * The mutator method to set the value of the adapter id.
    * 
    * @param adatperID - Adapter ID
    */
   public void setAdatperID(String adatperID)
   {
      this.adatperID = adatperID;
   }

   /**
    * An accessor method to get value of the properties of this object.
    * 
    * @return - Object properties
    */
   public HashMap getProperties()
   {
      // This is the internal map itself, so changes to it go straight into this object.
      return properties;
   }

   /**
    * The mutator method to set the value of the Properties.
    * 
    * @param properties - Properties of the Property object
    */
   public void setProperties(HashMap properties)
   {
      this.properties = properties;
   }
}
