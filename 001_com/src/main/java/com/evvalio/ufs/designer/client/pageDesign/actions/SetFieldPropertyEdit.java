/*
 * Undoable designer edits for single properties of a FormField. Most edits extend
 * SetFieldPropertyEdit, which stores the target field and routes the superclass's no-argument
 * getValue/setValue to a pair of per-field hooks. Each subclass sets its value type rules in its
 * constructor, may override the notify type, and may add checks in validate(). Two classes,
 * SetListValidationOptionsEdit and SetDateTimeOptionsEdit, extend AbstractUndoableEdit directly
 * instead: they copy the field's old values when constructed and apply either set through
 * applyChange, which then refreshes the properties view. FieldDynamicListEditObject bundles a list
 * name and its mappings so that both travel as one edit value.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.EditPropertyException;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.configuration.ValidatorConfig;
import com.evvalio.ufs.configuration.ValidatorConfigs;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.designer.client.fields.FieldUtility;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ComponentPropertiesView;
import com.evvalio.ufs.kernel.DynamicListFieldMapping;
import com.evvalio.ufs.kernel.FieldValidator;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.workflow.server.process.ProcessAttribute;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable change for fields.
 *
 */
public abstract class SetFieldPropertyEdit extends SetPropertyEdit {
   
   /**
    * @param sourceView view where edit occurred
    * @param editor edited object
    * @param field field to change
    * @param value new value
    */
   public void set(Object sourceView, AbstractEditor editor, FormField field, Object value) {
      // The field is assigned before delegating, so any getValue, setValue or getHint call made
      // from super.set works on this field rather than a stale or null one.
      this.field = field;
      super.set(sourceView, editor, value);
   }

   /**
    * Per-property hooks. Each subclass reads or writes exactly one property of the given field,
    * and getValue must return a value that setValue accepts back, so that undo can restore it.
    */
   protected abstract Object getValue(FormField field);
   protected abstract void setValue(FormField field, Object value);

   /**
    * Null until set() runs. toString, getHint and the no-argument accessors all go through it, so
    * set() must come first.
    */
   protected FormField field;

   /**
    * Bridges from the superclass's no-argument accessors to the per-field hooks, using the field
    * stored by set().
    */
   protected Object getValue() {
      return getValue(field);
   }
   protected void setValue(Object value) {
      setValue(field, value);
   }
   /**
    * Default notify type. SetFieldNameEdit overrides it with 13 and most display-related
    * subclasses with 14; SetFieldStaticListEdit returns 15 again.
    */
   protected int getNotifyType() {
      return 15;
   }
   protected Object getHint() {
      return field;
   }
   
   /**
    * Description built from the field's object type description, the field name and the subclass
    * text, for example "field name" for a rename.
    */
   public String toString() {
      return SetPropertyEdit.makePropertyEditDescription(field.getObjectTypeDescription(), field.getFieldName(), getPropertyDescription());
   }

   /**
    * Method getPropertyDescription.
    * @return String
    */
   abstract String getPropertyDescription();
   
   /**
    * Renames a field. When the editor's model is a ComponentModel, it also keeps that model's
    * runtime form registered under the current name.
    */
   public static class SetFieldNameEdit extends SetFieldPropertyEdit {
      
      public SetFieldNameEdit() {
         setMustBeString();
      }
      protected int getNotifyType() {
         return 13;
      }
   
      protected Object getValue(FormField field) {
         return field.getName();
      }
   
      protected void setValue(FormField field, Object value) {
         // Remove the runtime field registered under the previous name
         if (editor.getModel() instanceof ComponentModel) {
            ((ComponentModel)editor.getModel()).getRuntimeForm().removeRuntimeField(field.getFieldName());
         }

         // The rename sits between removing the old runtime entry and adding the new one. When the
         // new name is null or empty, the re-add below is skipped and the field stays out of the
         // runtime form.
         FieldNameUtility.renameField(field, (String) value, false);
         
         // now add the new field back with the new value
         if (editor.getModel() instanceof ComponentModel 
             && !StringUtil.isStringNullOrEmpty((String) value)) {
            try {
               ((ComponentModel)editor.getModel()).getRuntimeForm().addNewRuntimeField(field);
            } catch (FormException e) {
               // A failed re-add is only shown to the user, with a null parent, and is not
               // rethrown. The rename itself remains applied.
               DesignerHelper.displayErrorMessage(null, e.getMessage());
            }  
         }
      }
      
      /**
       * Checks run in order: the superclass type checks, then the column-name rule for column
       * fields, then the id assistant's name check. Any FormException becomes an
       * EditPropertyException.
       */
      public void validate() throws EditPropertyException {
         super.validate();
         
         try {
         	if (field.isColumnField()) {
         		validateTableColumn((String) value);
         	}
            // The assistant is chosen by the field's root component and by whether it is a table
            // field or table column. The trailing false is passed through unchanged.
            AssistantManager asisMan = DesignerState.inst().getIdManager().getFieldAssistant(field.getRootComponent(), field.isTableField(), field.isTableColumn(), false);
            // validateName receives both the proposed name and the field's current name.
            asisMan.validateName((String) value, field.getFieldName(), false); // throws FormException;
         } catch (FormException e) {
            throw new EditPropertyException(e);
         }

      }
      
      /**
       * Drops everything up to and including the first '-', then rejects an empty remainder. For
       * "T1-" indexOf is 2, substring(3) is "" and the method throws. "T1-Amount" leaves "Amount"
       * and passes. A value with no dash gives indexOf -1, so the whole value is kept, and ""
       * still throws.
       */
      private void validateTableColumn(String value) throws FormException {
      	int offSet = value.indexOf("-");
      	String nameWithoutPrefix = value.substring(offSet + 1);
      	
      	if (nameWithoutPrefix.length() == 0) {
      		throw new FormException(MessageFormat.format("{0} name cannot be blank", "Column field"));
      	}
      }
      
      public String getPropertyDescription() {
         return "field name";
      }
      
      
   }
   
   /**
    * The "event field" flag is the inverse of the display-field flag: true means the field is not
    * a display field.
    */
   public static class SetFieldIsControlFieldEdit extends SetFieldPropertyEdit {
      
      public SetFieldIsControlFieldEdit() {
         setMustBeBoolean();
         setMustNotBeNull(true);
      }

      protected Object getValue(FormField field) {
         if (field.isDisplayField()) {
            return Boolean.FALSE;
         } else {
            return Boolean.TRUE;
         }
      }

      protected void setValue(FormField field, Object value) {
         // Negating here mirrors getValue, so a value read and then written back leaves the flag
         // unchanged, which undo relies on.
         field.setDisplayField(!((Boolean) value).booleanValue());
      }

      public String getPropertyDescription() {
         return "event field";
      }
   }

   public static class SetFieldIsReturnFieldEdit extends SetFieldPropertyEdit {

      public SetFieldIsReturnFieldEdit() {
         setMustBeBoolean();
         setMustNotBeNull(true);
      }
      protected int getNotifyType() {
         return 14;
      }

      /**
       * Maps the primitive flag to the shared Boolean constants, the same type setValue unboxes.
       * The boolean edits that follow use the same pattern.
       */
      protected Object getValue(FormField field) {
         if (field.isReturnable()) {
            return Boolean.TRUE;
         } else {
            return Boolean.FALSE;
         }
      }

      protected void setValue(FormField field, Object value) {
         field.setReturnable(((Boolean) value).booleanValue());
      }

      public String getPropertyDescription() {
         return "return field";
      }
   }

   public static class SetFieldIsParameterEdit extends SetFieldPropertyEdit {
      public SetFieldIsParameterEdit() {
         setMustBeBoolean();
         setMustNotBeNull(true);
      }
      protected int getNotifyType() {
         return 14;
      }

      protected Object getValue(FormField field) {
         if (field.isParameterField()) {
            return Boolean.TRUE;
         } else {
            return Boolean.FALSE;
         }
      }

      protected void setValue(FormField field, Object value) {
         field.setParameter(((Boolean) value).booleanValue());
      }

      public String getPropertyDescription() {
         return "URL parameter";
      }
   }

   public static class SetFieldIsEncryptedEdit extends SetFieldPropertyEdit {
      public SetFieldIsEncryptedEdit() {
         setMustBeBoolean();
         setMustNotBeNull(true);
      }
      protected int getNotifyType() {
         return 14;
      }

      protected Object getValue(FormField field) {
         if (field.isEncryptedParameter()) {
            return Boolean.TRUE;
         } else {
            return Boolean.FALSE;
         }
      }

      protected void setValue(FormField field, Object value) {
         field.setEncryptedParameter(((Boolean) value).booleanValue());
      }

      public String getPropertyDescription() {
         return "encrypted parameter";
      }
   }

   /**
    * Edits the default value and also pushes it into the live field wrapper of a ComponentModel.
    */
   public static class SetFieldDefaultValueEdit extends SetFieldPropertyEdit {
      public SetFieldDefaultValueEdit() {
         setMustBeString();
      }
      protected int getNotifyType() {
         return 14;
      }

      protected Object getValue(FormField field) {
         return field.getDefaultValue();
      }
         
      public String getPropertyDescription() {
         return "default value";
      }
         
      protected void setValue(FormField field, Object value) {
         // An empty string is stored as null, so clearing the text leaves no default rather than
         // "".
         String valString = StringUtil.isStringNullOrEmpty((String) value) ? null : (String) value;
         field.setDefaultValue(valString);
         // setDefaultValue has already run at this point, so a value the wrapper rejects is still
         // stored on the field.
         if (editor.getModel() instanceof ComponentModel) {
            try {
               ((ComponentModel)editor.getModel()).getFormWrapper().getFieldWrapper(field.getFieldId()).setValueFromPresentation(valString);
            } catch (Exception e) {
               // ignore -- bad value, will be caught during validate
            } 
         }
         
      }
      
      /**
       * Only a non-empty value is checked. It must first convert through a system value made from
       * the field's current input type, and the conversion error message is shown as is. It must
       * then pass the isLongerThan test against 2000.
       */
      public void validate() throws EditPropertyException {
         super.validate();
         if (!StringUtil.isStringNullOrEmpty((String) value)) {
            try {
               SystemValue sv = field.getFieldInputType().makeSystemValue(null);
               sv.setInternalValue(value);
            } catch (FormValueConversionException e) {
               throw new EditPropertyException(e.getMessage());
            } 
            
            // The final check is to ensure that the length does not exceed the maximum
            if (StringUtil.isLongerThan((String) value, 2000)) {
               throw new EditPropertyException("Exceeds maximum length of 2000");
            }               
         }
      }
   }

   /**
    * Changes the input type and drops validators the new type does not allow.
    */
   public static class SetFieldInputTypeEdit extends SetFieldPropertyEdit {
      /**
       * Snapshot of the validators taken in getValue. setValue iterates it, so getValue must have
       * run on this instance before setValue.
       */
      private FieldValidator[] validators;
   
      public SetFieldInputTypeEdit() {
         setMustBeString();
      }

      protected Object getValue(FormField field) {
      	 // A side effect of reading the old value: it records the validators present at that
      	 // moment for later restores.
      	 validators = field.validators().getValidators();
         return field.getInputFormat();
      }
   
      protected void setValue(FormField field, Object value) {
         String inputType = (String)value;
         field.setInputFormat(inputType);
         
         ValidatorConfigs validatorConfigs = SystemConfigInstance.getInstance().getValidatorConfigs();
         
         // validators allowed for the new input type
          ArrayList configs = CollectionUtil.makeArraylistFromArray(validatorConfigs.getAllForInputType(field.getFieldInputType().getTypeID()));

         // Restores the snapshot before pruning, so each apply starts from the same list. For
         // example, with snapshot [A,B] and a new type allowing only A, B is removed. Undo to the
         // old type restores [A,B] and prunes against the old type's allowed set.
         field.validators().setValidators(validators);
         
         for (FieldValidator validator : validators) {
            ValidatorConfig validatorConfig = validatorConfigs.getValidator(validator.getValidatorID());
            // contains compares configs with equals. A validator id with no config yields null,
            // which is normally absent from the list, so that validator is removed.
            if (!configs.contains(validatorConfig)) {
               field.validators().removeValidators(validator.getValidatorID());
            }
         }
      }

      public String getPropertyDescription() {
         return "field type";
      }

      /**
       * A boolean input type is allowed only with a checkbox display type, unless the field is a
       * ProcessAttribute. An existing non-empty default value must also convert under the new
       * type, or the change is refused with the conversion message.
       */
      public void validate() throws EditPropertyException {
         super.validate();
      	 if (!(field instanceof ProcessAttribute)){
             if (FieldInputTypes.isBoolean((String) value)) {
                  if (!FieldDisplayTypes.isCheckbox(field.getDisplayType())) {  
                        throw new EditPropertyException("Field type boolean can only be specified for display type checkbox");
                  }
             }
         }
         try {
            String defaultValue = field.getDefaultValue();
            if (!StringUtil.isStringNullOrEmpty(defaultValue)) {
               FieldInputType type = SystemConfigInstance.getInstance().getFieldInputTypes().findFieldType((String) value);
               SystemValue sv = type.makeSystemValue(null);
               sv.setInternalValue(defaultValue);
            }
         } catch (FormValueConversionException e) {
            throw new EditPropertyException(e.getMessage());
         } 
         
      }
   }
   
   /**
    * Integer rounding value; null is rejected.
    */
   public static class SetFieldRoundingEdit extends SetFieldPropertyEdit {
      public SetFieldRoundingEdit() {
         setMustBeInteger();
         setMustNotBeNull(true);
      }
      protected int getNotifyType() {
         return 14;
      }

      protected Object getValue(FormField field) {
         return field.getRound();
      }

      protected void setValue(FormField field, Object value) {
         field.setRound(((Integer) value).intValue());
      }

      public String getPropertyDescription() {
         return "rounding";
      }
   }
   
   /**
    * Integer decimal-digit count; null is rejected.
    */
   public static class SetFieldDecimalDigitsEdit extends SetFieldPropertyEdit {
      public SetFieldDecimalDigitsEdit() {
         setMustBeInteger();
         setMustNotBeNull(true);
      }
      protected int getNotifyType() {
         return 14;
      }

      protected Object getValue(FormField field) {
         return field.getDecimalDigits();
      }

      protected void setValue(FormField field, Object value) {
         field.setDecimalDigits(((Integer) value).intValue());
      }

      public String getPropertyDescription() {
         return "decimal digits";
      }
   }
   
   /**
    * Changes the display type and checks it against alignment and the input type.
    */
   public static class SetFieldDisplayTypeEdit extends SetFieldPropertyEdit {
      public SetFieldDisplayTypeEdit() {
         setMustBeString();
      }
      
      protected Object getValue(FormField field) {
         return field.getDisplayType();
      }
   
      protected void setValue(FormField field, Object value) {
         field.setDisplayType((String)value);
      }

      public String getPropertyDescription() {
         return "display type";
      }  
      
      public void validate() throws EditPropertyException {
         super.validate();
         String displayType = (String) value;
         
         // The rule applies when the new type is radio or checkbox and the field is already
         // aligned vertically. Every control using the field must then start a new line unless the
         // field is a column field. The first offending control's page name goes into the message.
         // The editor's model is cast to ComponentModel here, so this path needs one.
         if ((FieldDisplayTypes.isRadio(displayType)
               || FieldDisplayTypes.isCheckbox(displayType)) && (field.isAlignVertical())) {
            Control[] controls = FieldUtility.getControlsUsingField((ComponentModel) editor.getModel(), field);
         
            for (Control control : controls) {
               if ((!(control.getControlProperties().getNewLine().getRuntimeValueForAllUsers().booleanValue()))
                     && (!field.isColumnField())) {
                  throw new EditPropertyException(MessageFormat.format("A vertically aligned radio button or checkbox must be the " +
                        "first field on a line (page {0})", control.getPage().getPageName()));
               }
            }
         }
         
         // The mirror of the check in SetFieldInputTypeEdit: a field whose input type is boolean
         // must keep a checkbox display type.
         if (FieldInputTypes.isBoolean(field.getFieldInputType())) {
            if (!FieldDisplayTypes.isCheckbox(displayType)) {  
               throw new EditPropertyException("Field type boolean can only be specified for display type checkbox");
            }
         }
      }
   }
   
   /**
    * Integer display length that must be positive. It is read through getDisplayLength2 and
    * written through setDisplayLength.
    */
   public static class SetFieldDisplayLengthEdit extends SetFieldPropertyEdit {
      public SetFieldDisplayLengthEdit() {
         setMustBeInteger();
         setMustBePositiveInteger(true);
      }

      protected Object getValue(FormField field) {
         return field.getDisplayLength2();
      }
   
      protected void setValue(FormField field, Object value) {
         field.setDisplayLength(((Integer) value).intValue());
      }

      public String getPropertyDescription() {
         return "display length";
      }      
   }
   
   /**
    * The row count must be a non-null positive integer.
    */
   public static class SetFieldNoTextAreaRowsEdit extends SetFieldPropertyEdit {
      public SetFieldNoTextAreaRowsEdit() {
         setMustBeInteger();
         setMustNotBeNull(true);
         setMustBePositiveInteger(true);
      }

      protected Object getValue(FormField field) {
         return field.getNoTextAreaRows();
      }
   
      protected void setValue(FormField field, Object value) {
         field.setNoTextAreaRows(((Integer) value).intValue());
      }

      public String getPropertyDescription() {
         return "number of rows";
      }   
   }
    
   public static class SetFieldShowDigitSeparatorEdit extends SetFieldPropertyEdit {
      public SetFieldShowDigitSeparatorEdit() {
         setMustBeBoolean();
         setMustNotBeNull(true);
      }
      protected int getNotifyType() {
         return 14;
      }

      protected Object getValue(FormField field) {
         if (field.showDigitSeparator()) {
            return Boolean.TRUE;
         } else {
            return Boolean.FALSE;
         }
      }

      protected void setValue(FormField field, Object value) {
         field.setShowDigitSeparator(((Boolean) value).booleanValue());
      }

      public String getPropertyDescription() {
         return "show digit group separator";
      }
   }
   
   public static class SetFieldHTMLEdit extends SetFieldPropertyEdit {
      public SetFieldHTMLEdit() {
         setMustBeBoolean();
         setMustNotBeNull(true);
      }
      protected int getNotifyType() {
         return 14;
      }

      protected Object getValue(FormField field) {
         if (field.isHtml()) {
            return Boolean.TRUE;
         } else {
            return Boolean.FALSE;
         }
      }

      protected void setValue(FormField field, Object value) {
         field.setHtml(((Boolean) value).booleanValue());
      }

      public String getPropertyDescription() {
         return "contains HTML";
      }
   }
   
   /**
    * Alignment is a Character.
    */
   public static class SetFieldAlignEdit extends SetFieldPropertyEdit {
      public SetFieldAlignEdit() {
         setMustBeCharacter();
         setMustNotBeNull(true);
      }
      
      protected Object getValue(FormField field) {
         return field.getAlign(); 
      }
   
      protected void setValue(FormField field, Object value) {
         field.setAlign(((Character) value).charValue());
      }

      public String getPropertyDescription() {
         return "alignment";
      }
      
      /**
       * The same new-line rule as SetFieldDisplayTypeEdit, seen from the other side. Here the
       * display type is the field's current one and 'V' is the proposed alignment.
       */
      public void validate() throws EditPropertyException {
         super.validate();
         Character align = (Character) value;
         
         if ((FieldDisplayTypes.isRadio(field.getDisplayType())
              || FieldDisplayTypes.isCheckbox(field.getDisplayType())) && (align.charValue() == 'V')) {
            Control[] controls = FieldUtility.getControlsUsingField((ComponentModel) editor.getModel(), field);
         
            for (Control control : controls) {
               if ((!(control.getControlProperties().getNewLine().getRuntimeValueForAllUsers().booleanValue()))
                     && (!field.isColumnField())) {
                  throw new EditPropertyException(MessageFormat.format("A vertically aligned radio button or checkbox must be the " +
                        "first field on a line (page {0})", control.getPage().getPageName()));
               }
            }
         }
      }
   }
     
   /**
    * Label position is a non-null Character.
    */
   public static class SetFieldLabelPositionEdit extends SetFieldPropertyEdit {
      public SetFieldLabelPositionEdit() {
         setMustBeCharacter();
         setMustNotBeNull(true);
      }
      
      protected Object getValue(FormField field) {
         return field.getLabelPosition();
      }
   
      protected void setValue(FormField field, Object value) {
         field.setLabelPosition(((Character) value).charValue());
      }

      public String getPropertyDescription() {
         return "label position";
      }
   } 
   
   /**
    * The static list string is stored as given; empty is not turned into null here.
    */
   public static class SetFieldStaticListEdit extends SetFieldPropertyEdit {
      public SetFieldStaticListEdit() {
         setMustBeString();
      }
      protected int getNotifyType() {
         return 15;
      }

      protected Object getValue(FormField field) {
         return field.getStaticList();
      }

      protected void setValue(FormField field, Object value) {
         field.setStaticList((String) value);
      }

      public String getPropertyDescription() {
         return "static list";
      }
   }
  
   /**
    * Name and mappings are packed into one FieldDynamicListEditObject, so a single undo step
    * restores both.
    */
   public static class SetFieldDynamicListEdit extends SetFieldPropertyEdit {
      public SetFieldDynamicListEdit() {
         setMustBeString();
      }
      protected int getNotifyType() {
         return 14;
      }

      protected Object getValue(FormField field) {
         return new FieldDynamicListEditObject(field.getDynamicList(), field.getListMappings());
      }

      /**
       * Unpacks the holder. The mappings Vector is passed on as held, not copied.
       */
      protected void setValue(FormField field, Object value) {
         FieldDynamicListEditObject obj = (FieldDynamicListEditObject) value;
         field.setDynamicList(obj.getListName());
         field.setListMappings(obj.getMappings());
      }

      public String getPropertyDescription() {
         return "dynamic list";
      }
   }
   
   /**
    * The whole validator array is replaced in one step. The constructor sets no value type rules.
    */
   public static class SetValidatorsEdit extends SetFieldPropertyEdit {
      protected int getNotifyType() {
         return 14;
      }
      
      protected Object getValue(FormField field) {
         return field.validators().getValidators();
      }
      
      protected void setValue(FormField field, Object value) {
         field.validators().setValidators((FieldValidator[]) value);
      }
      
      public String getPropertyDescription() {
         return "field validators";
      }
   }
   
   /**
    * Immutable pair of dynamic list name and mapping vector. The vector reference is kept as
    * given.
    */
   public static class FieldDynamicListEditObject  {
      private Vector<DynamicListFieldMapping> mappings;
      private String listName;
      
      public FieldDynamicListEditObject(String listName, Vector<DynamicListFieldMapping> mappings) {
         this.mappings = mappings;
         this.listName = listName;
      }
      
      public Vector<DynamicListFieldMapping> getMappings() {
         return mappings;
      }
      
      public String getListName() {
         return listName;
      }
   }
   
   /**
    * Integer build option; null is not explicitly rejected in the constructor.
    */
   public static class SetBuildListEdit extends SetFieldPropertyEdit {
      public SetBuildListEdit() {
         setMustBeInteger();
      }
      
      protected Object getValue(FormField field) {
         return field.getListBuildOption();
      }
   
      protected void setValue(FormField field, Object value) {
         field.setListBuildOption(((Integer) value).intValue());
      }

      public String getPropertyDescription() {
         return "when list is built";
      }
   }
   
   public static class SetListHeaderOptionsEdit extends SetFieldPropertyEdit {
      public SetListHeaderOptionsEdit() {
         setMustBeString();
      }
      
      /**
       * Stored as a generic property under the key LIST_HEADER_TEXT_OPTION, not through a
       * dedicated accessor.
       */
      protected Object getValue(FormField field) {
         return field.getPropertyValue("LIST_HEADER_TEXT_OPTION");
      }
   
      protected void setValue(FormField field, Object value) {
         field.setPropertyValue("LIST_HEADER_TEXT_OPTION", (String) value);
      }
      
      protected int getNotifyType() {
         return 14;
      }

      public String getPropertyDescription() {
         return "list header text options";
      }
   }
   
   /**
    * Replaces only the mappings; the list name is untouched, unlike SetFieldDynamicListEdit.
    */
   public static class SetDynamicListMappingsEdit extends SetFieldPropertyEdit {
      protected Object getValue(FormField field) {
         return field.getListMappings();
      }

      protected void setValue(FormField field, Object value) {
         field.setListMappings((Vector) value);
      }   

      protected int getNotifyType() {
         return 14;
      }

      public String getPropertyDescription() {
         return "dynamic list mappings";
      }
   }

   /**
    * Boolean flag read through isSetSingleListValue and written through setSetSingleListValue.
    */
   public static class SetSingleListValueEdit extends SetFieldPropertyEdit {
      public SetSingleListValueEdit() {
         setMustBeBoolean();
         setMustNotBeNull(true);
      }
      protected Object getValue(FormField field) {
         if (field.isSetSingleListValue()) {
            return Boolean.TRUE;
         } else {
            return Boolean.FALSE;
         }
      }

      protected void setValue(FormField field, Object value) {
         field.setSetSingleListValue(((Boolean) value).booleanValue());
      }

      public String getPropertyDescription() {
         return "set field with single list value";
      }
   }
   
   /**
    * Standalone edit that changes the list error message and error type together.
    */
   public static class SetListValidationOptionsEdit extends AbstractUndoableEdit
         implements Edit

   {
   
      private FormField field;
      private String listErrorMessage;
      private String listErrorType;
      private String originalListErrorMessage;
      private String originalListErrorType;
      private ComponentPropertiesView view;
   
      public SetListValidationOptionsEdit(
         FormField field,
         String listErrorMessage,
         String listErrorType,
         ComponentPropertiesView view) {
         super();
         this.field = field;
         this.view = view;
         this.listErrorMessage = listErrorMessage;
         this.listErrorType = listErrorType;
         // The originals are copied at construction, so the edit must be built before the field is
         // changed, or undo restores the new values.
         this.originalListErrorMessage = field.getListErrorMessage();
         this.originalListErrorType = field.getListErrorType();
      }
   
      /**
       * AbstractUndoableEdit starts in the done state, so perform only applies the new values and
       * leaves undo enabled.
       */
      public Object perform() {
   
         applyChange(listErrorMessage, listErrorType);
   
         return null;
      }
   
      public void redo() throws CannotRedoException {
         // super.redo runs first so that AbstractUndoableEdit throws CannotRedoException before
         // the field is touched when redo is not allowed. undo follows the same order.
         super.redo();
         applyChange(listErrorMessage, listErrorType);
      }
   
      public void undo() throws CannotUndoException {
         super.undo();
         applyChange(originalListErrorMessage, originalListErrorType);
   
      }
   
      /**
       * Both setters run before view.reEdit, so the view is refreshed once with both values.
       * Unlike SetDateTimeOptionsEdit, no Change notification is sent to the editor.
       */
      public void applyChange(
         String listErrorMessage,
         String listErrorType) {
         field.setListErrorMessage(listErrorMessage);
         field.setListErrorType(listErrorType);
         view.reEdit();
      }
   
      public String toString() {
         return SetPropertyEdit.makePropertyEditDescription(field.getObjectTypeDescription(), field.getFieldName(), getPropertyDescription());
      }
   
      /**
       * This text is used as the property part of the toString description.
       */
      public String getPropertyDescription() {
         return "validation mode props.";
      }
   
   }
   
   /**
    * Standalone edit that applies four date/time settings as one undoable step.
    */
   public static class SetDateTimeOptionsEdit extends AbstractUndoableEdit
         implements Edit

   {
   
      private FormField field;
      private boolean calendar;
      private int displayFormat;
      private int valuePatternTextOption;
      private String valuePatternText;
      private boolean originalCalendar;
      private int originalDisplayFormat;
      private int originalvaluePatternTextOption;
      private String originalvaluePatternText;
      private ComponentPropertiesView view;
   
      public SetDateTimeOptionsEdit(
         FormField field,
         boolean calendar,
         int displayFormat,
         int valuePatternTextOption,
         String valuePatternText,
         ComponentPropertiesView view) {
         super();
         this.field = field;
         this.view = view;
         this.calendar = calendar;
         this.displayFormat = displayFormat;
         this.valuePatternTextOption = valuePatternTextOption;
         this.valuePatternText = valuePatternText;
         // The old calendar flag, display format, pattern option and pattern text are copied here,
         // so undo restores the state at construction time.
         this.originalCalendar = field.isCalendar();
         this.originalDisplayFormat = field.getDisplayFormat();
         this.originalvaluePatternTextOption = field.getValuePatternTextOption();
         this.originalvaluePatternText = field.getValuePatternText();
      }
   
      /**
       * Applies the new settings. The done state comes from AbstractUndoableEdit, so nothing is
       * toggled.
       */
      public Object perform() {
   
         applyChange(calendar, displayFormat, valuePatternTextOption, valuePatternText);
   
         return null;
      }
   
      public void redo() throws CannotRedoException {
         super.redo();
         applyChange(calendar, displayFormat, valuePatternTextOption, valuePatternText);
      }
   
      public void undo() throws CannotUndoException {
         // Called after super.undo has confirmed undo is allowed. It reapplies the four copied
         // originals.
         super.undo();
         applyChange(
            originalCalendar,
            originalDisplayFormat,
            originalvaluePatternTextOption,
            originalvaluePatternText);
   
      }
   
      public void applyChange(
         boolean calendar,
         int displayFormat,
         int valuePatternTextOption,
         String valuePatternText) {
         field.setCalendar(calendar);
         field.setDisplayFormat(displayFormat);
         field.setValuePatternTextOption(valuePatternTextOption);
         field.setValuePatternText(valuePatternText);
         view.reEdit();
         // Perform, undo and redo all end here, so each one refreshes the view and sends the
         // editor a FORM_FIELD_DISP_PROP_CHANGED change for this field.
         view.getEditor().notifyChanged(new Change(view, Change.FORM_FIELD_DISP_PROP_CHANGED, field));

      }
   
      public String toString() {
         return SetPropertyEdit.makePropertyEditDescription(field.getObjectTypeDescription(), field.getFieldName(), getPropertyDescription());
      }
   
      public String getPropertyDescription() {
         return "date/time options";
      }
   
   }   
}
