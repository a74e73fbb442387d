/*
 * Imports selected source fields into a component's form fields and lets each import be reverted.
 * The static createFields methods walk the selection and derive each field name. For each one they
 * create a new form field, or reuse an existing one to merge into after asking the user, and wrap
 * it in an ImportField. The constructor records the field's current input format, decimal digits,
 * mandatory flag, display settings and mapping. setupImportedField then writes the import info
 * onto the field, and undoImportField writes the recorded values back, so undo belongs after setup
 * on the same object.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.designer.client.fields.wizard.FieldsWizardTable;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.SourceFieldImportInfo;
import com.evvalio.ufs.mapping.SourceFieldImportValidatorInfo;
import com.evvalio.ufs.mapping.UnsupportedFieldTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class ImportField
{
    /**
     * The target form field, changed in place by both setupImportedField and undoImportField.
     */
    private FormFieldI field;
    
    /**
     * These values are read from the field in the constructor, before any import change, and
     * undoImportField sets them back.
     */
    private String inputType;
    private int decimalDigits;
    private boolean isMandatory;
    /**
     * Validators taken off an existing field during a merge, kept so undoImportField can re-add
     * them; stays empty for a new field.
     */
    private ArrayList<FieldValidator> validators;    
    private String displayType;
    private int displayLength;    
    /**
     * Mapping the field had for this source and component before the import; a null value means
     * undo leaves the field with no mapping for them.
     */
    private FieldMapping mapping;    
    private SourceFieldImportInfo importInfo;
    
    /**
     * True when the target field already existed in the component, which changes both the
     * validator handling and the display length rule in setupImportedField.
     */
    private boolean isMerging;
    
    private Source selectedSource;
    /**
     * The source's own id for the field, unprefixed and unconverted, used when adding the new
     * mapping.
     */
    private String sourceFieldId;
    private String componentId;
    
    public ImportField(FormFieldI field, SourceFieldImportInfo importInfo, FieldMapping mapping, 
            boolean isMerging, Source selectedSource, String sourceFieldId, String componentId)
    {
        this.field = field;
        inputType = field.getInputFormat();
        
        this.isMerging = isMerging;
        
        validators = new ArrayList<FieldValidator>();
        
        decimalDigits = field.getDecimalDigits();
        
        isMandatory = field.isRequestMandatory();
        
        displayType = field.getDisplayType();
        displayLength = field.getDisplayLength();
        
        this.mapping = mapping;
        this.importInfo = importInfo;
        
        this.selectedSource = selectedSource;
        this.sourceFieldId = sourceFieldId;
        this.componentId = componentId;
    }
    
    public void setupImportedField()
    {
        // This local hides the inputType field, so below it means the imported type, including in
        // the boolean check; the recorded field value is untouched until undo.
        String inputType = importInfo.getFieldInputType();
        
        // setInputFormat reports whether the format actually changes, which later decides whether
        // a merged field's display length is recalculated.
        boolean typeChanging = field.setInputFormat(inputType);
        
        Integer decdig = importInfo.getDecimalDigits();
        // A null from the import info leaves the field's current decimal digits as they are.
        if (decdig != null)
        {
            field.setDecimalDigits(decdig.intValue());
        }   
        
        field.setRequestMandatory(importInfo.isRequestMandatory());
        
        // On a merge, each imported validator ID first clears the existing validators with that
        // ID, so the imported ones replace them rather than sit beside them; the first one found
        // per ID is saved for undo.
        if (isMerging)
        {
            SourceFieldImportValidatorInfo[] vals = importInfo.getValidatorInfo();
            for (int i = 0; i < vals.length; i++)
            {
                FieldValidator fv = field.validators().findFirstValidator(vals[i].getValidatorID());
                if (fv != null)
                {
                    validators.add(fv);
                }
                field.validators().removeValidators(vals[i].getValidatorID());
            }
        }
        
        // Runs for both new and merged fields, adding a fresh validator per import entry with its
        // default flag and property value.
        SourceFieldImportValidatorInfo[] vals = importInfo.getValidatorInfo();
        for (int i = 0; i < vals.length; i++)
        {
            SourceFieldImportValidatorInfo sourceVal = vals[i];
            FieldValidator fieldVal = new FieldValidator(sourceVal.getValidatorID()); 
            fieldVal.setUseDefault(sourceVal.isUseDefault());
            fieldVal.setPropertyValue(sourceVal.getPropertyValue());
            field.validators().addValidator(fieldVal);
        }
        
        //boolean fields are displayed as checkboxes
        if (FieldInputTypes.isBoolean(inputType))
        {
            field.setDisplayType(FieldDisplayTypes.getCheckboxType());
        }
        
        //length of field...
        //we always apply this to a brand new field
        //but for merged fields, only recalc if the type changed
        if (typeChanging || !isMerging)
        {
            // With a max length validator the display length is capped at 60, so max length 20
            // gives 20 and max length 255 gives 60; without one the field's default display length
            // is used.
            boolean maxLengthSet = field.isMaxLengthValidatorSet();
            if (maxLengthSet)
            {
                int maxLength = 60;
                try
                {
                    maxLength = Math.min(maxLength, field.getFieldMaxLength());
                }
                catch (Exception ignore){}
                // If getFieldMaxLength throws, the exception is swallowed and the cap of 60
                // becomes the length.
                field.setDisplayLength(maxLength, true);
            }
            else
            {
                field.setDisplayLengthDefault();
            }
        }
        
        // The old mapping for this source and component is dropped first, so the field ends with
        // one mapping for them, pointing at sourceFieldId.
        field.removeMapping(selectedSource, componentId);
        field.addMapping(selectedSource.getSourceId(), sourceFieldId, componentId);
    }
    
    public boolean isMerged()
    {
        return isMerging;
    }
    
    public int getFieldId()
    {
        return field.getFieldId();
    }
    
    public FormFieldI getFormField()
    {
        return field;
    }
    
    /**
     * Reverses setupImportedField using the values captured in the constructor, whether the field
     * was new or merged.
     */
    public void undoImportField()
    {
        //set the normal stuff back
        field.setInputFormat(inputType);
        field.setDecimalDigits(decimalDigits);
        field.setRequestMandatory(isMandatory);
        field.setDisplayLength(displayLength);
        field.setDisplayType(displayType);
        
        //for this case, we don't worry whether its merged or not
        //just pull all the validators that were added on import
        
        SourceFieldImportValidatorInfo[] vals = importInfo.getValidatorInfo();
        // Removes every validator with an imported ID, then re-adds those saved in validators, so
        // a merged field gets back the first existing validator per ID.
        for (int i = 0; i < vals.length; i++)
        {   
            field.validators().removeValidators(vals[i].getValidatorID());
        }
        
        //now put back the ones we removed earlier
        Iterator<FieldValidator> i = validators.iterator(); 
        while (i.hasNext())
        {
            FieldValidator validator = i.next();
            field.validators().addValidator(validator);
        }
        
        //mapping...
        field.removeMapping(selectedSource, componentId);
        // The import's mapping has been removed above; the pre-import mapping is restored only if
        // there was one.
        if (mapping != null)
        {
            field.addMapping(mapping);
        }
    }
    
    /**
     * Form-field variant with no column handling and no table prefix.
     */
    public static ImportField [] createFields(StandaloneUFSComponent component, 
            Vector<SourceField> selectedSourceFields, Source selectedSource, String prefix)
    {
        return createFields(component, selectedSourceFields, selectedSource, false, prefix, null);
    }
    
    /**
     * Returns one ImportField per source field that is created or merged; skipped and failed
     * fields are left out, and Cancel returns an empty array. Import info is not applied here,
     * though new fields are already created and named in the component.
     */
    public static ImportField [] createFields(StandaloneUFSComponent component, 
            Vector<SourceField> selectedSourceFields, Source selectedSource, boolean isColumn, String prefix, String tablePrefix) 
    {
        
        // The order of these labels fixes the indices that the switch below tests.
        String choices[] = {"Yes", 
                "Yes to all", 
                "No", 
                "Cancel"};
        
        String defaultChoice = "Yes";
        
        // Once set, later name clashes merge without prompting.
        boolean yesToAll = false;
        
        ArrayList<ImportField> newFields = new ArrayList<ImportField>();
        Iterator<SourceField> i = selectedSourceFields.iterator();
        while (i.hasNext())
        {
            boolean isMerging = false;
            
            FormFieldI field = null;
            
            SourceField sf = i.next();
            String fieldId = sf.getSourceFieldId();
            // The name is built as prefix + tablePrefix + source id, so source id NAME with table
            // prefix T1_ and prefix cust becomes CUSTT1_NAME for a column before conversion.
            if (isColumn)
            {
                fieldId = tablePrefix + fieldId;
            }
            
            if (!StringUtil.isStringNullOrEmpty(prefix))
            {
                fieldId = prefix.toUpperCase() + fieldId;
            }
            
            //convert it first, before we lose info
            String newFieldId = FieldNameUtility.convertSourceFieldNameToFieldName(fieldId);
            
            try
            {
                // Fetched before the existence check, so an exception here skips the field before
                // anything is created or the user is asked.
                SourceFieldImportInfo importInfo = selectedSource.getSourceFieldImportInfo(sf);
                // A clash under the converted name or under its upper-case form counts as an
                // existing field.
                if (!component.getFieldsByName().containsKey(newFieldId) && 
                        !component.getFieldsByName().containsKey(newFieldId.toUpperCase()))
                {
                    field = createFormField(component, newFieldId, sf, isColumn);
                }
                else
                {
                    if (!yesToAll)
                    {
                        // The returned index follows the choices array. 0 (Yes) and 1 (Yes to all)
                        // go on to merge, 2 (No) skips the field, and any other value cancels.
                        int choice = DesignerHelper.displaySubstitutableChoiceMessage(null, 
                                "Field $ already exists. Merge with imported field information?", 
                                choices, defaultChoice, newFieldId);
                        
                        switch (choice)
                        {
                            case 1:
                                //YES to all!
                                yesToAll = true;
                                break;
                            case 2:
                                //NO!
                                continue;
                            case 0:
                                break;
                            default:
                                // Cancel ends the whole import and drops the entries already
                                // collected from the result.
                                return new ImportField[0];
                        }
                    }
                    // The existing field is then fetched by the converted name as given.
                    field = component.getFieldByName(newFieldId);
                    isMerging = true;
                }
                
                // Read before setupImportedField can replace it, so that undo can restore it.
                FieldMapping mapping = field.getMapping(selectedSource, component.getId());
                
                // The raw source field id, not the prefixed name, is what the new mapping will
                // reference.
                ImportField importField = new ImportField(field, importInfo, mapping, isMerging, selectedSource, sf.getSourceFieldId(), component.getId());
                
                newFields.add(importField);
                
            }
            catch (FormException fe)
            {
                // The error is reported for this field alone, and the loop moves on to the next
                // one.
                DesignerHelper.displaySubstitutableErrorMessage(null, 
                        "Field $ ignored. " + fe.getMessage(), newFieldId);                
            }
            catch (UnsupportedFieldTypeException usfte)
            {
                //tell the user that the field was not imported, and why
                DesignerHelper.displaySubstitutableErrorMessage(null, 
                        "Field $ ignored. " + usfte.getMessage(), newFieldId);
            }
        }
        
        return newFields.toArray(new ImportField[newFields.size()]);
    }
    
    /**
     * Wizard variant: each entry supplies its own field name and source, used as given without
     * prefixing or name conversion; prompting, skipping and cancelling work as in the other
     * createFields.
     */
    public static ImportField[] createFields(StandaloneUFSComponent component, ArrayList<FieldsWizardTable.NewFieldContainer> selectedFields)
    {
        String choices[] = {"Yes", 
                "Yes to all", 
                "No", 
                "Cancel"};
        
        String defaultChoice = "Yes";
        
        boolean yesToAll = false;
        
        ArrayList<ImportField> newFields = new ArrayList<ImportField>();
        
        for (FieldsWizardTable.NewFieldContainer nfc : selectedFields)
        {
            boolean isMerging = false;
            
            FormFieldI field = null;
            
            SourceField sf = nfc.getSourceField();
            String newFieldId = nfc.getFieldName();
            Source selectedSource = nfc.getSource();
            
            try
            {
                SourceFieldImportInfo importInfo = selectedSource.getSourceFieldImportInfo(sf);
                if (!component.getFieldsByName().containsKey(newFieldId) && 
                        !component.getFieldsByName().containsKey(newFieldId.toUpperCase()))
                {
                    // The wizard's length, display type and input format are set before the
                    // ImportField records them. setupImportedField later sets the input format
                    // from the import info and, because the field is new, recalculates the display
                    // length.
                    field = createFormField(component, newFieldId, sf, false);
                    
                    field.setDisplayLength(nfc.getLength());
                    field.setDisplayType(nfc.getDisplayType().getTypeID());
                    field.setInputFormat(nfc.getInputType().getTypeID());
                }
                else
                {
                    if (!yesToAll)
                    {
                        int choice = DesignerHelper.displaySubstitutableChoiceMessage(null, 
                                "Field $ already exists. Merge with imported field information?", 
                                choices, defaultChoice, newFieldId);
                        
                        switch (choice)
                        {
                            case 1:
                                //YES to all!
                                yesToAll = true;
                                break;
                            case 2:
                                //NO!
                                continue;
                            case 0:
                                break;
                            default:
                                return new ImportField[0];
                        }
                    }
                    field = component.getFieldByName(newFieldId);
                    isMerging = true;
                }                
                
                FieldMapping mapping = field.getMapping(selectedSource, component.getId());
                
                ImportField importField = new ImportField(field, importInfo, mapping, isMerging, selectedSource, sf.getSourceFieldId(), component.getId());
                
                newFields.add(importField);
                
            }
            catch (FormException fe)
            {
                DesignerHelper.displaySubstitutableErrorMessage(null, 
                        "Field $ ignored. " + fe.getMessage(), newFieldId);                
            }
            catch (UnsupportedFieldTypeException usfte)
            {
                //tell the user that the field was not imported, and why
                DesignerHelper.displaySubstitutableErrorMessage(null, 
                        "Field $ ignored. " + usfte.getMessage(), newFieldId);
            }
        }
        
        return newFields.toArray(new ImportField[newFields.size()]);        
    }
    
    /**
     * Creates and names a new field in the component, as a table column when isColumn is true.
     */
    private static FormFieldI createFormField(StandaloneUFSComponent component, 
            String newFieldId, SourceField field, boolean isColumn) throws FormException 
    {
        
        int id = component.getNextFieldId();
        FormFieldI newField = null;
        
        if (isColumn)
        {
            newField = component.createNewTableColumnField(id, true);
        }
        else
        {
            newField = component.createNewFormField(id, true);
        }
        
        // A failed rename throws a FormException with an empty message, so the caller reports the
        // field as ignored with no reason after it.
        if (!FieldNameUtility.renameField(newField, newFieldId, false))
        {
            //rename failed
            throw new FormException("");
        }
        
        return newField;
    }   
}
