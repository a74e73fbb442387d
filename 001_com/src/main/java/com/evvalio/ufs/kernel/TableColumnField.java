/*
 * A form field that stands for one column of a table field. It records the name of its owning
 * table in tableFieldId and carries a type code of its own. When a copied fragment is pasted,
 * attachToComponent picks one of three ways to rename and attach the column. When the fragment is
 * detached, detachFormFragment first runs the base detach and then looks the table up by that name
 * to remove the column from it.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.copypaste.FormFragmentPasteStatus;
import com.evvalio.ufs.designer.client.copypaste.PasteOptions;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.runtime.controls.FormFragment;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.ResultSet;

public class TableColumnField extends FormField
		implements
			TableColumnFieldI
{
	/**
	 * Type code that every constructor writes into fieldType.
	 */
	public static final String FIELD_TYPE = "C";


	/**
	 * Name of the owning table field. It is the key for getFieldByName lookups and for the
	 * changed-prefix map used during paste.
	 */
	private String tableFieldId;

	public TableColumnField(int fieldID,
							StandaloneUFSComponent form,
							boolean initTexts)
	{
		super(fieldID, form, initTexts);
		fieldType = FIELD_TYPE;
	}

	public TableColumnField(	StandaloneUFSComponent formIn,
								int fieldIdIn,
								ResultSet rs,
								Connection con)
			throws PersistenceException
	{
		super(formIn, fieldIdIn, rs, con);
		fieldType = FIELD_TYPE;
	}

	public TableColumnField(String fieldName, String inputFormat, StandaloneUFSComponent form)
	{
		super(fieldName, inputFormat, form);
		fieldType = FIELD_TYPE;
	}

	public TableColumnField()
	{
		fieldType = FIELD_TYPE;
	}

	public boolean isTableColumn()
	{
		return true;
	}

	public boolean isColumnField()
	{
		return true;
	}

	public void setTableFieldId(String tableFieldId)
	{
		this.tableFieldId = tableFieldId;
	}

	public String getTableFieldId()
	{
		return tableFieldId;
	}

	/**
	 * Cuts at the first "-" only: "T1-amount" gives "amount" and "T1-a-b" gives "a-b". With no
	 * "-", indexOf returns -1, so substring(0) returns the whole name.
	 */
	public String getNameWithoutPrefix()
	{
		int separatorIndex = fieldName.indexOf("-");
		return fieldName.substring(separatorIndex + 1);
	}

	public String getObjectTypeDescription()
	{
		return "Table column";
	}

	/**
	 * Supplies a no-argument TableColumnField, so the new instance already has the column type
	 * code.
	 */
	protected FormField makeNewInstance()
	{
		return new TableColumnField();
	}



	/**
	 * Returns -1 when no branch attaches the column. In every branch the name is rewritten before
	 * super.attachToComponent runs, so that call sees the prefixed name.
	 */
	public int attachToComponent(StandaloneUFSComponent component,
								 FormFragment fragment,
								 PasteOptions options,
								 FormFragmentPasteStatus status)
	{
		int newFieldId = -1;
		// Columns pasted without their table go under the paste target, which is cast to
		// TableField and receives the column after attaching.
		if (fragment.containsOrphanedTableColumns())
		{
			TableField tableField = (TableField) fragment.getPasteTarget();
			String prefix = FieldNameUtility.makeTableColumnPrefix(tableField.getTableColumnPrefix());
			fieldName = FieldNameUtility.addTableColumnPrefix(prefix, fieldName);
			newFieldId = super.attachToComponent(component, fragment, options, status);
			tableField.addTableColumnField(this);
		}
		else if (status.tableFieldHasBeenPasted(this, component))
		{
			String newPrefix = status.getChangedTablePrefixes().get(tableFieldId);
			if(newPrefix!=null)
			{
				String newFullPrefix = FieldNameUtility.makeTableColumnPrefix(newPrefix);
				fieldName = FieldNameUtility.addTableColumnPrefix(newFullPrefix, fieldName);
			}
			newFieldId = super.attachToComponent(component, fragment, options, status);
		}
		else if (fragment.componentNamesMatch(component.getId()))
		{
			FormField f = component.getFieldByName(tableFieldId);
			if (f != null && f.isTableField())
			{
				TableField tf = (TableField) f;
				newFieldId = super.attachToComponent(component, fragment, options, status);
				tf.addTableColumnField(this);
			}
		}
		return newFieldId;
	}

	/**
	 * Carries the table name over to the copy, because attachToComponent and detachFormFragment
	 * look the table up by it.
	 */
	public FormField shallowCloneForCopy()
	{
		TableColumnField col = (TableColumnField) super.shallowCloneForCopy();
		col.setTableFieldId(getTableFieldId());
		return col;
	}

	public void detachFormFragment(FormFragment formFragment, boolean texts)
	{
		super.detachFormFragment(formFragment, texts);
		// now detach from table
		TableField table = (TableField)getRootComponent().getFieldByName(tableFieldId);
		table.removeColumnFromTable(this);
	}


}
