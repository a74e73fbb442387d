package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.utility.DateFormat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This Class <code>ScheduledTaskLogsMaintenance</code> is responsible
 * for removing old scheduled task log entries. The number of days worth of
 * logs to retain can be passed as a parameter
 * 
 * 
 */
public class ScheduledTaskLogsMaintenance extends com.evvalio.ufs.batch.ExecutableTask
{

/** The PARAMETER_NO_DAYS. */
private static final String		PARAMETER_NO_DAYS		= "NO_DAYS";
/** Description. */
private static final String		PARAMETER_NO_DAYS_DESCRIPTION	= "Number of days";
/** Defaultn number of days to retain. */
private static final int	DEFAULT_NO_DAYS		= 30;

/** Delete records older than day specified. */
private static final String	DELETE_TASK_LOGS_SQL	= "delete from scheduled_task_logs where end_date < ?";

/**
 * Delete any task log records prior to the specified date
 * @param beforeDate Date in YYYYMMDD format
 * 
 * @throws ScheduledTaskAbortException Thrown to abort scheduled task
 */
private void deleteLogs(String beforeDate) throws ScheduledTaskAbortException
{
// Deletes rows whose end_date string sorts before beforeDate and logs how many were removed. Any
// SQLException or FormException is logged and turned into ScheduledTaskAbortException.
Connection con = null;
PreparedStatement  stmt = null;
int count = 0;

	try
	{		
		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		
		stmt = con.prepareStatement(DELETE_TASK_LOGS_SQL);	
		stmt.setString(1, beforeDate);
		count = stmt.executeUpdate();
	
		log(Integer.toString(count) + " scheduled task logs deleted");
	}
	catch (SQLException se)
	{
			log("SQL error deleting scheduled task logs records from database");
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
			// stmt or con may still be null if obtaining them threw; any exception from close is
			// ignored.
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
Integer		noDaysInt	= null;
int		noDays		= 0;
String		beforeDate	= null;

	// NO_DAYS is optional; when it is unset, 30 days of logs are kept.
	noDaysInt = (Integer) getParameterValue(PARAMETER_NO_DAYS);
	if (noDaysInt == null)
	{
		noDays = DEFAULT_NO_DAYS;
	}
	else
	{
		noDays = noDaysInt.intValue();
	}
	
	beforeDate = getBeforeDate(noDays);
	// beforeDate is yyyyMMdd. It is logged as day, month and year joined by
	// DateFormat.DATE_DELIMITER.
	log("Deleting scheduled task logs older than " + beforeDate.substring(6) +
								DateFormat.DATE_DELIMITER + beforeDate.substring(4, 6) +
								DateFormat.DATE_DELIMITER + beforeDate.substring(0, 4));
	
	deleteLogs(beforeDate);

	return 0;
}

/** Get date before which the logs will be deleted
 * @param noDays Number of days to keep
 * 
 * @return Oldest date to retain
 */
private String getBeforeDate(int noDays)
{
// Returns today minus noDays as yyyyMMdd. Month and day are padded to two digits: "0" + "7"
// becomes "07", and "0" + "12" gives "012", which keeps "12". The fixed width lets the string
// comparison in the delete follow date order. A negative noDays moves the date forward.
Calendar now = null;
String		beforeDate	= null;
String		dd	= null;
String		mm	= null;
String		yyyy	= null;

	now = Calendar.getInstance();
	now.add(Calendar.DAY_OF_MONTH, -noDays);
	dd = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
	mm = String.valueOf(now.get(Calendar.MONTH) + 1);
	yyyy = String.valueOf(now.get(Calendar.YEAR));
	mm = "0" + mm;
	dd = "0" + dd;
	mm = mm.substring(mm.length() - 2);
	dd = dd.substring(dd.length() - 2);
	beforeDate = yyyy + mm + dd;
	
	return beforeDate;	
}
/* (non-Javadoc)
 * @see com.evvalio.ufs.batch.ExecutableTask#getParameters()
 */
@Override
public List getParameters()
{
ArrayList list = new ArrayList(1);
ScheduledTaskParameter parm = new ScheduledTaskParameter(PARAMETER_NO_DAYS, "Integer", PARAMETER_NO_DAYS_DESCRIPTION);

	list.add(parm);

	return list;
}
}
