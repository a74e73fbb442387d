/*
 * Keeps named integer counters in workflow_sequences, with one row per key. One constructor
 * inserts a new row holding a start value. The other reads the stored value and inserts a zero row
 * when the key is missing. newValue locks the row with a database-specific select, adds one in the
 * database and returns the result, also caching it in _value. Every operation except Delete takes
 * and closes its own connection through _proxy; Delete uses the caller's connection.
 */
package com.evvalio.ufs.workflow.server;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

// not synchronised ...use multiple instances.
public class Sequence implements ServerConstants, Serializable {

	/**
	 * The row key. It is fixed by the constructor and used by every statement.
	 */
	private String _key;

	/**
	 * The last value read, inserted or issued by this instance. It is not refreshed when other
	 * instances advance the same key.
	 */
	private int _value = 0;
	
	/**
	 * Transient, so a deserialized Sequence has no proxy until one is supplied by other means.
	 */
	private transient IUFSServletContextProxy _proxy;

	public static final String TABLE_NAME = "workflow_sequences"; //$NON-NLS-1$

	public static final String KEY_COLUMN_NAME = "sequence_key"; //$NON-NLS-1$

	private static final String VALUE_COLUMN_NAME = "sequence_value"; //$NON-NLS-1$

	private static final String IRRECOVERABLE_ERROR = "Irrecoverable error in Sequence"; //$NON-NLS-1$

	private static final String INSERT_NEW_SQL = "insert into " //$NON-NLS-1$
			+ TABLE_NAME + " ( " + KEY_COLUMN_NAME + ", " + VALUE_COLUMN_NAME //$NON-NLS-1$ //$NON-NLS-2$
			+ " )  values (" + " ?, ?" + " ) "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private static final String READ_SQL = "select * from " //$NON-NLS-1$
			+ TABLE_NAME + " where " //$NON-NLS-1$
			+ KEY_COLUMN_NAME + " = ? "; //$NON-NLS-1$

	private static final String LOCK_SQL_USING_FOR_UPDATE = "select " //$NON-NLS-1$
			+ VALUE_COLUMN_NAME + " from " + TABLE_NAME + " where " //$NON-NLS-1$ //$NON-NLS-2$
			+ KEY_COLUMN_NAME + " = ? " + " for update "; //$NON-NLS-1$ //$NON-NLS-2$

	private static final String LOCK_SQL_USING_FOR_UPDATE_SQL_SERVER = "select " //$NON-NLS-1$
			+ VALUE_COLUMN_NAME + " from " + TABLE_NAME + " with (updlock) "+" where " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ KEY_COLUMN_NAME + " = ? "; //$NON-NLS-1$

	private static final String LOCK_SQL_WITHOUT_USING_FOR_UPDATE = "select " //$NON-NLS-1$
			+ VALUE_COLUMN_NAME + " from " + TABLE_NAME + " where " //$NON-NLS-1$ //$NON-NLS-2$
			+ KEY_COLUMN_NAME + " = ? "; //$NON-NLS-1$

	private static final String UPDATE_SQL = "update " //$NON-NLS-1$
			+ TABLE_NAME + " set " //$NON-NLS-1$
			+ VALUE_COLUMN_NAME + " = " + VALUE_COLUMN_NAME + " + 1 " //$NON-NLS-1$ //$NON-NLS-2$
			+ " where " //$NON-NLS-1$
			+ KEY_COLUMN_NAME
			+ " = ? "; //$NON-NLS-1$

	private static final String DELETE_SQL = "delete from " //$NON-NLS-1$
			+ TABLE_NAME + " where " //$NON-NLS-1$
			+ KEY_COLUMN_NAME
			+ " = ? "; //$NON-NLS-1$

	// constructor for new sequences
	public Sequence(String key, int initialValue, IUFSServletContextProxy proxy) throws SQLException {
		_key = key;
		_value = initialValue;
		_proxy = proxy;
		// The row is written at construction, so a Sequence built this way already exists in the
		// table.
		insert();
	}

	// constructor for existing sequences...creates a new record if no
	// appropriate data in database
	public Sequence(String key, IUFSServletContextProxy proxy) throws SQLException {
		_key = key;
		_proxy = proxy; 
		// readValue signals a missing row with WorkflowRuntimeException, which leads to inserting
		// a row with value 0. SQLExceptions are not caught and reach the caller.
		try {
			readValue();
		} catch (WorkflowRuntimeException wre) {
			_value = 0;
			insert();
		}
	}

	public int getValue() {
		return _value;
	}

	private void readValue() throws SQLException {
		Connection con = null;
		try {
			con = PersistenceHelper.Instance().getConnection(_proxy);
			// The statement and result set are closed in the inner finally block, and the
			// connection in the outer one.
			PreparedStatement reader = con.prepareStatement(READ_SQL);
			reader.setString(1, _key);
			ResultSet rs = reader.executeQuery();
			try {
				if (rs.next()) {
					_value = rs.getInt(VALUE_COLUMN_NAME);
				} else {
					throw new WorkflowRuntimeException(IRRECOVERABLE_ERROR);
				}
			} finally {
				if (rs != null) {
					rs.close();
				}
				if (reader != null) {
					reader.close();
				}
			}
		} finally {
			if (con != null) {
				con.close();
			}
		}

	}

	// uses current value
	private void insert() throws SQLException {

		Connection con = null;
		PreparedStatement inserter = null;
		try {

			con = PersistenceHelper.Instance().getConnection(_proxy);
			inserter = con.prepareStatement(INSERT_NEW_SQL);
			inserter.setString(1, _key);
			inserter.setInt(2, _value);
			inserter.executeUpdate();
		} finally {
			if (inserter != null) {
				inserter.close();
			}
			if (con != null) {
				con.close();
			}
		}

	}

	// increments and returns sequence value
	public int newValue() throws SQLException { 
		Connection con = null;
		boolean ownTransaction = false;
		PreparedStatement locker = null;
		PreparedStatement updater = null;
		ResultSet rs = null;
		try {
			// The third alternative uses the SQL Server updlock table hint; the other three use a
			// trailing "for update". PersistenceHelper picks one of them for the proxy's database.
			String sqlStatement = PersistenceHelper.Instance()
					.chooseDbSpecificString(
							_proxy,
							LOCK_SQL_USING_FOR_UPDATE,
							LOCK_SQL_USING_FOR_UPDATE,
							LOCK_SQL_USING_FOR_UPDATE_SQL_SERVER,
							LOCK_SQL_USING_FOR_UPDATE);
			
			
			PersistenceHelper helper = PersistenceHelper.Instance();
			con = helper.getConnection(_proxy);
			// In auto-commit mode the lock would end with the select, so the read and the update
			// run in a transaction of their own. A connection already in a transaction is left to it.
			if (con.getAutoCommit()) {
				con.setAutoCommit(false);
				ownTransaction = true;
			}
			locker = con.prepareStatement(sqlStatement);				
		
			
			locker.setString(1, _key);
			rs = locker.executeQuery();
			updater = con.prepareStatement(UPDATE_SQL);
			updater.setString(1, _key);
			if (rs.next()) {
				// The value is read under the lock and incremented locally to match the update's
				// "+ 1". For example, a stored 41 becomes 42 both here and in the row, and 42 is
				// returned.
				_value = rs.getInt(VALUE_COLUMN_NAME);
			} else {
				throw new WorkflowRuntimeException(IRRECOVERABLE_ERROR);
			}
			_value++;
			// The result set and the lock statement are closed before the update runs; the row
			// lock itself lasts until the transaction ends.
			rs.close();
			rs = null;
			locker.close();
			locker = null;
			updater.executeUpdate();
			// When the connection was already inside a transaction, committing is left to its
			// owner, and the lock lasts until then.
			if (ownTransaction) {
				con.commit();
			}
			return _value;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (locker != null) {
				locker.close();
			}
			if (updater != null) {
				updater.close();
			}
			if (con != null) {
				try {
					// After a successful commit, the rollback has nothing left to undo. On failure
					// it releases the lock and discards the update. Auto-commit is switched back
					// on before the connection is closed.
					if (ownTransaction) {
						con.rollback();
						con.setAutoCommit(true);
					}
				} finally {
					con.close();
				}
			}
		}

	}

	/**
	 * Removes the row for the given key on the caller's connection, which is neither committed nor
	 * closed here. A missing key deletes nothing and raises no error.
	 */
	public static void Delete(String key, Connection con) throws SQLException {
		PreparedStatement deleter = null;
		ResultSet rs = null;
		try {
			deleter = con.prepareStatement(DELETE_SQL);
			deleter.setString(1, key);
			deleter.executeUpdate();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (deleter != null) {
				deleter.close();
			}
		}

	}

}
