package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.ufs.workflow.server.process.ProcessAttribute;
import com.evvalio.ufs.workflow.server.process.ProcessTableAttribute;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Handles process attribute / table attribute selection for mapping a subprocess attribute
 * to a parent process attribute or table attribute.
 * @see ProcessParamsMappingPanel
 */
public class AttributeOrTableAttributeCellEditor extends AbstractCellEditor implements TableCellEditor {

	/** Panel with mapping info */
	private ProcessParamsMappingPanel mappingPanel;

	/** Index of the column that holds the subprocess attribute name in the subprocess mapping table. */
	private int subProcAttrColumnIndex;

	/** true if the mapping table that this editor is editing is used for input mapping */
	private boolean input;

	/** Combo box with list of process attribute names */
	private JComboBox attributesCombo;

	/** Combo box with list of process table attribute names */
	private JComboBox tablesCombo;

	/** Currently active combo box */
	private JComboBox currentCombo;

	/**
	 * Constructor
	 * @param mappingPanel			Panel with mapping info
	 * @param attributesCombo	Combo box with list of process attribute names
	 * @param tablesCombo			Combo box with list of process table attribute names
	 * @param subProcAttrColumnIndex	Index of the column that holds the subprocess attribute
	 * 		names in the subprocess mapping table.
	 * @param isInput						true for mapping tables for input mapping
	 */
	public AttributeOrTableAttributeCellEditor(ProcessParamsMappingPanel mappingPanel,
														JComboBox attributesCombo, JComboBox tablesCombo,
														int subProcAttrColumnIndex, boolean isInput)
	{
		this.mappingPanel = mappingPanel;
		this.attributesCombo = attributesCombo;
		this.tablesCombo = tablesCombo;
		this.subProcAttrColumnIndex = subProcAttrColumnIndex;
		this.input = isInput;
	}

	/**
	 * Chooses the editor combo from the type of the subprocess parameter in the same row. The
	 * row's name is read from subProcAttrColumnIndex.
	 */
	public Component getTableCellEditorComponent(
		JTable table, Object value, boolean isSelected, int row, int column)
	{
		// Get the subprocess attribute in the row and check its type
		String subProcAttrName = (String) table.getValueAt(row, subProcAttrColumnIndex);
		String paramType = null;

		// Find the parameter type
		if (input)	{
			paramType = mappingPanel.getInParamType(subProcAttrName);
		}
		else	{
			paramType = mappingPanel.getOutParamType(subProcAttrName);
		}

		// If the parameter represents a process attribute, we use the process
		// attribute combo box as editor; for a table attribute we use the table combo box.
		if (ProcessAttribute.class.getName().equals(paramType))	{
			currentCombo = this.attributesCombo;
		}
		else if (ProcessTableAttribute.class.getName().equals(paramType)) {
			currentCombo = this.tablesCombo;
		}

		return currentCombo;
	}

	public Object getCellEditorValue()
	{
		// Reads from whichever combo the last getTableCellEditorComponent call chose.
		return currentCombo.getSelectedItem();
	}
}
