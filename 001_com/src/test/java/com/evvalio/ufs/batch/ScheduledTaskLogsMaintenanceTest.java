/*
 * Stores a daily task with a next run date long past and one old log row, asks for the due tasks
 * as of today at 23:59, runs the found task's program directly, then checks the log rows and the
 * task's next run date in the repository.
 */
package com.evvalio.ufs.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.DateFormat;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import org.junit.Test;

/**
 * A scheduled task that is due is found the way the Scheduler finds it, runs, and writes its log
 * row; the logs maintenance task deletes the old log row and moves the task to its next run.
 */
public class ScheduledTaskLogsMaintenanceTest
{
	@Test
	public void dueTaskRunsAndWritesItsLog() throws Exception
	{
		IUFSServletContextProxy proxy = RepositoryFixture.create();
		String today = DateFormat.getDateyyyymmdd(new CalendarDate());

		ScheduledTask task = new ScheduledTask();
		task.setTaskId(7);
		task.setDescription("logs maintenance");
		task.setProgramName(ScheduledTaskLogsMaintenance.class.getName());
		task.setScheduleType(ScheduledTask.SCHEDULE_TYPE_DAILY);
		// A next run in the past makes the task due whatever day the test runs.
		task.setNextExecutionDate("20000101");
		task.setNextExecutionTime("00:00");
		task.updateTask(proxy);

		// Dated 1999, this log row is the one the maintenance run is expected to delete.
		ScheduledTaskLog old = new ScheduledTaskLog();
		old.setStartDate("19990101");
		old.setEndDate("19990101");
		old.writeToLog("an old run");
		task.setTaskLog(old);
		task.insertTaskLogToDatabase(proxy);

		Vector due = ScheduledTask.getTasksToRun(today, "23:59", proxy);
		assertEquals(1, due.size());
		ScheduledTask dueTask = (ScheduledTask) due.get(0);
		// The program is created from the task's program name and gets the proxy and the task
		// before run is called.
		ExecutableTask exec = dueTask.initialiseJavaTask();
		exec.setProxy(proxy);
		exec.setTask(dueTask);
		exec.run();

		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		ResultSet rs = con.createStatement().executeQuery("select end_date, task_log from scheduled_task_logs where task_id = 7 order by end_date desc");
		assertTrue(rs.next());
		assertEquals(today, rs.getString(1));
		assertTrue(rs.getString(2), rs.getString(2).contains("1 scheduled task logs deleted"));
		assertTrue("only the new log row remains", !rs.next());
		rs = con.createStatement().executeQuery("select next_execution_date from scheduled_tasks where task_id = 7");
		assertTrue(rs.next());
		// Dates are yyyymmdd strings, so string comparison orders them by date; the next run must
		// lie after today.
		assertTrue(rs.getString(1).compareTo(today) > 0);
		con.close();
	}
}
