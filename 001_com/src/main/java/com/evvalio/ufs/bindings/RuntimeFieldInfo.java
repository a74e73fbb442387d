package com.evvalio.ufs.bindings;

import com.evvalio.ufs.bindings.shared.BindingResourceField;

/**
 * RuntimeFieldInfo is an internal class that is used by the UFS to get  
 * field information at runtime, This class isn't it implement by developers. 
 * Its only for UFS developers. 
 * 
 */
public class RuntimeFieldInfo
{
   /**
    * Name and read-only state are read from this field on each call, so later changes to it show
    * through getName and isReadOnly.
    */
   private BindingResourceField bindingResourceField;
   private FieldBinding         binding;
   private String               formFieldType;
   private boolean              isMapped;

   
   /**
    * Constructor to initialize field information from binding resouces.
    * 
    * @param bindingResourceField - {@link BindingResourceField}
    * @param binding - {@link FieldBinding}
    * @param formFieldType - Data type of the form field.
    * @param isMapped - To check whether mapping has been done or not.
    */
   public RuntimeFieldInfo(BindingResourceField bindingResourceField, FieldBinding binding, String formFieldType, boolean isMapped)
   {
      this.bindingResourceField = bindingResourceField;
      this.binding              = binding;
      this.formFieldType        = formFieldType;
      this.isMapped             = isMapped;
   }
   
   /**
    * An accessor method to returns the reference of field binding 
    * implementation. 
    * 
    * @return - Field binding implementation type. 
    */
   public FieldBinding getBinding()
   {
      return binding;
   }
   
   /**
    * An accessor method to returns the field name. 
    * 
    * @return - Field name
    */
   public String getName()
   {
      // Throws NullPointerException if the resource field passed to the constructor was null.
      return bindingResourceField.getName();
   }
   
   /**
    * An accessor method to returns the name of the field data type. 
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
    * An accessor method to returns a value of whether mapping has been 
    * done or not.
    * 
    * @return - A value of mapping has been done or not
    */
   public boolean isMapped()
   {
      // Fixed at construction; nothing in this class changes it afterwards.
      return isMapped;
   }
}
