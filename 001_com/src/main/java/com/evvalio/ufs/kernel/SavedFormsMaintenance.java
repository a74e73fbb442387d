/*
 * A batch task that purges saved-form user records whose expiry is earlier than today, together
 * with the headless data linked to them. One connection is shared across four ordered steps. First
 * it collects the headless ids linked to expired users. Next it deletes the link rows, then the
 * user rows. Last it deletes each collected runtime row that no remaining link still references. A
 * FormException or SQLException is logged and turns into ScheduledTaskAbortException.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.batch.ExecutableTask;
import com.evvalio.ufs.batch.ScheduledTaskAbortException;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.DateFormat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is called from the UFS Batch scheduler to delete obsolete saved
 * form user information from the repository database.
 */

public class SavedFormsMaintenance extends ExecutableTask {
	/**
	 * Strict less-than on today's formatted date, so records that expire today are kept until a
	 * later run.
	 */
	private static final String DELETE_OBSOLETE_SAVED_FORM_SQL = "delete from save_restore_user where expiry < ?";
	private static final String GET_HEADLESS_IDS = "select distinct headless_id from save_restore_user_headless where user_id in"
			+ " (select id from save_restore_user where expiry < ?)";
	private static final String DELETE_USER_HEADLESS_DATA = "delete from save_restore_user_headless where user_id in"
			+ " (select id from save_restore_user where expiry < ?)";
	/**
	 * The not-exists clause keeps runtime headless data still linked to any surviving user.
	 */
	private static final String DELETE_RUNTIME_HEADLESS_DATA = "delete from save_restore_runtime_headless where id = ?"
			+ " and not exists (select user_id from save_restore_user_headless where headless_id = ?)";

	@Override
	public int execute() throws ScheduledTaskAbortException {
		Connection con = null;
		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			// Must run before any delete, because the lookup finds ids through expired user rows
			// that the later steps remove.
			ArrayList<String> headlessIds = getHeadlessIdsToDelete(con);
			// Link rows go before the user rows, because their subquery selects ids from the
			// expired users.
			deleteSaveRestoreUserHeadlessData(con);
			// Only the user-row count is reported; link and runtime deletions are not counted.
			int count = deleteSaveRestoreRecords(con);
			// Runs last, so the not-exists check sees only the links that survived the earlier
			// steps.
			deleteSaveRestoreRuntimeHeadlessData(con, headlessIds);
			log(count + " obsolete saved form records deleted");
			// Returns 0 on success; the count appears only in the log.
			return 0;
		} catch (FormException fe) {
			log(fe.getMessage());
			throw new ScheduledTaskAbortException();
		} catch (SQLException e) {
			log(e.getMessage());
			throw new ScheduledTaskAbortException();
		} finally {
			try {
				if (con != null)
					con.close();
			} catch (Exception e) {
			} // swallow
		}
	}

	private void deleteSaveRestoreUserHeadlessData(Connection con) throws SQLException {
		PreparedStatement stmt = null;
		try {
			String today = DateFormat.getDateyyyymmdd(new CalendarDate());
			stmt = con.prepareStatement(DELETE_USER_HEADLESS_DATA);
			stmt.setString(1, today);
			stmt.executeUpdate();
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			} // swallow
		}
	}

	private void deleteSaveRestoreRuntimeHeadlessData(Connection con, ArrayList<String> headlessIds)
			throws SQLException {

		// One statement per collected id; an empty list deletes nothing.
		for (String headlessId : headlessIds) {
			PreparedStatement stmt = null;
			try {
				stmt = con.prepareStatement(DELETE_RUNTIME_HEADLESS_DATA);
				stmt.setString(1, headlessId);
				stmt.setString(2, headlessId);
				stmt.executeUpdate();
			} finally {
				try {
					if (stmt != null)
						stmt.close();
				} catch (SQLException e) {
				} // swallow
			}
		}
	}

	private ArrayList<String> getHeadlessIdsToDelete(Connection con) throws SQLException {
		ArrayList<String> headlessIds = new ArrayList<String>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Each step formats today's date separately, with the same formatter as the other
		// statements.
		String today = DateFormat.getDateyyyymmdd(new CalendarDate());
		try {
			stmt = con.prepareStatement(GET_HEADLESS_IDS);
			stmt.setString(1, today);
			rs = stmt.executeQuery();
			while (rs.next()) {
				headlessIds.add(rs.getString("headless_id"));
			}
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			} // swallow
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			} // swallow
		}
		return headlessIds;
	}

	/**
	 * Returns the number of user rows deleted, which execute logs.
	 */
	public int deleteSaveRestoreRecords(Connection con) throws SQLException {
		PreparedStatement stmt = null;
		try {
			String today = DateFormat.getDateyyyymmdd(new CalendarDate());
			stmt = con.prepareStatement(DELETE_OBSOLETE_SAVED_FORM_SQL);
			stmt.setString(1, today);
			return stmt.executeUpdate();
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			} // swallow
		}
	}

	// This task takes no parameters
	public List getParameters() {
		// An empty list, since the task takes no parameters.
		ArrayList list = new ArrayList(0);
		return list;
	}

}
