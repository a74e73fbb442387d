/*
 * Shows a custom source's resource parameters in a two-column table inside a titled, scrollable
 * form panel. The table's rows come from a ParametersTableModel built from the editor.
 * setResourceParameter writes into that model, refreshes the table and marks the editor modified,
 * while getResourceParameters reads the model's map back. stopEdits hands the table to
 * DesignerFunctionFrame.stopTableEdit.
 */
package com.evvalio.ufs.designer.client.customSource;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.CustomSource;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Displays CustomSourceEditor resource parameters. 
 */
public class ResourceParametersPanel extends	JPanel {

	private static final String RESOURCE_PARAMETERS_LABEL = "Resource parameters (as defined by the implementing class)";
	private CustomSourceEditor editor;
	private JTable paramTable;
	private ParametersTableModel paramsTableModel;

	public ResourceParametersPanel(CustomSourceEditor editor) {
		super(new BorderLayout());
		this.editor = editor;
		initialise();
	}

	private void initialise() {
        paramsTableModel = new ParametersTableModel(editor);
        paramTable = new JTable(paramsTableModel);
		// Must run after the JTable exists, since it reads columns 0 and 1 from the table's column
		// model; a model with fewer than two columns would make getColumn(1) throw.
		setColumnWidths(paramTable);
		
		// One growing column of at least 50dlu between two 5dlu margins, and a single 100dlu row;
		// the scroll pane goes in the middle cell (2,1).
		FormLayout layout = new FormLayout("5dlu, 50dlu:grow, 5dlu", "100dlu");
        PanelBuilder builder = new PanelBuilder(layout); 
        builder.setBorder(BorderFactory.createTitledBorder(RESOURCE_PARAMETERS_LABEL));
        CellConstraints cc = new CellConstraints();
        
        builder.add(new JScrollPane(paramTable), cc.xy(2,1));
        add(builder.getPanel(),BorderLayout.CENTER);
	}
	
    public void stopEdits() {
        DesignerFunctionFrame.stopTableEdit(paramTable);
    }

	
	public HashMap<String, String> getResourceParameters() {
		return paramsTableModel.getParamsMap();
	}
	
	
	private void setColumnWidths(JTable table) {
		TableColumn col1 = table.getColumnModel().getColumn(0);
		col1.setPreferredWidth(70);
		TableColumn col2 = table.getColumnModel().getColumn(1);
		col2.setPreferredWidth(700);
	}

	
	/**
	 * Refreshes every row, then flags the editor as modified so the change counts as unsaved.
	 */
	private void fireDataChanged() {
		paramsTableModel.fireTableDataChanged();
		editor.setModified(true);
	}
	
	
	/**
	 * Only names the custom source declares are accepted. A null list of possible names means any
	 * name is accepted. A name the model does not hold yet is added as a new row.
	 */
	public void setResourceParameter(String param, String value) {
		
		try {
			CustomSource customSource = editor.getSource();
			Collection<String>possibles = customSource.getPossibleParameterNames();
			if(possibles == null || possibles.contains(param)) {
				paramsTableModel.setParameter(param, value);
				fireDataChanged();
			}
		} catch (FormException e) {
			// A FormException from getSource or getPossibleParameterNames is shown to the user as
			// an error, and the parameter is left unchanged.
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		}
	}
}
