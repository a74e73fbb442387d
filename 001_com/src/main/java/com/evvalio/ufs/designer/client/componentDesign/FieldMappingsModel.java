/*
 * Table model for the mapping rows of the source currently selected in a FieldMappingsDialogPanel.
 * It keeps no rows of its own: each call reads getSelectedSourceDisplayMappings() afresh, so the
 * table follows whichever source the panel holds. It has three columns: resource field id, the
 * form field it is mapped to, and the resource field description. Only the mapped-field column can
 * be edited, and only while the panel allows it. An edited value other than "None" must not
 * already be used by another row and must be type-compatible. On failure an error message is shown
 * and the row is left untouched.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.ufs.designer.client.DesignerFormFieldMapping;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.mapping.SourceField;

import java.util.Enumeration;

import javax.swing.table.AbstractTableModel;

public class FieldMappingsModel extends AbstractTableModel {
    private FieldMappingsDialogPanel parentPanel;
    /**
     * Set to true by each accepted edit and never reset here.
     */
    boolean changed;
    /**
     * Column indexes used by getValueAt, isCellEditable and setValueAt.
     */
    public static final int SOURCE_FIELD_ID = 0;
    public static final int FORM_FIELD = SOURCE_FIELD_ID + 1;    
    public static final int SOURCE_FIELD_DESCRIPTION = FORM_FIELD + 1;
    public static final int SOURCE_ID = SOURCE_FIELD_DESCRIPTION + 1;
    protected static final String MAPPED_TO_TEXT = "Mapped to ";

	// The names of each of the columns in the Field Mappings table view
    public static final String columnHeaders[] = {
        "Resource field",
        "",
        "Resource field description"
        };


    // The character mnemonics for each of the columns in the Field Mappings table view
    public static final char mnemonics[] = {
        'N',
        'T',
        'I',
        'D',
        'M',
        'P',
        'V',
        'L',
        'M',
        'K',
        'S',
        'D',
        'L',
        'L',
        'T',
        'I',
    };


    // The classes that contain the data for each of the columns in the Field Mappings table view
    public static final Class columnClasses[] = new Class[]{
        String.class,
        String.class,
        String.class,
    };

    /**
     * Column count comes from columnClasses, so it is 3.
     */
    public static final int NUM_FIELDS_LIST_VIEW = columnClasses.length;

    public FieldMappingsModel(FieldMappingsDialogPanel parentPanel) {
        changed = false;
        this.parentPanel = parentPanel;
    }
    /**
     * Scans every row of the selected source; the identity check skips the row being edited, so
     * keeping its current field does not count as a duplicate. Example: row A maps "NAME"; setting
     * row B to "NAME" shows an error naming A's resource field and returns true.
     */
    public boolean fieldIsAlreadyMapped(DesignerFormFieldMapping mapping, String fieldName) {
        Enumeration e = parentPanel.getSelectedSourceDisplayMappings().elements();
        while (e.hasMoreElements()) {
            DesignerFormFieldMapping m = (DesignerFormFieldMapping) e.nextElement();
            if (m.fieldId.equals(fieldName) && (m != mapping)) {
                DesignerHelper.displaySubstitutableErrorMessage(null, "Field $ is already mapped to resource field $", fieldName, m.sourceFieldId);
                return true;
            }
        }
        return false;
    }

    public boolean fieldTypesAreCompatible(DesignerFormFieldMapping mapping, String fieldName) {
        FormField f = parentPanel.getComponent().getFieldByName(fieldName);
        SourceField sf = parentPanel.getSelectedSource().getSourceField(mapping.sourceFieldId);

        // A mapping whose resource field is missing from the selected source is refused with an
        // error naming both ids.
        if (sf == null) {
            DesignerHelper.displayErrorMessage(null,"Resource field: " + mapping.sourceFieldId + " does not exist in resource - " + mapping.sourceId);
            return false;
        }

        // Compatibility is decided by the source that owns the resource field, given the form
        // field and the resource field.
        if (!sf.getSource().canMakeMapping(f, sf)) {
            DesignerHelper.displaySubstitutableErrorMessage(null, "Field type $ is not compatible with resource field type $", f.getInputFormat(), sf.getSourceFieldType());
            return false;
        }

        return true;
    }

    public Class getColumnClass(int col) {
        return columnClasses[col];
    }

    public int getColumnCount() {
        return (NUM_FIELDS_LIST_VIEW);
    }

    public String getColumnName(int col) {
        switch(col) {
            case FORM_FIELD:
                // The header of the mapped-field column follows the panel's field terminology,
                // e.g. "Mapped to " + term.
                return(MAPPED_TO_TEXT + parentPanel.getFieldTerminology());
            default:
                return columnHeaders[col];
        }
    }

    public int getRowCount() {
        return (parentPanel.getSelectedSourceDisplayMappings().size());
    }
    public Object getValueAt(int row, int col) {
        // Row indexes map one-to-one onto the panel's display mapping list.
        DesignerFormFieldMapping mapping = parentPanel.getSelectedSourceDisplayMappings().get(row);
        switch(col) {
            case SOURCE_FIELD_ID:
                return mapping.sourceFieldId;
            case FORM_FIELD:
                return mapping.fieldId;
            case SOURCE_FIELD_DESCRIPTION:
                return mapping.sourceFieldDescription;
            case SOURCE_ID:
                return mapping.sourceId;
        }
        return null;
    }
    public boolean isCellEditable(int row, int col) {
        switch(col) {
			case SOURCE_FIELD_ID:
            	return false;
            case FORM_FIELD:
            	// The mapped-field column is editable only while the panel's mapping flag is on;
            	// FieldMappingsComponentPickPanel keeps it off.
            	return parentPanel.isMappingEditable();
			case SOURCE_FIELD_DESCRIPTION:
			default:
            	return false;   						
        }
    }
    public void setValueAt(Object value, int row, int col) {
        DesignerFormFieldMapping mapping = parentPanel.getSelectedSourceDisplayMappings().get(row);
        switch (col) {
            case FORM_FIELD:
            	// The value is expected to be a String; no other column is handled, so edits to
            	// them are ignored.
            	String fieldName = (String)value;
            	
            	// Conditions for validation of Resource field mapping...		            
            	if (!fieldName.equals("None"))                    	   
	            {
	            	if (fieldIsAlreadyMapped(mapping, fieldName) 
	            	|| !fieldTypesAreCompatible(mapping, fieldName))
	 				{
						// On a failed check the mapping, its changed flag and the model's changed
						// flag all stay as they were.
						return;                    	
                    }
            	}                	            	
            
                // Both the row and the model are marked changed, so the owning panel can tell
                // which mappings need saving.
                mapping.fieldId = (String)value;
                mapping.setChanged(true);
                changed = true;
                break;
        }
    }
}
