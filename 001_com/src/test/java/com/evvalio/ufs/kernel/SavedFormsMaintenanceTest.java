/*
 * Seeds two saved-form records in a fresh repository, runs the saved forms maintenance program
 * through a scheduled task, and checks its log and the remaining rows. Each record is spread over
 * three tables. save_restore_user_headless links a save_restore_user id to a headless id, and that
 * headless id names a save_restore_runtime_headless row. Deleting the expired record therefore has
 * to follow both links.
 */
package com.evvalio.ufs.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.batch.ExecutableTask;
import com.evvalio.ufs.batch.RepositoryFixture;
import com.evvalio.ufs.batch.ScheduledTask;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * The saved forms maintenance task, run as the scheduler runs it, deletes a saved form whose expiry
 * has passed, with its runtime form, and keeps a current one.
 */
public class SavedFormsMaintenanceTest
{
	@Test
	public void expiredSavedFormIsDeletedAndCurrentOneKept() throws Exception
	{
		IUFSServletContextProxy proxy = RepositoryFixture.create();
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		// Each array holds a user id, an expiry and a headless id; the first record's expiry has
		// passed and the second's has not.
		for (String[] row : new String[][] { { "H13OLD_1.20000101_10.00", "20000102", "H13OLD:1:1" }, { "H13NEW_1.20991231_10.00", "20991231", "H13NEW:1:1" } })
		{
			PreparedStatement st = con.prepareStatement("insert into save_restore_user (id, expiry) values (?, ?)");
			st.setString(1, row[0]);
			st.setString(2, row[1]);
			st.executeUpdate();
			st = con.prepareStatement("insert into save_restore_user_headless (user_id, headless_id) values (?, ?)");
			st.setString(1, row[0]);
			st.setString(2, row[2]);
			st.executeUpdate();
			st = con.prepareStatement("insert into save_restore_runtime_headless (id) values (?)");
			st.setString(1, row[2]);
			st.executeUpdate();
		}

		// The task is stored with updateTask before initialiseJavaTask builds the program; the
		// executable gets its proxy and task before run, and run logs under task id 8.
		ScheduledTask task = new ScheduledTask();
		task.setTaskId(8);
		task.setDescription("saved forms maintenance");
		task.setProgramName(SavedFormsMaintenance.class.getName());
		task.setScheduleType(ScheduledTask.SCHEDULE_TYPE_DAILY);
		task.setNextExecutionDate("20000101");
		task.setNextExecutionTime("00:00");
		task.updateTask(proxy);
		ExecutableTask exec = task.initialiseJavaTask();
		exec.setProxy(proxy);
		exec.setTask(task);
		exec.run();

		ResultSet rs = con.createStatement().executeQuery("select task_log from scheduled_task_logs where task_id = 8");
		assertTrue(rs.next());
		assertTrue(rs.getString(1), rs.getString(1).contains("1 obsolete saved form records deleted"));
		// Exactly one row must remain in each table, so the expired record's user, link and
		// runtime rows are all gone.
		for (String table : new String[] { "save_restore_user", "save_restore_user_headless", "save_restore_runtime_headless" })
		{
			rs = con.createStatement().executeQuery("select count(*) from " + table);
			rs.next();
			assertEquals(table, 1, rs.getInt(1));
		}
		// The remaining runtime row is the one linked to the current record.
		rs = con.createStatement().executeQuery("select id from save_restore_runtime_headless");
		rs.next();
		assertEquals("H13NEW:1:1", rs.getString(1));
		con.close();
	}
}
