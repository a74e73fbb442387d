package com.evvalio.ufs.bindings;

import com.evvalio.ufs.bindings.shared.BindingResourceField;

/**
 * RuntimeColumnInfo is an internal class that is used by the UFS to get table 
 * field information at runtime, This class isn't it implement by developers. 
 * Its only for UFS developers. 
 * 
 */
public class RuntimeColumnInfo
{
   /**
    * Name and read-only state are read from this field on each call, so later changes to it show
    * through getName and isReadOnly.
    */
   private BindingResourceField bindingResourceField;
   private ColumnBinding        binding;   
   private String               formFieldType;
   private boolean              isMapped;
   
   
   /**
    * Constructor to initialize column information from binding resouces.
    * 
    * @param bindingResourceField - {@link BindingResourceField}
    * @param binding - {@link ColumnBinding}
    * @param formFieldType - Data type of the form field.
    * @param isMapped - To check whether mapping has been done or not.
    */
   public RuntimeColumnInfo(BindingResourceField bindingResourceField, ColumnBinding binding, String formFieldType, boolean isMapped)
   {
      this.bindingResourceField = bindingResourceField;
      this.binding              = binding;      
      this.formFieldType        = formFieldType;
      this.isMapped             = isMapped;
   }
   
   /** 
    * Method to get the column name.
    * 
    * @return Column name
    */
   public String getName()
   {
      // Throws NullPointerException if the resource field passed to the constructor was null.
      return bindingResourceField.getName();
   }
   
   
   /**
    * An accessor method to returns the reference of Column binding 
    * implementation. 
    * 
    * @return - Column binding implementation
    */
   public ColumnBinding getBinding()
   { 
      return binding;
   }
   
   /**
    * An accessor method to returns the name of the field data type
    * of a column of a table. 
    * 
    * @return - Name of the field data type
    */
   public String getFormFieldType()
   {
      return formFieldType;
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
    * Fixed at construction; nothing in this class changes it afterwards.
    */
   public boolean isMapped()
   {
      return isMapped;
   }
   
}
