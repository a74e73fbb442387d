/*
 * Runs SQL text for a JDBC caller through the connection's ADO objects and keeps one current
 * result, either a result set or an update count. Every execute method first calls reset, which
 * closes the previous result set, sets the count back to -1 and copies this statement's query
 * timeout onto the shared ADO connection. Escape processing goes through sql(), while max rows and
 * fetch size go through newRecordset(). Batches are plain SQL strings replayed one at a time
 * through executeUpdate. After close, mCon is null and isClosed reports true.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Recordset;
import com.obtenex.ado.enum_.CommandType;
import com.obtenex.jdbcado.enum_.Concurrency20;
import com.obtenex.jdbcado.enum_.Type20;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Vector;

/**
 * Statement over the connection's ADO connection. executeQuery opens a recordset with the cursor
 * and lock types matching the JDBC type and concurrency; execute and executeUpdate go through
 * ADO Connection.Execute, which also reports the affected rows.
 */
class Statement implements java.sql.Statement
{
    /**
     * Owning connection; close() sets it to null, which is what isClosed() tests, and the methods
     * that reach the ADO connection go through it.
     */
    Connection mCon;

    /**
     * JDBC result set type, checked in the constructor and mapped to an ADO cursor type again on
     * each executeQuery.
     */
    final int mType;

    final int mConcurrency;

    /**
     * Result set of the last execution, or null when that execution gave an update count or
     * nothing has run yet.
     */
    ResultSet mResultSet = null;

    /**
     * -1 means there is no update count, as after a query or once getMoreResults has moved past
     * the result.
     */
    int mUpdateCount = -1;

    /**
     * 0 means no limit; newRecordset sets ADO MaxRecords only for positive values, so a negative
     * value is ignored as well.
     */
    int mMaxRows = 0;

    int mQueryTimeout = 0;

    /**
     * Passed on as the recordset's cache size when positive; 0 leaves the recordset's own default.
     */
    int mFetchSize = 0;

    int mFetchDirection = java.sql.ResultSet.FETCH_FORWARD;

    boolean mEscapeProcessing = true;

    /**
     * SQL strings queued by addBatch, run in the order they were added by executeBatch.
     */
    private final Vector mBatch = new Vector();

    Statement(Connection con) throws SQLException
    {
	// A plain statement gets a forward-only, read-only cursor, the JDBC defaults.
	this(con, Type20.ForwardOnly, Concurrency20.ReadOnly);
    }

    Statement(Connection con, int type, int concurrency) throws SQLException
    {
	// Both are checked here, so an unsupported type or concurrency fails at creation.
	Type20.mapToAdoCursorType(type);
	Concurrency20.mapToAdoLockType(concurrency);
	mCon = con;
	mType = type;
	mConcurrency = concurrency;
    }

    /**
     * Closes the previous result and clears the update count before each execution.
     */
    protected void reset() throws SQLException
    {
	closeResultSet();
	mUpdateCount = -1;
	// The timeout lives on the ADO connection that all statements share, so it is copied from this
	// statement before every execution rather than once in setQueryTimeout, where another
	// statement's value could later replace it.
	mCon.mConAdo.setCommandTimeout(mQueryTimeout);
	mCon.onExecute();
    }

    /** The caller may have closed the result set already. */
    private void closeResultSet() throws SQLException
    {
	if (mResultSet != null && !mResultSet.isClosed())
	    mResultSet.close();
	mResultSet = null;
    }

    String sql(String sql) throws SQLException
    {
	// With escape processing on, the connection's nativeSQL handles JDBC escapes such as {d '...'}
	// before ADO sees the text; with it off, the text goes through unchanged.
	return mEscapeProcessing ? mCon.nativeSQL(sql) : sql;
    }

    Recordset newRecordset() throws SQLException
    {
	// Each query gets a fresh recordset; max rows and fetch size are applied only when positive,
	// so their default of 0 keeps ADO's own settings.
	Recordset rs = new Recordset();
	if (mMaxRows > 0)
	    rs.setMaxRecords(mMaxRows);
	if (mFetchSize > 0)
	    rs.setCacheSize(mFetchSize);
	return rs;
    }

    /**
     * An open recordset becomes the current result set; a missing or closed one leaves the
     * affected row count as the update count.
     */
    boolean setResult(Recordset rs, int recordsAffected) throws SQLException
    {
	// A recordset state of 0 counts as closed, as for a command that returns no rows; only an open
	// recordset becomes the result set.
	if (rs != null && rs.getState() != 0) {
	    mResultSet = mCon.createResultSet(rs, this);
	    return true;
	}
	// A closed recordset is released here, since this method keeps no reference to it.
	if (rs != null)
	    rs.release();
	mUpdateCount = recordsAffected;
	return false;
    }

    // EXECUTING

    public java.sql.ResultSet executeQuery(String sql) throws SQLException
    {
	reset();
	Recordset rs = newRecordset();
	// The flag releases the recordset only when open throws; the exception still propagates, and
	// mResultSet stays null from reset.
	boolean opened = false;
	try {
	    rs.open(sql(sql), mCon.mConAdo, Type20.mapToAdoCursorType(mType),
		    Concurrency20.mapToAdoLockType(mConcurrency), CommandType.Text);
	    opened = true;
	} finally {
	    if (!opened)
		rs.release();
	}
	mResultSet = mCon.createResultSet(rs, this);
	return mResultSet;
    }

    public int executeUpdate(String sql) throws SQLException
    {
	reset();
	// The count from ADO is both kept for getUpdateCount and returned.
	return mUpdateCount = mCon.mConAdo.executeUpdate(sql(sql));
    }

    public boolean execute(String sql) throws SQLException
    {
	reset();
	// A one-element array acts as an out parameter for the affected row count; it keeps -1 if the
	// call does not set it.
	int[] recordsAffected = { -1 };
	return setResult(mCon.mConAdo.execute(sql(sql), recordsAffected, 1), recordsAffected[0]);
    }

    public java.sql.ResultSet getResultSet() throws SQLException
    {
	return mResultSet;
    }

    public int getUpdateCount() throws SQLException
    {
	return mUpdateCount;
    }

    public boolean getMoreResults() throws SQLException
    {
	return getMoreResults(CLOSE_CURRENT_RESULT);
    }

    /**
     * Only one result per execution: the current one is closed and no further result follows.
     */
    public boolean getMoreResults(int current) throws SQLException
    {
	// With KEEP_CURRENT_RESULT the result set stays open for the caller but is still dropped here,
	// so getResultSet then returns null.
	if (current != KEEP_CURRENT_RESULT)
	    closeResultSet();
	mResultSet = null;
	mUpdateCount = -1;
	return false;
    }

    public void addBatch(String sql) throws SQLException
    {
	mBatch.addElement(sql);
    }

    public void clearBatch() throws SQLException
    {
	mBatch.removeAllElements();
    }

    public int[] executeBatch() throws SQLException
    {
	// Each entry runs through executeUpdate and so through reset. If the second of three entries
	// throws, the third never runs, the exception propagates without any counts, and the finally
	// block still empties the batch.
	int[] result = new int[mBatch.size()];
	try {
	    for (int i = 0; i < result.length; i++)
		result[i] = executeUpdate((String) mBatch.elementAt(i));
	} finally {
	    clearBatch();
	}
	return result;
    }

    public void cancel() throws SQLException
    {
	mCon.mConAdo.cancel();
    }

    public void close() throws SQLException
    {
	// The current result set is closed along with the statement; afterwards mCon is null and
	// isClosed reports true.
	closeResultSet();
	mCon = null;
    }

    public boolean isClosed() throws SQLException
    {
	return mCon == null;
    }

    // SETTINGS

    public int getMaxFieldSize() throws SQLException
    {
	// 0 is the JDBC value for no limit, which matches setMaxFieldSize being refused.
	return 0;
    }

    public void setMaxFieldSize(int max) throws SQLException
    {
	throw new UnsupportedException("Statement.setMaxFieldSize");
    }

    public int getMaxRows() throws SQLException
    {
	return mMaxRows;
    }

    public void setMaxRows(int max) throws SQLException
    {
	mMaxRows = max;
    }

    public void setEscapeProcessing(boolean enable) throws SQLException
    {
	mEscapeProcessing = enable;
    }

    public int getQueryTimeout() throws SQLException
    {
	return mQueryTimeout;
    }

    public void setQueryTimeout(int seconds) throws SQLException
    {
	mQueryTimeout = seconds;
    }

    public void setCursorName(String name) throws SQLException
    {
	throw new UnsupportedException("Statement.setCursorName");
    }

    public void setFetchDirection(int direction) throws SQLException
    {
	mFetchDirection = direction;
    }

    public int getFetchDirection() throws SQLException
    {
	return mFetchDirection;
    }

    public void setFetchSize(int rows) throws SQLException
    {
	mFetchSize = rows;
    }

    public int getFetchSize() throws SQLException
    {
	return mFetchSize;
    }

    public int getResultSetConcurrency() throws SQLException
    {
	return mConcurrency;
    }

    public int getResultSetType() throws SQLException
    {
	return mType;
    }

    public int getResultSetHoldability() throws SQLException
    {
	// Fixed value: no other holdability is offered.
	return java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public java.sql.Connection getConnection() throws SQLException
    {
	return mCon;
    }

    // WARNINGS

    public SQLWarning getWarnings() throws SQLException
    {
	// Warnings belong to the connection, so clearWarnings here clears them for the connection and
	// for every statement that delegates the same way.
	return mCon.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
	mCon.clearWarnings();
    }

    // UNSUPPORTED

    public java.sql.ResultSet getGeneratedKeys() throws SQLException
    {
	throw new UnsupportedException("Statement.getGeneratedKeys");
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
	throw new UnsupportedException("Statement.executeUpdate with autoGeneratedKeys");
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
	throw new UnsupportedException("Statement.executeUpdate with columnIndexes");
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException
    {
	throw new UnsupportedException("Statement.executeUpdate with columnNames");
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
	throw new UnsupportedException("Statement.execute with autoGeneratedKeys");
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
	throw new UnsupportedException("Statement.execute with columnIndexes");
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
	throw new UnsupportedException("Statement.execute with columnNames");
    }

    /**
     * Pooling hints are accepted and ignored; isPoolable always answers false.
     */
    public void setPoolable(boolean poolable) throws SQLException
    {
    }

    public boolean isPoolable() throws SQLException
    {
	return false;
    }

    public void closeOnCompletion() throws SQLException
    {
	throw new UnsupportedException("Statement.closeOnCompletion");
    }

    public boolean isCloseOnCompletion() throws SQLException
    {
	return false;
    }

    public Object unwrap(Class iface) throws SQLException
    {
	// Only this object itself can be unwrapped; there is no wrapped delegate.
	if (iface.isInstance(this))
	    return this;
	throw new JdbcAdoException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class iface) throws SQLException
    {
	return iface.isInstance(this);
    }
}
