/*
 * Shows the commands a custom source implements, in a scrolling table inside a titled, bordered
 * panel. The table model is built from the editor once, in the constructor. stopEdits acts on that
 * table, and getCommands reads from that model.
 */
package com.evvalio.ufs.designer.client.customSource;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.mapping.CustomSourceCmd;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 *Display the commands a custom source implements.
 */
public class ResourceCommandsPanel extends JPanel 
{
	private static final String COMMANDS_TABLE = "Implemented FPL script commands";
	private CustomSourceEditor editor;
	private JTable commandsTable;
	private CustomSourceCommandsModel commandsTableModel;
	
	/**
	 * Constructor
	 * @param editor
	 */
	public ResourceCommandsPanel(CustomSourceEditor editor)
	{
		super(new BorderLayout());
		this.editor = editor;
		initialise();
	}
	
	/**
	 * Add content and compose GUI
	 */
	private void initialise()
	{
		// initialise is called only from the constructor, so this model is built once per panel.
		commandsTableModel = new CustomSourceCommandsModel(editor);
		commandsTable = new JTable(commandsTableModel);
		setColumnWidths(commandsTable);

		// The single column is at least 50dlu wide and grows with the panel, with 5dlu margins on
		// each side. The row height is fixed at 70dlu, so the table scrolls past that height.
		FormLayout layout = new FormLayout("5dlu, 50dlu:grow, 5dlu", "70dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setBorder(BorderFactory.createTitledBorder(COMMANDS_TABLE));
		CellConstraints cc = new CellConstraints();
		builder.add(new JScrollPane(commandsTable), cc.xy(2, 1));
		
		add(builder.getPanel(), BorderLayout.CENTER);
	}

	/**
	 * Set the column widths on the panel
	 * @param table
	 */
	private void setColumnWidths(JTable table)
	{
		// The model must have at least two columns, or getColumn fails for index 1.
		TableColumn col1 = table.getColumnModel().getColumn(0);
		col1.setPreferredWidth(70);

		TableColumn col2 = table.getColumnModel().getColumn(1);
		col2.setPreferredWidth(700);
	}
	
	/**
	 * Stop any table edits
	 */
	public void stopEdits()
	{
		DesignerFunctionFrame.stopTableEdit(commandsTable);
	}

	/**
	 * Delegates to the model built in initialise.
	 */
	public Vector<CustomSourceCmd> getCommands()
    {
        return commandsTableModel.getCommands();
    }
}
