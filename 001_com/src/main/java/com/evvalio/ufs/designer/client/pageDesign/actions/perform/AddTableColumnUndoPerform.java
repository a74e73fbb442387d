/*
 * Reverses a table column addition in four steps: it removes the column's texts, detaches the
 * column from the table, drops it from the component, and removes its runtime field.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;

public class AddTableColumnUndoPerform implements Performer
{
	private StandaloneUFSComponent component;
	private TableField tableField;
	private TableColumnFieldI colField;
	private ComponentModel componentModel;

	public AddTableColumnUndoPerform(ComponentModel componentModel, StandaloneUFSComponent component, TableField tableField, TableColumnFieldI colField)
	{
		this.componentModel = componentModel;
		this.component = component;
		this.tableField = tableField;
		this.colField = colField;
	}

	public void perform()
	{
		// Texts are deleted while the column is still attached to the table and the component.
		colField.deleteOwnedElementTexts();
		tableField.removeColumnFromTable(colField);
		component.removeField(colField);
		componentModel.getRuntimeForm().removeRuntimeField(colField);
	}
}
