/*
 * Adds a column field to a table field and registers it with the component's field lists and with
 * the runtime form, in that order. A FormException from the runtime form is shown through
 * DesignerHelper and not rethrown. The column then stays in the table and the component even
 * though the runtime form did not take it.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;

public class AddTableColumnPerform implements Performer
{
	private StandaloneUFSComponent component;
	private TableField tableField;
	private TableColumnFieldI colField;
	private ComponentModel componentModel;

	public AddTableColumnPerform(ComponentModel componentModel, StandaloneUFSComponent component, TableField tableField, TableColumnFieldI colField)
	{
		this.component = component;
		this.componentModel = componentModel;
		this.tableField = tableField;
		this.colField = colField;
	}

	public void perform()
	{
		// The table and component are updated first, so both already hold the column when the
		// runtime form is asked to add its field.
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
