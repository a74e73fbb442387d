/*
 * Writes one process attribute field to a transport file and reads it back. exportItem opens a
 * "field" element that carries the field id as an attribute. It writes the inherited component
 * data, the named values, the field mappings and the two workflow parameter flags, then closes the
 * element. importItem reads those values back by name from the element the caller has already
 * positioned the processor on. Optional elements fall back to defaults, so files written without
 * them still import, and flags travel as "Y" or "N".
 */
package com.evvalio.ufs.workflow.server.process.migration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.Field;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.migration.FormFieldMigration;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.workflow.server.process.ProcessAttribute;

/**
 * Export and import of individual business object Attribute definitions.
 */
public class ProcessAttributeMigration extends FormFieldMigration
{
    /**
     * Exports a business object Attribute definition to the exported file.
     * 
     * @param field field to export
     * @param tp tranport processor to write with
     */
    @Override
    public void exportItem(Field field, TransportProcessor tp)
    {
        ProcessAttribute attribute = (ProcessAttribute)field;

        // Everything written after this goes inside the new field element until
        // moveUpOneLevel("field") at the end of the method.
        tp.addNewElementAndRename("field", "fieldId", Integer.toString(attribute.getFieldId()), true);
        
        exportComponent(attribute, tp);
        
        tp.addNewElement("fieldName", attribute.getFieldName());
        tp.addNewElement("inputFormat", attribute.getInputFormat());
        tp.addNewElement("defaultValue", attribute.getDefaultValue());
        tp.addNewElement("decimalDigits", Integer.toString(attribute.getDecimalDigits()));
        // Import reads this flag with the opposite default to the workflow flags: a missing or
        // empty value counts as "Y".
        tp.addNewElement("digitSeparator", attribute.showDigitSeparator() ? "Y" : "N" );  
        tp.addNewElement("round", Integer.toString(attribute.getRound()));
        tp.addNewElement("fieldType", attribute.getFieldType());
        
        exportFieldMappings(attribute, tp);
        
        tp.addNewElement("workflowInParameter", attribute.isWorkflowInParameter() ? "Y" : "N");
        tp.addNewElement("workflowOutParameter", attribute.isWorkflowOutParameter() ? "Y" : "N");
        
        tp.moveUpOneLevel("field");
    }

    /**
     * Imports a business object Attribute definition from the import file.
     */    
    @Override
    public void importItem(Field field, 
                           TransportProcessor tp, 
                           IUFSServletContextProxy proxy,
                           TransportSelectionItem tsItem) throws FormException {
        ProcessAttribute attribute = (ProcessAttribute)field;
        
        // Component data is read first, in the same order export writes it.
        importComponent(attribute, tp);
        attribute.setFieldName(tp.getValueOfElement("fieldName"));
        attribute.setInputFormat(tp.getValueOfElement("inputFormat"));
        attribute.setDefaultValue(tp.getValueOfElement("defaultValue"));
        
        // When decimalDigits is absent the attribute keeps its current value. Non-numeric text
        // makes Integer.parseInt throw NumberFormatException.
        String val = tp.getValueOfOptionalElement("decimalDigits");
        
        if (val != null)
            attribute.setDecimalDigits(Integer.parseInt(val));   
        
        // null, "" or "Y" give true; any other text, such as "N", gives false.
        String decsep = tp.getValueOfOptionalElement("digitSeparator"); 

        // defaulting digit separator to true for older fields imports
        attribute.setShowDigitSeparator(StringUtil.isStringNullOrEmpty(decsep) || decsep.equals("Y") ? true : false);
        
        // An absent round element gives 4; "2" gives 2.
        String optVal = tp.getValueOfOptionalElement("round");
        
        //if not found, then use the default value.
        if (optVal == null)
            attribute.setRound(4);
        else
            attribute.setRound(Integer.parseInt(optVal));
            
        importFieldMappings(attribute, tp);
        
        // Both workflow flags are true only for an exact "Y"; a missing element or "N" gives
        // false.
        optVal = tp.getValueOfOptionalElement("workflowInParameter");
        attribute.setWorkflowInParameter(optVal != null && optVal.equals("Y") ? true : false);
        
        optVal = tp.getValueOfOptionalElement("workflowOutParameter");
        attribute.setWorkflowOutParameter(optVal != null && optVal.equals("Y") ? true : false);
    }

}
