/*
 * Holds runtime field info, table info and adapters, each in a map keyed by name, so later code
 * can look them up by that name. Adding under a name already present replaces the earlier entry,
 * and each lookup returns null for an unknown name.
 */
package com.evvalio.ufs.bindings;

import com.evvalio.ufs.configuration.AdapterConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

/** 
 * The class to track any unpersisted data: runtime field, table and
 * adapter details.
 *  
 */
public class UnpersistedUserInfo
{
   /**
    * Pairs an adapter instance with its configuration, so one map lookup serves both getAdapter
    * and getAdapterConfig.
    */
   private class AdapterDetail
   {
      private Adapter              adapterImpl;
      private AdapterConfig        adapterConfig;
   }

   // For storing a field field binding detail given a fieldName
   private LinkedHashMap fields = new LinkedHashMap();

   // For storing a table binding detail given a tableName
   private LinkedHashMap tables = new LinkedHashMap();

   /**
    * Keyed by adapter name; a plain HashMap, so, unlike fields and tables, entries keep no
    * insertion order.
    */
   private HashMap adaterDetails = new HashMap();

   public void addAdapter(String adapterName, AdapterConfig adapterConfig,
         Adapter adapter)
   {
      AdapterDetail d = new AdapterDetail();
      d.adapterConfig = adapterConfig;
      d.adapterImpl   = adapter;
      adaterDetails.put(adapterName, d);
   }

   public Adapter getAdapter(String adapterName)
   {
      AdapterDetail details = (AdapterDetail) adaterDetails.get(adapterName);
      // An unregistered name gives null rather than an exception.
      return details == null ? null : details.adapterImpl;
   }

   public AdapterConfig getAdapterConfig(String adapterName)
   {
      AdapterDetail details = (AdapterDetail) adaterDetails.get(adapterName);
      return details == null ? null : details.adapterConfig;
   }

   public void addField(String fieldName, RuntimeFieldInfo rfi)
   {
      fields.put(fieldName, rfi);
   }

   public RuntimeFieldInfo findField(String fjieldName)
   {
      return (RuntimeFieldInfo) fields.get(fjieldName);
   }

   /**
    * Returns the map's live values view in insertion order, so fields added later also show up in
    * it.
    */
   public Collection getFields()
   {
      return fields.values();
   }

   public void addTable(String tableName, RuntimeTableInfo rti)
   {
      tables.put(tableName, rti);
   }

   public RuntimeTableInfo findTable(String tableName)
   {
      return (RuntimeTableInfo) tables.get(tableName);
   }
}
