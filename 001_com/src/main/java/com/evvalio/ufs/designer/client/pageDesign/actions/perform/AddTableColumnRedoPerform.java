/*
 * Re-adds a table column field as a redo step. It first restores the texts that belonged to the
 * column, then runs the same table, component and runtime form updates as the plain add. A
 * FormException from the runtime form is reported through DesignerHelper and swallowed, so the
 * earlier steps stay in place.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;

import java.util.Collection;

public class AddTableColumnRedoPerform implements Performer
{
	private StandaloneUFSComponent component;
	private TableField tableField;
	private TableColumnFieldI colField;
	private ComponentModel componentModel;
	/**
	 * Raw collection of the column's texts, passed unchecked to the texts manager.
	 */
	private Collection dependentTexts;

	public AddTableColumnRedoPerform(ComponentModel componentModel, StandaloneUFSComponent component, TableField tableField, TableColumnFieldI colField, Collection dependentTexts)
	{
		this.component = component;
		this.componentModel = componentModel;
		this.tableField = tableField;
		this.colField = colField;
		this.dependentTexts = dependentTexts;
	}

	public void perform()
	{
		// Texts go through the texts manager of the column's own root component, not through the
		// component field, and are restored before the column is reattached.
		colField.getRootComponent().getComponentTextsManager().addComponentTextsForContainer(dependentTexts);

		tableField.addTableColumnField(colField);
		component.addFieldToLists(colField);
		try
		{
			componentModel.getRuntimeForm().addNewRuntimeField(colField);
		}
		catch (FormException e)
		{
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		}
	}
}
