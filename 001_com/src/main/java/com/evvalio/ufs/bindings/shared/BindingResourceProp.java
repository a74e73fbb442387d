package com.evvalio.ufs.bindings.shared;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.ObjectUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.mapping.SourceField;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class stores the properties of the bindings at the configuration time, 
 * to store the binding implementation information at runtime.
 * 
 */
public class BindingResourceProp
{
   /**
    * The private field to keep adapter identification.
    */
   private String sourceId;

   /**
    * Instance varible to hold resource configuration information.
    */
   private ResourceConfig resourceConfig;

   /** 
    * Keep track of the current implementation using this proxyResource.
    */
   private String bindingImplementationType;

   /**
    * An adapter information.
    */
   private ArrayList adapters = new ArrayList();

   /**
    * Keep track of the documents used in creating these fields.
    */
   private ArrayList documents = new ArrayList();

   /*
    * A list of field identifiers.
    */
   protected ArrayList fields = new ArrayList();

   /**
    * Default replacement holder for incompatible charters.
    */
   private final static String defaultReplacementString = "_";

   /**
    * Constructor to initialize the resource information.
    * 
    * @param resourceConfig - Resource Information
    * @param bindingContextType - Type of the binging
    */
   public BindingResourceProp(ResourceConfig resourceConfig, String bindingContextType)
   {
      this.resourceConfig         = resourceConfig;
      this.bindingImplementationType = bindingContextType;
   }

   /**
    * An accessor method to returns the adapter identification.
    * 
    * @return - Adapter Id
    */
   public String getSourceId()
   {
      return sourceId;
   }

   /**
    * mutator method to set the adapter identification.
    * 
    * @param sourceId - Adapter Id/Type
    */
   public void setSourceId(String sourceId)
   {
      this.sourceId = sourceId;
   }

   /**
    * An accessor method to return the resource information.
    * 
    * @return - Resource Information
    */
   public ResourceConfig getResourceConfig()
   {
      return resourceConfig;
   }

   /**
    * An accessor method to return the binding implementation type.
    * 
    * @return - Type of the binding
    */
   public String getBindingImplementationType()
   {
      return bindingImplementationType;
   }

   /**
     * Makes a field for the specified sourceField; the source field itself
     * is not used here.
     * 
     * @param sourceField - Source field detais
     * @return - The field details
     */
   public BindingResourceField makeField(SourceField sourceField)
   {
      // Each call returns a new field with no name, type or document, and it is not added to the
      // fields list.
      return new BindingResourceField();
   }

   /**
    * Adds the specified adapter information for the resource.
    * 
    * @param adapters {@link AdapterInfo}
    */
   public void addAdapters(AdapterInfo[] adapters)
   {
      // Adapters are appended in array order and duplicates are kept. A null array throws
      // NullPointerException.
      for (int i = 0; i < adapters.length; i++)
      {
         addAdapter(adapters[i]);
      }
   }

   /**
    * Adds the specified adapter information for the resource.
    * 
    * @param adapter {@link AdapterInfo}
    */
   public void addAdapter(AdapterInfo adapter)
   {
      // No duplicate check: getAdapter and removeAdapter only reach the first adapter with a given
      // name.
      this.adapters.add(adapter);
   }

   /**
    * The method to get the adapter information from the adapters array list.
    * 
    * @param adapterName - Name of the adapter
    * @return - An adapter with the adapter name
    */
   public AdapterInfo getAdapter(String adapterName)
   {
      int index = findAdapterIndex(adapterName);
      // Returns null when no adapter has that name.
      return (index == -1) ? null : (AdapterInfo) adapters.get(index);
   }

   /**
    * Gets all the names of the adapters used by the resource.
    * 
    * @return - Names of all the adapters
    */
   public String[] getAllAdapterNames()
   {
      String[] adapterNames = new String[adapters.size()];
      for (int i = 0; i < adapterNames.length; i++)
      {
         AdapterInfo adapter = (AdapterInfo) adapters.get(i);
         adapterNames[i] = adapter.getAdapterName();
      }

      return adapterNames;
   }

   /**
    * Gets all the adapters used by the resource.
    * 
    * @return - all the adapters
    */
   public AdapterInfo[] getAllAdapters()
   {
      // A new array on each call, so changing it does not change the adapter list.
      return (AdapterInfo[]) adapters.toArray(new AdapterInfo[adapters.size()]);
   }

   /**
    * Removes the specified adapter from the resource.
    * 
    * @param adapterName - Name of the adapter to remove
    */
   public void removeAdapter(String adapterName)
   {
      int index = findAdapterIndex(adapterName);
      if (index != -1)
      {
         // Only the first adapter with that name is removed; any later ones with the same name
         // stay.
         adapters.remove(index);
      }
   }

   /**
    * Gets all the adapter information objects with the given adapter ID.
    * 
    * @param adapterID - Adapter ID
    * @return all the matching adapter information objects
    */
   public AdapterInfo[] getAdapterInfosForAdapterID(String adapterID)
   {
      ArrayList infos = new ArrayList();
      for (int i = 0; i < this.adapters.size(); i++)
      {
         AdapterInfo adapter = (AdapterInfo) adapters.get(i);
         // A null adapterID throws NullPointerException once there is any adapter. Adapters with a
         // null ID never match.
         if (adapterID.equals(adapter.getAdatperID()))
         {
            infos.add(adapter);
         }
      }

      return (AdapterInfo[]) infos.toArray(new AdapterInfo[infos.size()]);
   }

   /*
    * The method to find out the adapter index number.
    */
   private int findAdapterIndex(String adapterName)
   {
      for (int i = 0; i < adapters.size(); i++)
      {
         AdapterInfo adapter = (AdapterInfo) adapters.get(i);
         // The first match in insertion order wins.
         if (StringUtil.areStringsEqual(adapterName, adapter.getAdapterName()))
         {
            return i;
         }
      }

      return -1;
   }

   // documents methods

   /**
    * The method to get all the names of the documents used by the resource.
    * 
    * @return - Names of all the documents
    */
   public String[] getAllDocumentNames()
   {
      String[] docNames = new String[documents.size()];
      for (int i = 0; i < docNames.length; i++)
      {
         Document d = (Document) documents.get(i);
         docNames[i] = d.getName();
      }
      return docNames;
   }

   /**
    * Gets all the documents used by the resource.
    * 
    * @return - all the documents
    */
   public Document[] getAllDocuments()
   {
      return (Document[]) documents.toArray(new Document[documents.size()]);
   }

   /*
    * The method to get the document with the given name.
    * 
    * @param docName - Name of the document to get
    * 
    * @return Document with document name @param docName
    */
   public Document getDocument(String docName)
   {
      int docIndex = findDocumentIndex(docName);
      return (docIndex == -1) ? null : (Document) documents.get(docIndex);
   }

   /*
    * Adds the specified Document information for the resource.
    * 
    * @param document Information of the document
    */
   public void addDocument(Document document)
   {
      documents.add(document);
   }

   /*
    * Adds the specified Documents information for the resource.
    * 
    * @param docs Information of the documents
    */
   public void addDocuments(Document[] docs)
   {
      for (int i = 0; i < docs.length; i++)
      {
         addDocument(docs[i]);
      }
   }

   /**
    * The method to remove the given document from documents list.
    * 
    * @param doc - Document to remove.
    */
   public void removeDocument(Document doc)
   {
      // Removes only the first equal document. Its fields stay in the fields list; see
      // removeDocumentFields.
      documents.remove(doc);
   }

   /**
    * The method to remove document from documents list, whose document name has
    * provided.
    * 
    * @param docName - Name of the document to remove
    */
   public void removeDocument(String docName)
   {
      int docIndex = findDocumentIndex(docName);
      if (docIndex != -1)
      {
         // Only the first document with that name is removed.
         documents.remove(docIndex);
      }
   }

   /**
    * Removes all the document objects from the documents array list.
    */
   public void removeAllDocuments()
   {
      // Only documents are cleared; fields that refer to them are kept.
      documents.clear();
   }

   /*
    * The method to find the index of the given document name in the documents
    * list.
    * 
    * @param docName - Name of the document to get the index number
    * 
    * @return An index number of the document name with provided document name
    */
   private int findDocumentIndex(String docName)
   {
      for (int i = 0; i < documents.size(); i++)
      {
         Document document = (Document) documents.get(i);
         if (StringUtil.areStringsEqual(docName, document.getName()))
         {
            return i;
         }
      }

      return -1;
   }

   // fields methods

   /**
    * Gets all the fields used by the resource.
    * 
    * @return - all the fields
    */
   public ArrayList getFields()
   {
      // Returns the live list, so callers who modify it change this resource's fields directly.
      return fields;
   }

   /**
    * Gets an array of fields as requested.
    * 
    * @param bFields is field to return
    * @param bTables is field to return
    * @param bColumns is field to return
    * @return This returns an array of fields as requested.
    */
   public BindingResourceField[] getFields(boolean bFields, boolean bTables, boolean bColumns)
   {
      ArrayList allFields;
      if (bFields && bColumns && bTables)
      {
         // When all three kinds are requested, every field is returned, including fields whose
         // type is unset or unknown. The filtering branch below would drop those.
         allFields = fields;
      }
      else
      {
         allFields = new ArrayList();
         for (int i = 0; i < fields.size(); i++)
         {
            BindingResourceField field = (BindingResourceField) fields.get(i);
            if ((bFields && field.isField()) || (bTables && field.isTable())
                  || (bColumns && field.isColumn()))
            {
               allFields.add(field);
            }
         }
      }

      // Always a new array, so callers may change it freely.
      return (BindingResourceField[]) allFields.toArray(new BindingResourceField[0]);
   }
   
   /**
    * Gets the names of an array of fields as requested.
    * 
    * @param bFields
    *            is field to return
    * @param bTables
    *            is field to return
    * @param bColumns
    *            is field to return
    * @return This returns an array of fieldNames as requested.
    */
   public String[] getFieldNames(boolean bFields, boolean bTables, boolean bColumns)
   {
      BindingResourceField[] fields = getFields(bFields, bTables, bColumns);
      String[] names = new String[fields.length];
      for (int i = 0; i < fields.length; i++)
      {
         names[i] = fields[i].getName();
      }      
      return names;
   }

   /**
    * A utility method to make the field name valid for provided field
    * configuration.
    * 
    * @param suggestion
    *            - this is name suggested for a field or column
    * @return a valid name that suggest with the provided field
    */
   public String makeValidFieldName(String suggestion)
   {
      // if need be keep only the last 247 characters of the name
      if (suggestion.length() > 250)
         suggestion = suggestion.substring(suggestion.length() - 247);
      // now get the names of existing field name to use for comparison
      String[] existingNames = getFieldNames(true, true, true);
      // now make a unique name out of the suggestion
      String unique = removeIllegalEbaseChars(suggestion, null);
      // The name is truncated before illegal characters are replaced. Because a run of illegal
      // characters collapses to one "_", the cleaned name can be shorter than 247. For example, a
      // 300-character suggestion keeps its last 247 characters, and one of exactly 250 is kept
      // whole. Uniqueness is checked against fields, tables and columns alike.
      String pattern = "{0}.{1}";
      return StringUtil.makeUniqueName(unique, existingNames, true, pattern);
   }

   /**
    * Replaces each run of characters in name not in the list
    * A..Z a..z 0..9 \u00a3 $ @ # ? _ . with replacement.
    * 
    * @param name
    *            - field name to clean
    * @param replacement
    *            - replacement text, "_" if null
    * @return the name with illegal characters replaced
    */
   public static String removeIllegalEbaseChars(String name, String replacement)
   {
      replacement = (replacement == null) ? defaultReplacementString : replacement;
      // Example: "Order Total (net)" becomes "Order_Total_net_". The replacement passes through
      // String.replaceAll, so a "$" or "\" in it is read as a group reference or escape.
      return name.replaceAll("[^A-Za-z0-9\u00a3$@#?_.]+", replacement);
   }

   /**
    * Gets the field with the specified name.
    * 
    * @param fieldName - field name to get specific field object
    * @return - the field object
    */
   public BindingResourceField findField(String fieldName)
   {
      for (int i = 0; i < fields.size(); i++)
      {
         BindingResourceField field = (BindingResourceField) fields.get(i);
         // The first match wins, because addField does not enforce unique names. A null name
         // throws NullPointerException unless the list is empty.
         if (fieldName.equals(field.getName()))
         {
            return field;
         }
      }

      return null;
   }

   /**
    * Adds the specified binding imformation object to the fields array list.
    * 
    * @param field - Binding resource field to add
    */
   public void addField(BindingResourceField field)
   {
      // No uniqueness check is made here; makeValidFieldName produces a name not already in use.
      fields.add(field);
   }

   /**
    * Removes the field from the resource.
    * 
    * @param field - Field to remove from binding resource fields field.
    * @return array of all removed fields(Table and it's columns)
    */
   public BindingResourceField[] removeField(BindingResourceField field)
   {
      // Columns are collected before anything is removed. For a field that has no columns this
      // array is empty.
      BindingResourceField[] columns = getColumns(field);
      for (int i = 0; i < columns.length; i++)
      {
         fields.remove(columns[i]);
      }

      // Removes only the first occurrence of the field itself.
      fields.remove(field);

      // Sized to hold the removed field plus its columns, for example 3 for a table with 2
      // columns.
      BindingResourceField[] concat = new BindingResourceField[columns.length + 1];
      ArrayUtil.concat(concat, new BindingResourceField[]{field}, columns);

      return concat;
   }

   /**
    * Removes all the fields from the binding context.
    */
   public void removeAllFields()
   {
      fields.clear();
   }

   /**
    * Gets the columns that this table contains.
    * 
    * @param table - object which holds table information
    * @return - columns information
    */
   public BindingResourceField[] getColumns(BindingResourceField table)
   {
      ArrayList columns = new ArrayList();
      for (int i = 0; i < this.fields.size(); i++)
      {
         BindingResourceField field = ((BindingResourceField) fields.get(i));
         // table.equals is reached only for columns, so a null table throws NullPointerException
         // only once a column is present.
         if (field.isColumn() && table.equals(field.getParentTable()))
         {
            columns.add(field);
         }
      }

      return (BindingResourceField[]) columns
            .toArray(new BindingResourceField[columns.size()]);
   }

   /**
    * The method to remove all fields from the fields list which belong to
    * the given document. 
    * 
    * @param doc Document whose fields are removed
    */
   public void removeDocumentFields(Document doc)
   {
      // The iterator's own remove lets the list shrink during the loop without
      // ConcurrentModificationException. Columns match through their parent table's document, so a
      // table's columns are removed with it. A column without a parent table throws
      // NullPointerException here.
      Iterator it = fields.iterator();
      while (it.hasNext())
      {
         BindingResourceField field = (BindingResourceField) it.next();
         if (ObjectUtil.areObjectsEqual(field.getDocument(), doc))
         {
            it.remove();
         }
      }
   }

   /**
    * The method to check whether the Binding resource has any documents or
    * fields.
    * 
    * @param bDocuments - for checking the documents 
    * @param bFields - for checking the fields has value or not.
    * 
    * @return True if a checked list (documents or fields) is not empty.
    */
   public boolean contains(boolean bDocuments, boolean bFields)
   {
      // Each flag only enables its own check. For example, contains(true, false) returns false
      // when there are no documents, even if fields exist.
      return (bDocuments && documents.size() > 0) || (bFields && fields.size() > 0);
   }
}
