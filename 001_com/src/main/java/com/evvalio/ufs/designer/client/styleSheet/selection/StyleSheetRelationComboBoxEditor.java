package com.evvalio.ufs.designer.client.styleSheet.selection;

import com.evvalio.common.StringUtil;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Cell editor for the tabl selection of style sheet relation.
 */
public class StyleSheetRelationComboBoxEditor extends DefaultCellEditor {

    /**
     * Values allowed for the relation attribute.
     */
    private static final String[] RELATION_VALUES = new String[] { 
        "stylesheet", 
        "alternate stylesheet" 
    };

    public StyleSheetRelationComboBoxEditor() {
        // The combo offers only the two fixed relation values.
        super(new JComboBox(RELATION_VALUES));
    }

    /* (non-Javadoc)
     * @see javax.swing.DefaultCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {
        
        String val = (String) super.getCellEditorValue();
        // Null or empty comes back as null, in line with how the table model stores blank cells.
        if (StringUtil.isStringNullOrEmpty(val)) {
            return null;
        }
        return (Object) val;
    }
    
}
