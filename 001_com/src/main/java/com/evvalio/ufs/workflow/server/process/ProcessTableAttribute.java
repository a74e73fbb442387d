/*
 * Adapts the kernel table field for use as a process attribute. It is never a display or control
 * field and has display type "NONE". Its mappings are ProcessAttributeMapping objects. Its
 * parameter flag reads and writes the workflow in-parameter flag.
 */
package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.ResultSet;

public class ProcessTableAttribute extends TableField
{
	public ProcessTableAttribute( JobContext jobContextIn, int attributeIdIn, ResultSet resultSet, Connection connection ) throws PersistenceException
	{
		super( jobContextIn, attributeIdIn, resultSet, connection );
	}

	public ProcessTableAttribute( int attributeIdIn, JobContext jobContextIn )
	{
		super( attributeIdIn, jobContextIn, false );
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.kernel.TableField#isDisplayField()
	 */
	public boolean isDisplayField()
	{
		return false;
	}

	public boolean isControlField()
	{
		return false;
	}

	/**
	 * Called by the TableField machinery when a mapping is created, so the mappings of a process
	 * table refer back to this attribute.
	 */
	protected FieldMapping createNewFieldMapping( String sourceId, String sourceFieldId, String id )
	{
		return new ProcessAttributeMapping( this, sourceId, sourceFieldId, id );
	}

	public String getDisplayType()
	{
		return "NONE";
	}
	public boolean isParameterField() { return isWorkflowInParameter(); }
	public void setParameter( boolean b ) { setWorkflowInParameter( b ); }
	
	/**
	 * Returns the process version of the owning job context.
	 */
	public int getProcessVersion()
	{
		// Requires the root component to be a JobContext; any other root throws
		// ClassCastException.
		return  ((JobContext) rootComponent).getProcessVersion();
	}
	
	
}
