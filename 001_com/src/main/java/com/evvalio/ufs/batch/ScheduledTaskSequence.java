package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

/**
 * Requests new ids for scheduled task ensuring that no two tasks will be given the same id.
 * 
 * 
 * 
 */
public class ScheduledTaskSequence
{

/** The proxy. */
IUFSServletContextProxy	proxy;

// SQL to fetch current task sequence
/** The Constant FETCH_SEQUENCE_SQL. */
private static final String	FETCH_SEQUENCE_SQL	=
	"select next_task_id from scheduled_task_sequence";
// SQL to update task sequence
/** The Constant UPDATE_SEQUENCE_SQL. */
private static final String	UPDATE_SEQUENCE_SQL	=
	"update scheduled_task_sequence set next_task_id = ?";
// SQL to lock the task sequence row until the transaction ends
/** The Constant LOCK_SEQUENCE_SQL. */
private static final String	LOCK_SEQUENCE_SQL	=
	"update scheduled_task_sequence set next_task_id = next_task_id";

/**
 * Constructor.
 * @param proxy
 */
public ScheduledTaskSequence(IUFSServletContextProxy proxy)
{
	this.proxy = proxy;
}

/** Increment sequence number and return
 * the current value
 * 
 * @return Sequence number before the increment
 *  
 * @throws FormException Thrown on database error
 */
public synchronized int incrementSequence() throws FormException
{
// Reads next_task_id, writes it back plus one and returns the value read. For example, 41 stored
// gives 42 stored and 41 returned. synchronized serialises calls on this instance only; the read
// and the update run in one transaction that first locks the sequence row.
int											nextTaskId	= 0;
int											thisTaskId	= 0;
Connection											con	= null;
PreparedStatement									stmt	= null;
ResultSet											rs		= null;
boolean												wasAutoCommit	= true;

	try
	{		
		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

		// Fetch initial sequence
		try
		{			
			wasAutoCommit = con.getAutoCommit();
			con.setAutoCommit(false);
			stmt = con.prepareStatement(LOCK_SEQUENCE_SQL);
			stmt.executeUpdate();
			stmt.close();
			stmt = con.prepareStatement(FETCH_SEQUENCE_SQL);
			rs = stmt.executeQuery();
			
			// With several rows the last one read wins. With none, thisTaskId stays 0 and the
			// update changes no rows.
			while (rs.next())
			{
				thisTaskId = rs.getInt("next_task_id");
			}
		}
		catch (SQLException se)
		{ 
			ELogger.log(Level.ERROR, "SQL error on statement " +FETCH_SEQUENCE_SQL, false );
			ELogger.log(Level.ERROR, se.getMessage(), false );
	
			throw new FormConstructionException("SQL error reading task sequence "+
												se.getMessage() );
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch (Exception ex)
			{
			}
			try
			{
				stmt.close();
			}
			catch (Exception ex)
			{
			}
		}
		nextTaskId = thisTaskId + 1;
		
		// Increment sequence
		try
		{			
			// stmt is reused; the fetch statement was already closed in the finally above.
			stmt = con.prepareStatement(UPDATE_SEQUENCE_SQL);
			stmt.setInt(1, nextTaskId);
			stmt.executeUpdate();
			con.commit();
		}
		catch (SQLException se)
		{ 
			ELogger.log(Level.ERROR, "SQL error on statement " + UPDATE_SEQUENCE_SQL, false );
			ELogger.log(Level.ERROR, se.getMessage(), false );

			throw new FormConstructionException("SQL updating task sequence - " +
												se.getMessage() );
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
		}
	}
	finally
	{
		try
		{
			con.rollback();
		}
		catch (Exception ex)
		{
		}
		try
		{
			con.setAutoCommit(wasAutoCommit);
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
	return thisTaskId;
}
}
