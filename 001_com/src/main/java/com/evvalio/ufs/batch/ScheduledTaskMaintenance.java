package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This Class <code>ScheduledTaskMaintenance</code> Is reponsible for removing one off tasks that 
 * have been executed.
 *
 */
public class ScheduledTaskMaintenance extends com.evvalio.ufs.batch.ExecutableTask
{
/** Delete tasks that have been run. */
private static final String		DELETE_TASKS_SQL	=
	"delete from scheduled_tasks where schedule_type = 'O' and triggerable != 'Y' and next_execution_date is null";

/**
 * Delete any one off task records that have run 
 * 
 * @throws ScheduledTaskAbortException Thrown to abort scheduled task
 */
private void deleteTasks() throws ScheduledTaskAbortException
{
// Removes one-off tasks (schedule_type 'O') that are not triggerable and have no
// next_execution_date. Rows with a null triggerable are kept, since != is never true for null in
// SQL.
Connection con = null;
PreparedStatement  stmt = null;
int count;

	try
	{		
		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		
		stmt = con.prepareStatement(DELETE_TASKS_SQL);		
		count = stmt.executeUpdate();
	
		log(Integer.toString(count) + " tasks deleted");
	}
	catch (SQLException se)
	{
			log("SQL error deleting scheduled task records from database");
			log(se.getMessage());
			throw new ScheduledTaskAbortException();
	}
	catch (FormException fe)
	{
		log(fe.getMessage());
		throw new ScheduledTaskAbortException();
	}
	finally
	{
		try
		{
			stmt.close();
		}
		catch (Exception ex)
		{
		}
		try
		{
			con.close();
		}
		catch (Exception ex)
		{
		}
	}
}

/* (non-Javadoc)
 * @see com.evvalio.ufs.batch.ExecutableTask#execute()
 */
@Override
public int execute() throws ScheduledTaskAbortException
{
	// Returns 0 only after the delete succeeds; failures throw instead.
	deleteTasks();
	return 0;
}

/* (non-Javadoc)
 * @see com.evvalio.ufs.batch.ExecutableTask#getParameters()
 */
@Override
public List getParameters()
{
ArrayList	list;

	// This task takes no parameters.
	list = new ArrayList(0);
	return list;
}
}
