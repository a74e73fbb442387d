/*
 * Table model listing a custom source's commands in two columns: the command and its description.
 * Rows come from a sorted Vector built from the source's command map at construction. It holds the
 * same command objects, so an accepted description is written straight onto the source's command
 * and marks the editor modified.
 */
package com.evvalio.ufs.designer.client.customSource;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.mapping.CustomSourceCmd;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class CustomSourceCommandsModel extends AbstractTableModel
{
	private Vector<CustomSourceCmd> commands;

	private CustomSourceEditor editor;

	public static final int COMMAND = 0;
	public static final int COMMAND_DESCRIPTION = 1;

	public static final String columnHeaders[] = { 
		"Command", 
		"Description", 
	};

	public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;
 
	public static final char[] mnemonics = { 'C', 'D' };
 
	public static final Class[] columnClasses = { 
		String.class, 
		String.class,
	};


	public CustomSourceCommandsModel(CustomSourceEditor editor)
	{
		this.editor = editor;
		// Sorted by CustomSourceCmd's natural ordering. Commands added to the source afterwards
		// only appear in a newly built model.
		this.commands = new Vector<CustomSourceCmd>(editor.getSource().getCommands().values());

		Collections.sort(commands);
	}

	public Class getColumnClass(int col) {
		return columnClasses[col];
	}

	public int getColumnCount() {
		return columnHeaders.length;
	}

	public String getColumnName(int col) {
		return columnHeaders[col];
	}

	public int getRowCount() {
		return commands.size(); 
	}

	public Object getValueAt(int row, int col) {

		CustomSourceCmd csc = commands.get(row);

		switch(col){

			case COMMAND:
				return csc.getCommand();
			case COMMAND_DESCRIPTION:
				return csc.getCommandDescription();
			default:
				return null;
		}
	}

	/**
	 * Only the description column can be edited, and only while the editor is not read-only.
	 */
	public boolean isCellEditable(int row, int col)
	{
		switch (col)
		{
			case COMMAND:
				return false;
			case COMMAND_DESCRIPTION:
				return !editor.isReadOnly();
			default:
				return false;
		}
	}

	public void setValueAt(Object value, int row, int col)
	{
		CustomSourceCmd csc = commands.get(row);
		
		switch(col)
		{
			// Reached only through direct calls, since isCellEditable refuses this column.
			case COMMAND:
				csc.setCommand((String) value);
				break;
			
			case COMMAND_DESCRIPTION:
				
				String originalDesc = csc.getCommandDescription();
				String newDesc = (String) value;

				// An unchanged description is ignored, so the editor is not marked modified for
				// nothing. A changed one must pass checkLength with a 2000 limit before it is
				// stored.
				if(!StringUtil.areStringsEqual(originalDesc, newDesc))
				{
					if(DesignerFunctionFrame.checkLength(columnHeaders[COMMAND_DESCRIPTION], 
							newDesc, 2000))
					{
						csc.setCommandDescription(newDesc);
						editor.setModified(true);
					}
				}
			default:
				break;
		}
	}

	public Vector<CustomSourceCmd> getCommands()
	{
		return commands;
	}
}
