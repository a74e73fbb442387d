/*
 * Represents a column of a process table attribute as a process attribute. Every constructor sets
 * the field type to "C". The column records the id of its table attribute. The TableColumnFieldI
 * accessors setTableFieldId and getTableFieldId read and write that same id. The column also gives
 * its name without the prefix of the linked item.
 */
package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * ProcessTableColumnAttribute describes table column attribute or special column
 * attribute used for processes.
 */

public class ProcessTableColumnAttribute extends ProcessAttribute implements TableColumnFieldI
{
	/**
	 * Type code written into fieldType by the constructors, marking this attribute as a table
	 * column.
	 */
	public static final String FIELD_TYPE = "C";
	/**
	 * Id of the owning table attribute, set through either setter pair.
	 */
	private String tableAttributeId;
	
	public static final String PROCESS_ATTRIBUTE_TABLE_COLUMN_TABLE_NAME 	= "workflow_process_tc_attrs";

	public ProcessTableColumnAttribute( int fieldId, StandaloneUFSComponent form )
	{
		this( fieldId, form, false );
	}

	/*package*/ProcessTableColumnAttribute( int fieldId, StandaloneUFSComponent form, boolean runtimeOnly )
	{
		// The runtimeOnly flag is passed unchanged to the ProcessAttribute constructor.
		super(fieldId, form, runtimeOnly);
		fieldType = FIELD_TYPE;
	}
	
	public ProcessTableColumnAttribute( StandaloneUFSComponent formIn, int fieldIdIn, ResultSet rs, Connection connection ) throws PersistenceException
	{
		super( formIn, fieldIdIn, rs, connection );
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
	
	public boolean isControlField()
	{
		return false;
	}
	
	public void setTableFieldId( String tableFieldId )
	{
		this.setTableAttributeId( tableFieldId );
	}
	
	public String getTableFieldId()
	{
		return this.getTableAttributeId();
	}
	
	public String getNameWithoutPrefix()
	{
		// Remove the item the table was linked to from the field name. Truncate before and including the first dash.
		int separatorIndex = fieldName.indexOf( "-" );
		// Example: "orders-amount" gives "amount". With no dash, indexOf returns -1, so the whole
		// name comes back.
		return fieldName.substring( separatorIndex + 1 );
	}
	
	public void setTableAttributeId( String tableAttributeId )
	{
		this.tableAttributeId = tableAttributeId;
	}
	
	public String getTableAttributeId()
	{
		return tableAttributeId;
	}
	
	public String getObjectTypeDescription()
	{
		return "Table column";
	}
}
