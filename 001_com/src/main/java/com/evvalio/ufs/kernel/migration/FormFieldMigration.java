/*
 * Writes a form field into a tree-shaped transport through a TransportProcessor and rebuilds a
 * field from one. Export opens a field element keyed by the field id, then writes its sections in
 * a fixed order: containing holder, top-level values, validators, field mappings, optional values,
 * the subclass hook and properties. Import reads the same sections in the same order, so a section
 * moved on one side must be moved on the other. Both sides rely on the processor's cursor: each
 * container that is opened or entered is left with moveUpOneLevel, so the next section starts back
 * at the field's own level. Older or partial transports are handled by giving absent optional
 * elements defaults, and by turning a stored input mask or maximum length into validators.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.configuration.ValidatorConfigs;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.DynamicListFieldMapping;
import com.evvalio.ufs.kernel.Field;
import com.evvalio.ufs.kernel.FieldValidator;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.repository.FormFieldRepository;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.texts.TextReference;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state, so one instance can export or import any number of fields; the protected methods
 * let subclasses change or add sections while keeping the order set by exportItem and importItem.
 */
public class FormFieldMigration
{
    /**
     * Element names shared by export and import; import looks elements up by these exact strings,
     * so changing a value stops existing transports from being read.
     */
    public static final String ELEMENT_FIELDNAME                = "fieldName";
    public static final String ELEMENT_DISPLAY                  = "display";
    public static final String ELEMENT_RETURNABLE               = "returnable";
    public static final String ELEMENT_WORKFLOW_PRIORITY        = "workflowPriority";
    public static final String ELEMENT_PARAMETER                = "parameter";
    public static final String ELEMENT_FIELDDESCRIPTIONTEXTID   = "fieldDescriptionTextId";
    public static final String ELEMENT_DISPLAYTYPE              = "displayType";
    public static final String ELEMENT_DISPLAYTEXTTEXTID        = "displayTextTextId";
    public static final String ELEMENT_INPUTFORMAT              = "inputFormat";
    public static final String ELEMENT_STATICLIST               = "staticList";
    /**
     * Only read by this class, on import, where a non-empty value becomes a mask validator.
     */
    public static final String ELEMENT_INPUTMASK                = "inputMask";
    public static final String ELEMENT_DISPLAYLENGTH            = "displayLength";
    /**
     * Only read by this class, on import, where a non-empty value becomes a maximum-length
     * validator.
     */
    public static final String ELEMENT_DISPLAYMAXLENGTH         = "displayMaxLength";
    public static final String ELEMENT_DEFAULTVALUE             = "defaultValue";
    public static final String ELEMENT_LISTERRORMESSAGE         = "listErrorMessage";
    public static final String ELEMENT_LISTERRORTYPE            = "listErrorType";
    public static final String ELEMENT_NOTEXTAREAROWS           = "noTextareaRows";
    public static final String ELEMENT_DECIMALDIGITS            = "decimalDigits";
    public static final String ELEMENT_DIGITSEPARATOR           = "digitSeparator";
    public static final String ELEMENT_FIELD_TYPE               = "fieldType";  

    public static final String ELEMENT_FIELDMAPPINGS            = "fieldMappings";

    public static final String ELEMENT_VALIDATORS               = "validators";
    public static final String ELEMENT_VALIDATOR                = "validator";
    public static final String ELEMENT_TYPE                     = "type";
    public static final String ELEMENT_USEDEFAULT               = "useDefault";
    public static final String ELEMENT_VALUE                    = "value";
    /**
     * The validator flags and their failure-message ids are stored under these short tags inside
     * each validator element.
     */
    public static final String ELEMENT_SERVER_VLDT              = "valSvr";
    public static final String ELEMENT_SERVER_VLDT_MSG          = "valSvrMsg";
    public static final String ELEMENT_CLIENT_VLDT              = "valClnt";
    public static final String ELEMENT_CLIENT_VLDT_MSG          = "valClntMsg";
    public static final String ELEMENT_ALIGN                    = "align";
    public static final String ELEMENT_CALENDAR                 = "calendar";
    public static final String ELEMENT_HTML                     = "html";
    public static final String ELEMENT_LABEL_POSITION           = "labelPosition";
    public static final String ELEMENT_SOURCEFIELDID            = "sourceFieldId";
    public static final String ELEMENT_COPYSOURCEFIELDID        = "copySourceFieldId";
    public static final String ELEMENT_WORKFLOWINPARAMETER      = "workflowInParameter";
    public static final String ELEMENT_WORKFLOWOUTPARAMETER     = "workflowOutParameter";
    public static final String ELEMENT_SETSINGLELISTVALUE       = "setSingleListValue";
    public static final String ELEMENT_LIST_BUILD_OPTION        = "listBuildOption";
    public static final String ELEMENT_REQUEST_MANDATORY        = "requestMandatory";
    public static final String ELEMENT_TEXTREF_FIELDLABEL       = "fieldLabelTextReference";
    public static final String ELEMENT_TEXTREF_FIELDINFO        = "fieldInfoTextReference";
    public static final String ELEMENT_TEXTREF_LISTHEADER       = "listHeaderTextReference";
    public static final String ELEMENT_DISPLAY_FORMAT           = "displayFormat";
    public static final String ELEMENT_VALUE_PATTERN_TEXT_OPTION= "valuePatternTextOption";
    public static final String ELEMENT_VALUE_PATTERN_TEXT       = "valuePatternText";
    public static final String ELEMENT_PROPERTIES               = "properties";
    public static final String ELEMENT_PROPERTY                 = "property";
    public static final String ELEMENT_PROPERTY_NAME            = "name";
    public static final String ELEMENT_PROPERTY_VALUE           = "value";
    public static final String ELEMENT_FIELD                    = "field";
    public static final String ELEMENT_FIELDID                  = "fieldId";
    /**
     * Used twice: as a plain value among the top-level elements, and as the container that
     * exportDynamicListFieldMappings writes for list mappings.
     */
    public static final String ELEMENT_DYNAMICLIST              = "dynamicList";    
    public static final String ELEMENT_LISTID                   = "listId";    

    public static final String ELEMENT_ENCRYPTEDPARAMETER       = "encryptedParameter";
    public static final String ELEMENT_ROUND                    = "round";

    /**
     * Writes nothing when the field has no dynamic list; otherwise it opens a dynamicList
     * container that carries the list id, lets each DynamicListFieldMapping write itself inside it
     * in enumeration order, and closes the container. The field must be a FormField or the cast
     * throws ClassCastException.
     */
    public static void exportDynamicListFieldMappings(Field field, TransportProcessor tp)
    {
        FormField formField = (FormField)field;       
        if (formField.getDynamicList() != null)
        {
            tp.addNewElementAndRename(ELEMENT_DYNAMICLIST, ELEMENT_LISTID, formField.getDynamicList(), true);
            
            Enumeration e = formField.getListMappings().elements();
            while (e.hasMoreElements())
            {
                DynamicListFieldMapping dlfm = (DynamicListFieldMapping)e.nextElement();       
                dlfm.exportItem(tp);
            }   
            
            // Closes the dynamicList container so the caller's cursor is back where it was before
            // this call.
            tp.moveUpOneLevel(ELEMENT_DYNAMICLIST);
        }
    }     
    
    /**
     * Opens one field element, writes every section inside it and closes it. The section order
     * must match importItem, because import reads positionally by section. Any Field that is not a
     * FormField fails with ClassCastException at the cast.
     */
    public void exportItem( Field field, TransportProcessor tp ) throws FormException
    {
        FormField formField = (FormField)field;       
        // The field id is written as decimal text, e.g. id 42 becomes "42".
        tp.addNewElementAndRename(ELEMENT_FIELD,
                                  ELEMENT_FIELDID,
                                  Integer.toString(formField.getFieldId()),
                                  true );

        exportComponent( field, tp );
        exportTopLevelElements( formField, tp );
        exportValidators( formField, tp );
        exportFieldMappings( formField, tp );
        exportOptionalElements( formField, tp );
        exportSubclassItems( field, tp );
        exportProperties(formField, tp);

        // Closes the field element; each helper above must leave the cursor on the field element,
        // or this closes the wrong level.
        tp.moveUpOneLevel( ELEMENT_FIELD );
    }

    /**
     * Written as plain text via string concatenation, e.g. holder id 7 becomes "7";
     * importComponent reads it back as optional and parses it with Integer.parseInt.
     */
    protected void exportComponent( Field field, TransportProcessor tp )
    {
        tp.addNewElement( "containingHolderId", ""+field.getContainingComponentHolderId() );
    }

    /**
     * Booleans are stored as "Y" or "N" and integers as decimal text, which importTopLevelElements
     * compares against "Y" or parses back.
     */
    private void exportTopLevelElements(FormField field, TransportProcessor tp)
    {
        // Export top level elements
        tp.addNewElement(ELEMENT_FIELDNAME, field.getFieldName());
        tp.addNewElement(
            ELEMENT_DISPLAY, field.isDisplayField() ? "Y" : "N");
        tp.addNewElement(ELEMENT_PARAMETER, field.isParameterField() ? "Y" : "N");
        tp.addNewElement(ELEMENT_DISPLAYTYPE, field.getDisplayType());
        tp.addNewElement(ELEMENT_INPUTFORMAT, field.getInputFormat());
        tp.addNewElement(ELEMENT_STATICLIST, field.getStaticList());
        tp.addNewElement(ELEMENT_DYNAMICLIST, field.getDynamicList());
        // The display length is written only when the field does not use the default, so an absent
        // element on import restores the default instead of storing a number.
        if (!field.isDisplayLengthDefault()) {
            tp.addNewElement(ELEMENT_DISPLAYLENGTH, Integer.toString(field.getDisplayLength()));
        }
        tp.addNewElement(ELEMENT_DEFAULTVALUE, field.getDefaultValue());
        tp.addNewElement(ELEMENT_LISTERRORMESSAGE, field.getListErrorMessage());
        tp.addNewElement(ELEMENT_LISTERRORTYPE, field.getListErrorType());
        tp.addNewElement(ELEMENT_NOTEXTAREAROWS, Integer.toString(field.getNoTextAreaRows()));
        tp.addNewElement(ELEMENT_DECIMALDIGITS, Integer.toString(field.getDecimalDigits()));
        tp.addNewElement(ELEMENT_DIGITSEPARATOR, field.showDigitSeparator() ? "Y" : "N");
    }

    /**
     * Writes a validators container even when the field has no validators, then one validator
     * child per validator. Each failure-message id is written only when it is not null, and import
     * turns an absent id back into null.
     */
    private void exportValidators( FormField field, TransportProcessor tp )
    {
        tp.addNewElement( ELEMENT_VALIDATORS, true );
        for( FieldValidator validator : field.getValidators().getValidators() )
        {
            tp.addNewElementAndRename( ELEMENT_VALIDATOR, true);
            tp.addNewElement( ELEMENT_TYPE, validator.getValidatorID() );
            tp.addNewElement( ELEMENT_USEDEFAULT,
                    validator.isUseDefault() ? "Y" : "N" );
            tp.addNewElement( ELEMENT_VALUE, validator.getPropertyValue() );
            tp.addNewElement( ELEMENT_SERVER_VLDT,
                    validator.isDoServerValidation() ? "Y" : "N" );
            Integer serverFailureMsg = validator.getServerFailureMsg();
            if( serverFailureMsg != null )
            {
                // Concatenating with an empty string gives decimal text, e.g. message id 12
                // becomes "12".
                tp.addNewElement( ELEMENT_SERVER_VLDT_MSG, ""+serverFailureMsg );
            }
            tp.addNewElement( ELEMENT_CLIENT_VLDT,
                    validator.isDoClientValidation() ? "Y" : "N" );
            Integer clientFailureMsg = validator.getClientFailureMsg();
            if( clientFailureMsg != null )
            {
                tp.addNewElement( ELEMENT_CLIENT_VLDT_MSG, ""+clientFailureMsg );
            }
            tp.moveUpOneLevel(ELEMENT_VALIDATOR);
        }
        // Leaves the validators container so the next section is written at the field's level.
        tp.moveUpOneLevel(); // ELEMENT_VALIDATORS
    }

    /**
     * Every element here is written on each export except copySourceFieldId, which is written only
     * when positive, and the three text references, which are written only when set;
     * importOptionalElements supplies a default for each one that is absent.
     */
    private void exportOptionalElements( FormField field, TransportProcessor tp )
    {
        tp.addNewElement( ELEMENT_ENCRYPTEDPARAMETER, field.isEncryptedParameter() ? "Y" : "N" );
        tp.addNewElement( ELEMENT_ROUND, Integer.toString(field.getRound()) );
        tp.addNewElement( ELEMENT_RETURNABLE, field.isReturnable() ? "Y" : "N" );
        tp.addNewElement( ELEMENT_WORKFLOW_PRIORITY, field.isWorkflowPriority() ? "Y" : "N" );
        // Align and label position are single characters written with String.valueOf; import keeps
        // only the first character of the text.
        tp.addNewElement( ELEMENT_ALIGN, String.valueOf(field.getAlign()) );
        tp.addNewElement( ELEMENT_LABEL_POSITION, String.valueOf(field.getLabelPosition()) );
        tp.addNewElement( ELEMENT_CALENDAR, field.isCalendar() ? "Y" : "N" );
        tp.addNewElement( ELEMENT_DISPLAY_FORMAT, String.valueOf(field.getDisplayFormat()) );
        tp.addNewElement( ELEMENT_VALUE_PATTERN_TEXT_OPTION, String.valueOf(field.getValuePatternTextOption()) );
        tp.addNewElement( ELEMENT_VALUE_PATTERN_TEXT, (field.getValuePatternText()) );
        tp.addNewElement( ELEMENT_HTML, field.isHtml() ? "Y" : "N" );
        tp.addNewElement( ELEMENT_SOURCEFIELDID, Integer.toString(field.getSourceFieldId()) );
        tp.addNewElement( ELEMENT_WORKFLOWINPARAMETER, field.isWorkflowInParameter() ? "Y" : "N" );
        tp.addNewElement( ELEMENT_WORKFLOWOUTPARAMETER, field.isWorkflowOutParameter() ? "Y" : "N" );
        tp.addNewElement( ELEMENT_SETSINGLELISTVALUE, field.isSetSingleListValue() ? "Y" : "N" );
        tp.addNewElement( ELEMENT_LIST_BUILD_OPTION, String.valueOf(field.getListBuildOption()) );
        tp.addNewElement( ELEMENT_REQUEST_MANDATORY, field.isRequestMandatory() ? "Y" : "N" );
        // Zero or negative ids are left out; import then resets the field's copy-source id to 0.
        if (field.copySourceFieldId > 0) {
            tp.addNewElement(ELEMENT_COPYSOURCEFIELDID, Integer.toString(field.copySourceFieldId));
        }
        
        tp.addNewElement( ELEMENT_FIELD_TYPE, field.getFieldType() );

        // Text references
        if (field.getFieldLabelTextReference() != null)
        {
            tp.addNewElementAndRename( ELEMENT_TEXTREF_FIELDLABEL, true );
            field.getFieldLabelTextReference().exportItem(tp);
            tp.moveUpOneLevel( ELEMENT_TEXTREF_FIELDLABEL);
        }
        if (field.getFieldInfoTextReference() != null)
        {
            tp.addNewElementAndRename( ELEMENT_TEXTREF_FIELDINFO, true );
            field.getFieldInfoTextReference().exportItem(tp);
            tp.moveUpOneLevel( ELEMENT_TEXTREF_FIELDINFO);
        }
        if (field.getListHeaderTextReference() != null)
        {
            tp.addNewElementAndRename( ELEMENT_TEXTREF_LISTHEADER, true );
            field.getListHeaderTextReference().exportItem(tp);
            tp.moveUpOneLevel( ELEMENT_TEXTREF_LISTHEADER);
        }
    }
    
    /**
     * Writes nothing when the map is null or empty. In that case import leaves the field's
     * properties as they were, but still calls the repository's afterLoadProperties hook.
     */
    private void exportProperties(FormField field, TransportProcessor tp) 
    {
        Map<String,String> properties = field.getProperties();
        
        // Each entry becomes a property element holding a name and a value; the map's iteration
        // order sets the element order.
        if (properties != null && properties.size() > 0) {            
            tp.addNewElement(ELEMENT_PROPERTIES, true);  
            for (Map.Entry<String,String> entry : field.getProperties().entrySet())
            {
                tp.addNewElementAndRename(ELEMENT_PROPERTY, true);                
                tp.addNewElement(ELEMENT_PROPERTY_NAME, entry.getKey());
                tp.addNewElement(ELEMENT_PROPERTY_VALUE, entry.getValue());                                 
                tp.moveUpOneLevel(ELEMENT_PROPERTY);
            }
            tp.moveUpOneLevel(ELEMENT_PROPERTIES);      
        }        
    }

    /**
     * The fieldMappings container is written even when there are no mappings, because
     * importFieldMappings enters it with moveToChild, which does not treat it as optional. Each
     * FieldMapping writes its own element inside it.
     */
    protected void exportFieldMappings( FormField field, TransportProcessor tp )
    {
        tp.addNewElement( ELEMENT_FIELDMAPPINGS, true );

        for (FieldMapping fm : field.getMappings().values())
        {
            fm.exportItem( tp );
        }
        tp.moveUpOneLevel();
    }

    /**
     * Runs after the optional elements and before the properties; a subclass that writes items
     * here must read them in importSubclassItems at the same point.
     */
    protected void exportSubclassItems( Field field, TransportProcessor tp ) throws FormException
    {
        // Hook for subclasses to export their own items
    }

    /**
     * Reads the sections in the same order that exportItem writes them, starting from the
     * processor's current element; it neither enters nor leaves a field element itself, so the
     * caller must position the cursor.
     */
    public void importItem( Field field, TransportProcessor tp,
                            IUFSServletContextProxy proxy, TransportSelectionItem tsItem ) throws FormException
    {
        FormField formField = (FormField)field;
        
        // The call order matters: importTopLevelElements must run before importOptionalElements,
        // because the calendar default depends on the input format, and mask or maximum-length
        // validators taken from top-level elements are added before those read in
        // importValidators.
        importComponent( field, tp );
        importTopLevelElements( formField, tp );
        importValidators( formField, tp );
        importFieldMappings( formField, tp );
        importOptionalElements( formField, tp );
        importSubclassItems( formField, tp, proxy, tsItem );
        importProperties( formField, tp );   
    }

    /**
     * The holder id is optional; when it is absent the field keeps its current holder id, and
     * non-numeric text throws NumberFormatException.
     */
    protected void importComponent( Field field, TransportProcessor tp ) throws FormException
    {
        String val = tp.getValueOfOptionalElement( "containingHolderId" );
        if( val != null )
        {
            field.setContainingComponentHolderId( Integer.parseInt(val) );
        }
    }

    /**
     * Elements read with getValueOfElement must be present in the transport, while those read with
     * getValueOfOptionalElement may be missing and are then checked for null or empty.
     */
    private void importTopLevelElements( FormField field, TransportProcessor tp ) throws FormException
    {
        // Import top level elements
        field.setFieldName(tp.getValueOfElement(ELEMENT_FIELDNAME));
        // A flag is true only for exactly "Y"; "N", "y" or any other text gives false.
        field.setDisplay(tp.getValueOfElement(ELEMENT_DISPLAY).equals("Y"));
        field.setParameter(tp.getValueOfElement(ELEMENT_PARAMETER).equals("Y"));
        field.setDisplayType(tp.getValueOfElement(ELEMENT_DISPLAYTYPE));
        field.setInputFormat(tp.getValueOfElement(ELEMENT_INPUTFORMAT));
        field.setStaticList(tp.getValueOfElement(ELEMENT_STATICLIST));
        field.setDynamicList(tp.getValueOfElement(ELEMENT_DYNAMICLIST));
        // Older transports carry an input mask instead of a validator. A non-empty mask is added
        // as a mask validator, and because this runs before importValidators it comes ahead of the
        // stored validators in the field's list.
        final String inputMask = tp.getValueOfOptionalElement( ELEMENT_INPUTMASK );
        if( !StringUtil.isStringNullOrEmpty(inputMask) )
        {
            // an old input mask becomes a mask validator
            FieldValidator v = new FieldValidator(ValidatorConfigs.VALIDATOR_MASK);
            v.setPropertyValue(inputMask);
           field.getValidators().addValidator(v);
        }

        // A missing or empty length restores the default, which mirrors export leaving the element
        // out for default lengths; "30" sets a length of 30.
        final String len = tp.getValueOfOptionalElement( ELEMENT_DISPLAYLENGTH );
        if( StringUtil.isStringNullOrEmpty( len ) )
        {
            field.setDisplayLengthDefault();
        }
        else
        {
            field.setDisplayLength(Integer.parseInt(len));
        }
       
        // A maximum length such as "50" becomes a maximum-length validator with "50" as its
        // property value; when it is absent or empty, no validator is added.
        final String maxLength = tp.getValueOfOptionalElement( ELEMENT_DISPLAYMAXLENGTH );
        if( !StringUtil.isStringNullOrEmpty(maxLength) )
        {
            // add a max length validator
            FieldValidator v = new FieldValidator(ValidatorConfigs.VALIDATOR_MAX_LENGTH);
            v.setPropertyValue(maxLength);
            field.getValidators().addValidator(v);
        }
        field.setDefaultValue(tp.getValueOfElement(ELEMENT_DEFAULTVALUE));
        field.setListErrorMessage(tp.getValueOfElement(ELEMENT_LISTERRORMESSAGE));
        field.setListErrorType(tp.getValueOfElement(ELEMENT_LISTERRORTYPE));
        // Both values must be present and parse as integers, or parsing throws
        // NumberFormatException.
        field.setNoTextAreaRows(Integer.parseInt(tp.getValueOfElement(ELEMENT_NOTEXTAREAROWS)));
        field.setDecimalDigits(Integer.parseInt(tp.getValueOfElement(ELEMENT_DECIMALDIGITS)));
        final String decsep = tp.getValueOfOptionalElement( ELEMENT_DIGITSEPARATOR );
        
        // The separator is shown when the element is absent or empty, or when it is "Y"; only some
        // other value such as "N" turns it off.
        field.setShowDigitSeparator( StringUtil.isStringNullOrEmpty( decsep ) || decsep.equals( "Y" ) );
    }

    /**
     * Does nothing when the transport has no validators container. Otherwise the child count is
     * read once up front, and each pass enters one validator child, builds a FieldValidator from
     * it, adds it to the field and moves back up.
     */
    private void importValidators( FormField field, TransportProcessor tp ) throws FormException
    {
        if ( tp.moveToOptionalChild( ELEMENT_VALIDATORS ) )
        {
            int elementCount = tp.getChildrenCount();

            for( int i = 0 ; i < elementCount ; i ++ )
            {
                // Get the required attributes
                tp.moveToChildAndRename( ELEMENT_VALIDATOR );
                String validatorID  = tp.getValueOfElement( ELEMENT_TYPE );
                // Use-default is set only for exactly "Y".
                boolean useDefault  = StringUtil.areStringsEqual( tp.getValueOfElement( ELEMENT_USEDEFAULT ), "Y" );
                String propvalue    = tp.getValueOfElement( ELEMENT_VALUE );

                // Server validation is on unless explicitly set to N
                boolean svrVal = !StringUtil.areStringsEqual( tp.getValueOfOptionalElement( ELEMENT_SERVER_VLDT ), "N" );
                String m = tp.getValueOfOptionalElement( ELEMENT_SERVER_VLDT_MSG );
                // An absent message id stays null; a non-numeric one throws NumberFormatException.
                Integer svrMsg = m == null ? null : new Integer(m);

                // Client validation is on unless explicitly set to N
                boolean clntVal = !StringUtil.areStringsEqual( tp.getValueOfOptionalElement( ELEMENT_CLIENT_VLDT ), "N" );
                m = tp.getValueOfOptionalElement( ELEMENT_CLIENT_VLDT_MSG );
                Integer clntMsg = m == null ? null : new Integer(m);

                FieldValidator v = new FieldValidator(validatorID);
                // The value element is still read, and required, when the default is used, but it
                // is applied only when use-default is off.
                if( !useDefault )
                {
                    v.setPropertyValue(propvalue);
                }
                v.setUseDefault(useDefault);
                v.setProperties(svrVal, svrMsg, clntVal, clntMsg);

                // add it to the field's validators
                field.getValidators().addValidator( v );
                tp.moveUpOneLevel(); // restore
            }
            tp.moveUpOneLevel(); // ELEMENT_VALIDATORS
        }
    }

    /**
     * Each absent optional element gets a fixed default: flags off, round 4, align 'H', label
     * position 'L', field type "F", and the list build option LIST_BUILD_OPTION_EACH_DISPLAY.
     * Source field id, display format, value pattern option and the text ids keep the field's
     * current values when absent.
     */
    private void importOptionalElements( FormField field, TransportProcessor tp ) throws FormException
    {
        String optVal;
        optVal = tp.getValueOfOptionalElement( ELEMENT_ENCRYPTEDPARAMETER );
        field.setEncryptedParameter( optVal != null && optVal.equals( "Y" ) );
        optVal = tp.getValueOfOptionalElement( ELEMENT_ROUND );
        if( optVal == null )
            field.setRound( 4 );
        else
            field.setRound( Integer.parseInt( optVal ) );
        optVal = tp.getValueOfOptionalElement( ELEMENT_RETURNABLE );
        field.setReturnable( optVal != null && optVal.equals( "Y" ) );
        optVal = tp.getValueOfOptionalElement( ELEMENT_WORKFLOW_PRIORITY );
        field.setWorkflowPriority( optVal != null && optVal.equals( "Y" ) );
        optVal = tp.getValueOfOptionalElement( ELEMENT_ALIGN );
        // Only the first character is kept, e.g. "H" sets 'H'; an empty string throws
        // StringIndexOutOfBoundsException.
        if( optVal == null )
            field.setAlign( 'H' );
        else
            field.setAlign( optVal.charAt(0) );
        optVal = tp.getValueOfOptionalElement( ELEMENT_LABEL_POSITION );
        if( optVal == null )
            field.setLabelPosition( 'L' );
        else
            field.setLabelPosition( optVal.charAt(0) );
        // When the calendar flag is absent it is turned on only for date input formats and is
        // otherwise left unchanged; an explicit value sets it to true only for "Y".
        optVal = tp.getValueOfOptionalElement( ELEMENT_CALENDAR );
        if( optVal == null )
        {
            if( FieldInputTypes.isDate( field.getInputFormat() ) )
            {
                field.setCalendar(true);
            }
        }
        else
            field.setCalendar( optVal.equals( "Y" ) );
        optVal = tp.getValueOfOptionalElement( ELEMENT_HTML );
        field.setHtml( optVal != null && optVal.equals( "Y" ) );
        optVal = tp.getValueOfOptionalElement( ELEMENT_SOURCEFIELDID );
        if( optVal != null )
        {
            field.setSourceFieldId( Integer.parseInt( optVal ) );
        }
        // An absent copy-source id resets the field to 0, matching export, which leaves out ids
        // that are not positive.
        optVal = tp.getValueOfOptionalElement( ELEMENT_COPYSOURCEFIELDID );
        if( optVal != null )
        {
            field.copySourceFieldId = Integer.parseInt( optVal );
        }
        else
        {
            field.copySourceFieldId = 0;
        }

        optVal = tp.getValueOfOptionalElement( ELEMENT_WORKFLOWINPARAMETER );
        field.setWorkflowInParameter( optVal != null && optVal.equals( "Y" ) );
        optVal = tp.getValueOfOptionalElement( ELEMENT_WORKFLOWOUTPARAMETER );
        field.setWorkflowOutParameter( optVal != null && optVal.equals( "Y" ) );
        optVal = tp.getValueOfOptionalElement( ELEMENT_SETSINGLELISTVALUE );
        field.setSetSingleListValue( optVal != null && optVal.equals( "Y" ) );

        final String listBuildOptionString = tp.getValueOfOptionalElement( ELEMENT_LIST_BUILD_OPTION );
        // A missing or empty option falls back to LIST_BUILD_OPTION_EACH_DISPLAY; a value such as
        // "2" is parsed to 2.
        if (!StringUtil.isStringNullOrEmpty(listBuildOptionString))
        {
            field.setListBuildOption(new Integer(listBuildOptionString).intValue());
        }
        else
        {
            // default when the transport has no list build option
            field.setListBuildOption(FormField.LIST_BUILD_OPTION_EACH_DISPLAY);
        }

        final String mandatory = tp.getValueOfOptionalElement( ELEMENT_REQUEST_MANDATORY );
        // The flag is set only when the stored value equals "Y".
        field.setRequestMandatory( StringUtil.areStringsEqual( "Y", mandatory ) );
        
        // The two text-id elements are only read here, never written by export; they are applied
        // only when non-empty and must then be numeric.
        optVal = tp.getValueOfOptionalElement( ELEMENT_FIELDDESCRIPTIONTEXTID );
        if (!StringUtil.isStringNullOrEmpty(optVal))
        {
            field.fieldDescriptionTextId = Integer.parseInt( optVal );
        }
        optVal = tp.getValueOfOptionalElement( ELEMENT_DISPLAYTEXTTEXTID );
        if (!StringUtil.isStringNullOrEmpty(optVal))
        {
            field.displayTextTextId = Integer.parseInt( optVal );
        }  
        
        // Text references
        if (tp.moveToOptionalChild( ELEMENT_TEXTREF_FIELDLABEL ))
        {
            field.setFieldLabelTextReference(new TextReference(field));
            field.getFieldLabelTextReference().importItem(tp);
            tp.moveUpOneLevel();
        }
        if (tp.moveToOptionalChild( ELEMENT_TEXTREF_FIELDINFO ))
        {
            field.setFieldInfoTextReference(new TextReference(field));
            field.getFieldInfoTextReference().importItem(tp);
            tp.moveUpOneLevel();
        }
        if (tp.moveToOptionalChild( ELEMENT_TEXTREF_LISTHEADER ))
        {
            field.setListHeaderTextReference(new TextReference(field));
            field.getListHeaderTextReference().importItem(tp);
            tp.moveUpOneLevel();
        }
        
        optVal = tp.getValueOfOptionalElement( ELEMENT_FIELD_TYPE );
        // A missing or empty field type falls back to "F".
        if(StringUtil.isStringNullOrEmpty( optVal ) )
            field.setFieldType( "F" );
        else
            field.setFieldType( optVal );
        
        optVal = tp.getValueOfOptionalElement( ELEMENT_DISPLAY_FORMAT );
        if (optVal != null)
        {
            field.setDisplayFormat( Integer.parseInt( optVal ) );
        }

        optVal = tp.getValueOfOptionalElement( ELEMENT_VALUE_PATTERN_TEXT_OPTION );
        if (optVal != null)
        {
            field.setValuePatternTextOption( Integer.parseInt( optVal ) );
        }
        
        // Unlike the neighbouring elements, this value is applied even when the element is absent,
        // overwriting whatever the field held.
        field.setValuePatternText(tp.getValueOfOptionalElement( ELEMENT_VALUE_PATTERN_TEXT ));
    }
  
    /**
     * Replaces the field's whole property map only when a properties container is present; the map
     * is presized to the child count, and a repeated name keeps its last value.
     * afterLoadProperties runs on every call, with or without the container.
     */
    private void importProperties( FormField field, TransportProcessor tp ) throws FormException
    {
      if ( tp.moveToOptionalChild( ELEMENT_PROPERTIES ) )
      {
        final int count = tp.getChildrenCount();
        final HashMap<String,String> properties = new HashMap<String,String>(count);
        for (int i = 0; i < count; i++) {
          tp.moveToChildAndRename(ELEMENT_PROPERTY);
          final String name = tp.getValueOfElement(ELEMENT_PROPERTY_NAME);
          final String value = tp.getValueOfElement(ELEMENT_PROPERTY_VALUE);
          properties.put(name, value);
          tp.moveUpOneLevel();
        }
        field.setProperties(properties);
        tp.moveUpOneLevel(); // ELEMENT_PROPERTIES
      }
      FormFieldRepository.afterLoadProperties(field);
    }

    /**
     * The fieldMappings container is required, and the field's existing mappings are cleared
     * first, so the import replaces them rather than adding to them. The child count is checked on
     * each pass while the cursor is back on the container, after the previous moveUpOneLevel.
     */
    protected void importFieldMappings( FormField field, TransportProcessor tp ) throws FormException {
        tp.moveToChild( ELEMENT_FIELDMAPPINGS );
        field.clearMappings();
        for (int i = 0 ; i < tp.getChildrenCount() ; i++) {
            tp.moveToChildAndRename( "fieldMapping" );
            String sourceId = tp.getValueOfElement( "sourceId" );
            String mappedInComponent = tp.getValueOfOptionalElement( "mappedInComponentId" );
            // A missing or empty component id falls back to the id of the field's root component.
            if (mappedInComponent == null || mappedInComponent.length() == 0) {
                mappedInComponent = field.getRootComponent().getId();
            }
            field.addMapping(sourceId,tp.getValueOfElement( "sourceFieldId" ), mappedInComponent);
            tp.moveUpOneLevel();
        }
        tp.moveUpOneLevel();
    }

    /**
     * Called after the optional elements and before the properties, with the servlet context proxy
     * and selection item that subclasses may need; the base class reads nothing here.
     */
    protected void importSubclassItems( Field field, TransportProcessor tp, IUFSServletContextProxy proxy,
                                        TransportSelectionItem tsItem ) throws FormException
    {
        // Hook for subclasses to import their own items
    }

    /**
     * Reads one list mapping at the processor's current element: primary field id and list field
     * id from child elements, the field id from the fieldId attribute, and display set only for
     * exactly "Y". Non-numeric ids throw NumberFormatException.
     */
    public static void importDynamicListFieldMappings(FormField field, TransportProcessor tp) throws FormException    
    {
        int primaryFieldId = Integer.parseInt(tp.getValueOfElement("primaryFieldId"));                
        String listFieldId = tp.getValueOfElement("listFieldId");
        int fieldId = Integer.parseInt(tp.getValueOfAttribute(ELEMENT_FIELDID));
        boolean display  = tp.getValueOfElement(ELEMENT_DISPLAY).equals("Y");
        field.addListMapping(new DynamicListFieldMapping(primaryFieldId,fieldId,listFieldId,display));
    }


}
