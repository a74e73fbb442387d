package com.evvalio.ufs.bindings;

import com.evvalio.ufs.bindings.shared.BindingResourceField;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * RuntimeTableInfo is an internal class that is used by the UFS to get table 
 * field information at runtime, This class isn't it implement by developers. 
 * Its only for UFS developers. 
 * 
 */
public class RuntimeTableInfo
{
   private BindingResourceField bindingResourceField;
   private TableBinding         binding;
   /**
    * Keyed by column name in insertion order, so getColumns returns columns in the order they were
    * added. Adding a second column with the same name replaces the first but keeps the first one's
    * position.
    */
   private LinkedHashMap        columns = new LinkedHashMap();
   
   /**
    * The method to get binding implementation type for the respective 
    * table field.
    * 
    * @return Table binding implementation 
    */
   public TableBinding getBinding()
   {
      return binding;
   }
   

   /** 
    * Method to get the Table name.
    * 
    * @return Table name
    */
   public String getName()
   {
      return bindingResourceField.getName();
   }
   
   /** 
    * Method to add the each column of the table.
    * 
    * @param column - Column information, keyed by its name
    */
   public void addColumn(RuntimeColumnInfo column)
   {
      columns.put(column.getName(), column);
   }
   
   /** 
    * Method to get the columns of the table.
    * 
    * @return Column information of the table
    */
   Collection getColumns()
   {
      // This is a live view of the map, so removing through it removes columns from this table.
      return columns.values();
   }
   
   
   /** 
    * Method to find the Table columns.
    * 
    * @param columnName - Name of the column
    * @return columns of the table
    */   
   RuntimeColumnInfo findColumn(String columnName)
   {
      // Returns null when no column has that name.
      return (RuntimeColumnInfo)columns.get(columnName);
   }
   
   /**
    * An accessor method to returns a value of read only state whether 
    * the field is in editable state or read only state. 
    * 
    * @return - Read only state of the field
    */
   public boolean isReadOnly()
   {
      return bindingResourceField.isReadOnly();
   }
   
   /**
    * Constructor to initialize table information from binding resouces.
    * 
    * @param field - {@link BindingResourceField}
    * @param binding - {@link TableBinding}
    */   
   public RuntimeTableInfo(BindingResourceField field, TableBinding binding)
   {
      this.bindingResourceField = field;
      this.binding              = binding;
   }   
}
