/*
 * Customises the fields table of an MQ resource. It supplies an MQSourceFieldsModel, sets column
 * widths, gives the Type column a combo box of supported types, and gives each new field a
 * sequence number above all existing ones.
 */
package com.evvalio.ufs.designer.client.mq;

import com.evvalio.ufs.designer.client.ComboTableCellRenderer;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceFieldsTablePanel;
import com.evvalio.ufs.designer.client.resources.SourceFieldsModel;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class MQResourceFieldsTablePanel extends ResourceFieldsTablePanel {

    public MQResourceFieldsTablePanel(ResourceEditor editor) {
        super(editor);
    }

    public SourceFieldsModel createSourceFieldsModel(ResourceEditor editor) {
        return new MQSourceFieldsModel(editor);
    }

    /**
     * Set all the column widths
     */
    protected void setFieldsPanelColumnWidths(JTable table){
        // Field Name (index 1) gets 150, Description (index 5) gets 500, and every other column
        // gets 50; the indexes match the MQSourceFieldsModel column constants.
        for (int i=0; i<resourceFieldsTable.getColumnCount(); i++){
            TableColumn col = table.getColumnModel().getColumn(i);
            if (i == 1){
                col.setPreferredWidth(150);
			} else if (i == 5){ //description	
				col.setPreferredWidth(500);
            } else {
                col.setPreferredWidth(50);
            }
        }
    }

    /**
     * Build the dropdown boxes that show the list of supported types
     */
    protected void buildFieldsComboBoxes(JTable tab){
        ComboTableCellRenderer renderer = new ComboTableCellRenderer();

        // The source chooses which row of SUPPORTED_FIELD_TYPES fills the dropdown, so the offered
        // types depend on the source.
        int i = editor.getSource().getSupportedTypesIndex();

        JComboBox displayType = new JComboBox(Source.SUPPORTED_FIELD_TYPES[i]);
        displayType.setRenderer(renderer);
        TableCellEditor displayTypeEditor = new DefaultCellEditor(displayType);

        // Column 2 is the Type column, and it uses the same renderer for display and inside the
        // combo editor.
        TableColumn column = tab.getColumnModel().getColumn(2);
        column.setCellRenderer(renderer);
        column.setCellEditor(displayTypeEditor);
    }


    protected SourceField createSourceField(){
		//Fix the sequence number.  Ensure it is the highest
		int seq = nextSequence();
        SourceField sourceField = super.createSourceField();
		sourceField.setSourceFieldSeq(seq);
        return sourceField;
	}

	private int nextSequence(){
		// The result is one above the highest existing sequence: for sequences 0, 3 and 1 it
		// returns 4, and with no fields it returns 0. Duplicate or unsorted sequences do not
		// change this.
		int seq = 0;
		for (SourceField sf : editor.getSource().getSourceFields()){
			if (sf.getSourceFieldSeq() >= seq) seq = sf.getSourceFieldSeq() + 1;
		}
		return seq;
	}

}
