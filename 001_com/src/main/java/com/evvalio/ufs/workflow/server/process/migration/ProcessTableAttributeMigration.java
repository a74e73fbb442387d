/*
 * Writes a table attribute field, together with its columns, to a transport file and reads it
 * back. Export opens a "field" element keyed by field id and writes the name, type, field
 * mappings, table resource identifiers, column prefix and workflow flags. exportColumns then
 * writes the columns before the element is closed. Import reads the same values by name, sets the
 * source definition only when a table resource name is present, then descends into
 * "tableFieldColumns" to read the columns and climbs back out.
 */
package com.evvalio.ufs.workflow.server.process.migration;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.Field;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.migration.TableFieldMigration;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.workflow.server.process.ProcessTableAttribute;

/**
 * Export and import of individual business object Table Attribute definitions.
 */
public class ProcessTableAttributeMigration extends TableFieldMigration
{
    /**
     * Writes a business object Table Attribute definition to the exported file.
     * 
     * @param field field to export
     * @param tp tranport processor to write with
     */
    @Override
    public void exportItem(Field field, TransportProcessor tp) throws FormException
    {
        ProcessTableAttribute attribute = (ProcessTableAttribute)field;

        tp.addNewElementAndRename("field", "fieldId", Integer.toString(attribute.getFieldId()), true);
        tp.addNewElement("fieldName", attribute.getFieldName());
        tp.addNewElement("fieldType", attribute.getFieldType());
        
        exportFieldMappings(attribute, tp);
        
        // Export requires the attribute to have a source definition, since getSourceDef() is
        // dereferenced directly.
        tp.addNewElement("tableResourceName", attribute.getSourceDef().getSourceId());
        tp.addNewElement("tableResourceSetInComponentId", attribute.getSourceDef().getSourceSetInComponentId());
        tp.addNewElement("columnPrefix", attribute.getTableColumnPrefix());
        tp.addNewElement("workflowInParameter", attribute.isWorkflowInParameter() ? "Y" : "N");
        tp.addNewElement("workflowOutParameter", attribute.isWorkflowOutParameter() ? "Y" : "N");
        
        exportColumns(tp, attribute);
        
        tp.moveUpOneLevel("field");
    }
            
    /**
     * Imports a business object Table Attribute definition from the import file.
     */
    @Override
    public void importItem(Field field, 
                           TransportProcessor tp, 
                           IUFSServletContextProxy proxy,
                           TransportSelectionItem tsItem) throws FormException {
        ProcessTableAttribute attribute = (ProcessTableAttribute)field;
        
        attribute.setFieldName(tp.getValueOfElement("fieldName"));
        importFieldMappings(attribute, tp);

        // Both values are optional. The source definition is set only when the resource name
        // exists, and the set-in-component id is passed on even if it is null.
        String sourceId = tp.getValueOfOptionalElement("tableResourceName");
        String sourceSetInComponentId = tp.getValueOfOptionalElement("tableResourceSetInComponentId");
        
        if (sourceId != null)
            attribute.setSourceDef(sourceId, sourceSetInComponentId);
        
        attribute.setTableColumnPrefix(tp.getValueOfElement("columnPrefix"));
        // A missing element or any value other than "Y" leaves a workflow flag false.
        String workflowIn = tp.getValueOfOptionalElement("workflowInParameter");
        attribute.setWorkflowInParameter(workflowIn != null && workflowIn.equals("Y") ? true : false);
        String workflowOut = tp.getValueOfOptionalElement("workflowOutParameter");
        attribute.setWorkflowOutParameter(workflowOut != null && workflowOut.equals("Y") ? true : false);
        
        // The columns sit in a child element, so the processor must descend before importColumns
        // reads them.
        tp.moveToChild("tableFieldColumns");
        importColumns(tp, proxy, tsItem, attribute);
          
        // Returns to the field level so the caller's navigation stays aligned after the columns
        // are read.
        tp.moveUpOneLevel();
    }
    
}
