/*
 * Each test starts from a fresh repository holding task 11, stored by storedTask with no schedule.
 * One test writes a log with start and end times and reads it back; the other makes updateTask
 * fail on an oversized description and checks the stored row.
 */
package com.evvalio.ufs.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import org.junit.Test;

/**
 * A task's run logs read back with their start and end, and a task update whose re-insert fails
 * leaves the stored task as it was.
 */
public class ScheduledTaskTest
{
	/**
	 * Stores task 11 and returns it, so a test can change it and update it again.
	 */
	private static ScheduledTask storedTask(IUFSServletContextProxy proxy) throws Exception
	{
		ScheduledTask task = new ScheduledTask();
		task.setTaskId(11);
		task.setDescription("nightly export");
		task.setProgramName(ScheduledTaskLogsMaintenance.class.getName());
		task.setScheduleType(ScheduledTask.SCHEDULE_TYPE_NONE);
		task.updateTask(proxy);
		return task;
	}

	@Test
	public void taskLogsReadBackWithTheirStart() throws Exception
	{
		IUFSServletContextProxy proxy = RepositoryFixture.create();
		ScheduledTask task = storedTask(proxy);
		ScheduledTaskLog log = new ScheduledTaskLog();
		log.setStartDate("20240301");
		log.setStartTime("10:15:00");
		log.setEndDate("20240301");
		log.setEndTime("10:16:00");
		log.writeToLog("done");
		task.setTaskLog(log);
		task.insertTaskLogToDatabase(proxy);

		// Reading back from the database, not from the in-memory log, shows that the start date
		// and both times survive storage.
		Vector logs = task.readTaskLogsFromDatabase(proxy);
		assertEquals(1, logs.size());
		ScheduledTaskLog read = (ScheduledTaskLog) logs.get(0);
		assertEquals("20240301", read.getStartDate());
		assertEquals("10:15:00", read.getStartTime());
		assertEquals("10:16:00", read.getEndTime());
	}

	@Test
	public void failedUpdateKeepsTheTask() throws Exception
	{
		IUFSServletContextProxy proxy = RepositoryFixture.create();
		ScheduledTask task = storedTask(proxy);
		StringBuffer description = new StringBuffer();
		// 30 rounds of ten characters give a 300-character description, too long for its column as
		// the fail message states.
		for (int i = 0; i < 30; i++)
			description.append("0123456789");
		task.setDescription(description.toString());
		try
		{
			// The update must throw FormException; the empty catch accepts that, and any other
			// exception fails the test.
			task.updateTask(proxy);
			fail("a description longer than its column is not stored");
		}
		catch (FormException e)
		{
		}

		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		ResultSet rs = con.createStatement().executeQuery("select description from scheduled_tasks where task_id = 11");
		// After the failed update the row must still exist and keep its first description.
		assertTrue("the task is still stored", rs.next());
		assertEquals("nightly export", rs.getString(1));
		con.close();
	}
}
