package com.evvalio.ufs.bindings.shared;

/**
 * This class records information relating to a document field; ie the field in
 * the E-Base document and the binding it will be mapped to.
 * 
 */
public class BindingResourceField
{

   /**
    * Constant to store field type.
    */
   public static String BINDING_FIELD  = "FIELD";

   /**
    * Constant to store table type.
    */
   public static String BINDING_TABLE  = "TABLE";

   /**
    * Constant to store column type.
    */
   public static String BINDING_COLUMN = "COLUMN";

   /**
    * A name not the identifier... can be viewed by the user.
    */
   private String       name;

   /**
    * Only read for non-column fields; a column takes its document from its parent table.
    */
   private Document     document;

   /**
    * Storing the field type which is whether the field is table or field or
    * column of a table.
    */
   private String       fieldType;

   /**
    * Identifier whether the field is read only or not.
    */
   private boolean      readOnly;

   /**
    * An Identifier for the insertion of record is mandatory or not.
    */
   private boolean      mandatory;

   /**
    * Must be set before getDocument is called on a column, otherwise that call throws
    * NullPointerException.
    */
   private BindingResourceField parentTable;

   /**
    * The method returns true if the field is a form field.
    * 
    * @return - True if the field is a form field
    */
   public boolean isField()
   {
      // While no type is set, isField, isTable and isColumn all return false.
      return isField(fieldType);
   }

   /**
    * The method returns true if the field is a table.
    * 
    * @return - True if the field is a table
    */
   public boolean isTable()
   {
      return isTable(fieldType);
   }

   /**
    * The method returns true if the field is a column of a table.
    * 
    * @return - True if the field is a column of a table
    */
   public boolean isColumn()
   {
      return isColumn(fieldType);
   }

   /**
    * The method to check the field type whether the field type is form field or
    * not.
    * 
    * @param ft - Type of the field to check
    * @return - True if it's a form field
    */
   public static boolean isField(String ft)
   {
      // The constant is on the left, so a null type gives false rather than NullPointerException.
      return BINDING_FIELD.equals(ft);
   }

   /**
    * The method to check the field type whether the field type is form table or
    * not.
    * 
    * @param ft - Type of the table to check
    * @return - True if the field type is a table
    */
   public static boolean isTable(String ft)
   {
      return BINDING_TABLE.equals(ft);
   }

   /**
    * The method to check the field type whether the field type is column or
    * not.
    * 
    * @param ft - Type of the column in a table
    * @return - True if it's a column in a table
    */
   public static boolean isColumn(String ft)
   {
      return BINDING_COLUMN.equals(ft);
   }

   /**
    * The method to set the type of this field as field.
    */
   public void setField()
   {
      fieldType = BINDING_FIELD;
   }

   /**
    * The method to set the type of this field as Table.
    */
   public void setTable()
   {
      fieldType = BINDING_TABLE;
   }

   /**
    * The method to set the type of this field as Column.
    */
   public void setColumn()
   {
      fieldType = BINDING_COLUMN;
   }

   /**
    * An accessor method to get type of this field.
    * 
    * @return - fieldType Of this field
    */
   public String getFieldType()
   {
      return fieldType;
   }

   /**
    * The mutator method to set the field type of this field.
    * 
    * @param type - Type to set for this field
    */
   public void setFieldType(String type)
   {
      // Any string is accepted. A value other than the three constants makes all three type checks
      // false.
      fieldType = type;
   }

   /**
    * An accessor method to get this filed name.
    * 
    * @return - Field Name
    */
   public String getName()
   {
      return name;
   }

   /**
    * The mutator method to set the name of this field.
    * 
    * @param name - Name of the filed.
    */
   public void setName(String name)
   {
      this.name = name;
   }

   /**
    * An accessor method to get the document; a column uses the document of
    * its parent table.
    * 
    * @return - Document
    */
   public Document getDocument()
   {
      // If the parent is itself a column, this recurses up the chain of parents.
      return this.isColumn() ? parentTable.getDocument() : document;
   }

   /**
    * The mutator method to set the document.
    * 
    * @param document - The document
    */
   public void setDocument(Document document)
   {
      this.document = document;
   }

   /**
    * An accessor method to get the read only field of this field.
    * 
    * @return - the read only state of this field
    */
   public boolean isReadOnly()
   {
      return readOnly;
   }
   
   /**
    * The mutator method to set the readOnly property of this field.
    * 
    * @param readOnly - Read only property for this field
    */
   public void setReadOnly(boolean readOnly)
   {
      this.readOnly = readOnly;
   }

   /**
    * An accessor method to get the mandatory property of this field.
    * 
    * @return - A mandatory property of this property
    */
   public boolean isMandatory()
   {
      return mandatory;
   }

   /**
    * The mutator method to set the mandatory property of this field.
    * 
    * @param mandatory - Mandatory property of this field
    */
   public void setMandatory(boolean mandatory)
   {
      this.mandatory = mandatory;
   }

   /**
    * The method to get the String value of this filed.
    * 
    * @return - Name of this field
    */
   public String toString()
   {
      // Null until setName has been called.
      return name;
   }

   /*
    * THe method to return the table that contains this column, else returns
    * null.
    */
   public BindingResourceField getParentTable()
   {
      return parentTable;
   }

   /**
    * the mutator method to set the table which contains this column.
    * 
    * @param table - Table that contains this field
    */
   public void setParentTable(BindingResourceField table)
   {
      parentTable = table;
   }

   

}
