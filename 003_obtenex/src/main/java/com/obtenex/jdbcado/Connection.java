/*
 * Adapts an ADO connection object to java.sql.Connection. The constructor opens the ADO connection
 * at once through doOpen, with the open mode and connect string it is given; flags such as
 * dateAsTimestamp and mBJdbcEsc are set afterwards and read when statements, metadata and result
 * sets are made. With auto-commit off, transactions start lazily: onExecute begins one on first
 * use and commit or rollback ends it, with mBTxnPending tracking that state. Warnings are built
 * from the ADO error list, and many JDBC features throw UnsupportedException or return fixed
 * values.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Recordset;
import com.obtenex.ado.enum_.ConnectMode;
import com.obtenex.jdbcado.enum_.TransactionLevel;

import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

class Connection implements java.sql.Connection, IConnection {

    // INITIALIZATION

    final String mConnectString;

    /**
     * mURL holds the full string with driver properties, while mConnectString is the one passed to
     * the ADO open call.
     */
    final String mURL;

    boolean dateAsTimestamp = false;

    boolean releaseOnClose = false;

    boolean unicode = false;

    com.obtenex.ado.Connection mConAdo;

    private boolean mBAutoCommit = true;

    /**
     * 0 leaves the ADO default mode; other values come from the OpenMode mapping, for example 12
     * for Exclusive.
     */
    private int mAdoOpenMode; // OpenMode Jdbcproperty

    /**
     * True while a transaction begun by onExecute is open; commit and rollback clear it.
     */
    boolean mBTxnPending = false;

    boolean mBJdbcEsc = false;

    Connection(String mURL, String connectString, int openMode) throws SQLException {
        mConnectString = connectString;
        this.mURL = mURL;
        mAdoOpenMode = openMode;
        doOpen();
    }

    protected void doOpen() throws SQLException {
        mConAdo = new com.obtenex.ado.Connection();
        // A mode ADO rejects is printed and skipped so that open still runs.
        if (mAdoOpenMode != 0) {
            try {
                mConAdo.setMode(mAdoOpenMode);
            } catch (SQLException e) {
                // ignore mode problems
                e.printStackTrace();
            }
        }
        mConAdo.open(mConnectString);
    }

    void setDateAsTimestamp(boolean b) {
        dateAsTimestamp = b;
    }

    void setReleaseOnClose(boolean b) {
        releaseOnClose = b;
    }

    void setUnicode(boolean b) {
        unicode = b;
    }

    synchronized void onExecute() throws SQLException {
        // Begins at most one transaction per commit cycle: only when auto-commit is off and none
        // is pending, so repeated executes share one transaction.
        if (!mBAutoCommit && !mBTxnPending) {
            mConAdo.beginTrans();
            mBTxnPending = true;
        }
    }

    // STATEMENTS

    public java.sql.Statement createStatement() throws SQLException {
        return new Statement(this);
    }

    public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return new Statement(this, resultSetType, resultSetConcurrency);
    }

    public java.sql.PreparedStatement prepareStatement(String sql) throws SQLException {
        // The SQL goes through nativeSQL, so JDBC escapes are translated only when IzmJdbcEsc was
        // set.
        return new PreparedStatement(nativeSQL(sql), this);
    }

    public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return new PreparedStatement(nativeSQL(sql), this, resultSetType, resultSetConcurrency);
    }

    public java.sql.CallableStatement prepareCall(String sql) throws SQLException {
        return new CallableStatement(nativeSQL(sql), this);
    }

    public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return new CallableStatement(nativeSQL(sql), this, resultSetType, resultSetConcurrency);
    }

    public String nativeSQL(String sql) throws SQLException {
        // translate JDBC escape syntax only when IzmJdbcEsc is set
        return mBJdbcEsc ? OdbcTokenizer.parse(sql, getDateTimeQuote(), getIdentifierQuote()) : sql;
    }

    // OTHERS

    public String nativeSQL(String sql, boolean erase) throws SQLException {
        // Unlike nativeSQL(String), translation here depends only on erase, not on mBJdbcEsc.
        return erase ? OdbcTokenizer.parse(sql, getDateTimeQuote(), getIdentifierQuote()) : sql;
    }

    // TRANSACTIONAL

    public synchronized void setAutoCommit(boolean autoCommit) throws SQLException {
        // commit runs while mBAutoCommit still has its old value, so turning auto-commit back on
        // commits the pending transaction, while turning it off finds nothing pending.
        if (autoCommit != mBAutoCommit) {
            commit();
        }
        mBAutoCommit = autoCommit;
    }

    public boolean getAutoCommit() throws SQLException {
        return mBAutoCommit;
    }

    public synchronized void commit() throws SQLException {
        // commit and rollback do nothing unless auto-commit is off and onExecute has begun a
        // transaction; a closed connection throws instead.
        if (isClosed())
            throw new JdbcAdoException("rollback on closed Connection not allowed");
        else if (!mBAutoCommit && mBTxnPending) {
            mConAdo.commitTrans();
            mBTxnPending = false;
        }
    }

    public synchronized void rollback() throws SQLException {
        if (isClosed())
            throw new JdbcAdoException("rollback on closed Connection not allowed");
        else if (!mBAutoCommit && mBTxnPending) {
            mConAdo.rollbackTrans();
            mBTxnPending = false;
        }
    }

    public int getTransactionIsolation() throws SQLException {
        return TransactionLevel.mapFromAdo(mConAdo.getIsolationLevel());
    }

    public void setTransactionIsolation(int level) throws SQLException {
        // A pending transaction is committed before the level changes.
        commit();
        mConAdo.setIsolationLevel(TransactionLevel.mapToAdo(level));
    }

    // WARNING STUFF

    public synchronized void clearWarnings() throws SQLException {
        // The errors collection is released after clearing; getWarnings fetches it again on each
        // call.
        com.obtenex.ado.Errors adoErrors = mConAdo.getErrors();
        adoErrors.clear();
        adoErrors.release();
    }

    public synchronized SQLWarning getWarnings() throws SQLException {
        SQLWarning first = null;
        com.obtenex.ado.Errors adoErrors = mConAdo.getErrors();
        int count = adoErrors.getCount();
        for (int i = 0; i < count; i++) {
            com.obtenex.ado.Error error = adoErrors.getItem(i);
            SQLWarning warning = new SQLWarning(error.getDescription(), error.getSQLState(), error.getNativeError());
            // setNextWarning appends to the end of the chain, so warnings keep the ADO error
            // order; with no errors the result is null.
            if (first == null)
                first = warning;
            else
                first.setNextWarning(warning);
            // Each ADO error is released once its text has been copied into the warning.
            error.release();
        }
        adoErrors.release();
        return first;
    }

    // INFORMATIONS

    public boolean isReadOnly() throws SQLException {
        // Read-only is reported only when the ADO mode is exactly Read; any other mode counts as
        // writable.
        return mConAdo.getMode() == ConnectMode.Read;
    }

    public void setReadOnly(boolean flag) throws SQLException {
        // Read means read-only. Turning it off sets ReadWrite.
        if (isReadOnly() != flag)
            mConAdo.setMode(flag ? ConnectMode.Read : ConnectMode.ReadWrite);
    }

    public java.sql.DatabaseMetaData getMetaData() throws SQLException {
        // A new metadata object is made on each call.
        return new DatabaseMetaData(this, dateAsTimestamp);
    }

    // DATABASE

    public synchronized void setCatalog(String catalog) throws SQLException {
        mConAdo.setDefaultDatabase(catalog);
    }

    public synchronized String getCatalog() throws SQLException {
        return mConAdo.getDefaultDatabase();
    }

    public Map getTypeMap() throws SQLException {
        throw new UnsupportedException("Connection.getTypeMap", false);
    }

    public void setTypeMap(Map map) throws SQLException {
        throw new UnsupportedException("Connection.setTypeMap", false);
    }

    // GENERAL

    public void close() throws SQLException {
        // The ADO object is released only when releaseOnClose is set, which IzmReleaseOnClose does
        // by default; otherwise it is only closed.
        mConAdo.close();
        if (releaseOnClose) {
            mConAdo.release();
        }
    }

    public boolean isClosed() throws SQLException {
        return mConAdo.isClosed();
    }

    // UTILITIES

    public char getIdentifierQuote() throws SQLException {
        // Metadata is built on every call and only the first character of the quote string is
        // used; nativeSQL calls this each time it translates.
        return getMetaData().getIdentifierQuoteString().charAt(0);
    }

    public char getDateTimeQuote() throws SQLException {
        return '\'';
    }

    // RESULTSETS

    ResultSet createResultSet(Recordset rs, Statement parent) throws SQLException {
        // A null recordset gives a null result set; result sets take the connection's
        // releaseOnClose setting.
        return (rs == null) ? null : new ResultSet(rs, parent, releaseOnClose);
    }

    public Clob createClob() throws SQLException {
        throw new UnsupportedException("Connection.createClob", false);
    }

    public Blob createBlob() throws SQLException {
        throw new UnsupportedException("Connection.createBlob", false);
    }

    public NClob createNClob() throws SQLException {
        throw new UnsupportedException("Connection.createNClob", false);
    }

    public SQLXML createSQLXML() throws SQLException {
        throw new UnsupportedException("Connection.createSQLXML", false);
    }

    public boolean isValid(int timeout) throws SQLException {
        // Only the closed state is checked; a non-negative timeout is otherwise unused.
        if (timeout < 0) {
            throw new SQLException("Invalid argument. timeout cannot be less than 0");
        }
        boolean isClosed = mConAdo.isClosed();
        return !isClosed;
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        // client info is not supported
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        // client info is not supported
    }

    public String getClientInfo(String name) throws SQLException {
        return null;
    }

    public Properties getClientInfo() throws SQLException {
        return null;
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        throw new UnsupportedException("Connection.createArrayOf", false);
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        throw new UnsupportedException("Connection.createStruct", false);
    }

    public void abort(Executor executor) throws SQLException {
        // The executor is not used: abort closes on the calling thread and passes on any failure.
        try {
            close();
        } catch (SQLException abortException) {
            throw abortException;
        }
    }

    public int getNetworkTimeout() throws SQLException {
        return 0;
    }

    public String getSchema() throws SQLException {
        // schemas are not supported
        return null;
    }

    public void setSchema(String schema) throws SQLException {
        // schemas are not supported
    }

    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
        // The milliseconds value is passed to the ADO command timeout as given, and
        // getNetworkTimeout still reports 0.
        mConAdo.setCommandTimeout(milliseconds);
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        throw new UnsupportedException("Savepoint not implemented in Jdbc Driver.setSavepoint");
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        throw new UnsupportedException("Savepoint not implemented in Jdbc Driver.setSavepoint");
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        throw new UnsupportedException("Savepoint not implemented in Jdbc Driver.rollback");
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        throw new UnsupportedException("Savepoint not implemented in Jdbc Driver.releaseSavepoint");
    }

    @Override
    public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        throw new UnsupportedException("Connection.createStatement");
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        throw new UnsupportedException("Connection.prepareStatement");
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        throw new UnsupportedException("Connection.prepareStatement");
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        throw new UnsupportedException("Connection.prepareStatement");
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        // Holdability is ignored here, while the three-argument createStatement throws.
        return new PreparedStatement(nativeSQL(sql), this, resultSetType, resultSetConcurrency);
    }

    public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        return new CallableStatement(nativeSQL(sql), this, resultSetType, resultSetConcurrency);
    }

    // JDBC 3.0 and later

    public void setHoldability(int a0) throws java.sql.SQLException
    {
        // Only CLOSE_CURSORS_AT_COMMIT is accepted, the value getHoldability reports.
        if (a0 != java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT)
            throw new UnsupportedException("Connection.setHoldability");
    }

    public int getHoldability() throws java.sql.SQLException
    {
        // Holdability is not an ADO setting; cursors close at commit.
        return java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    public <T> T unwrap(Class<T> a0) throws java.sql.SQLException
    {
        // Only this object itself can be unwrapped; no inner ADO object is exposed.
        if (a0.isInstance(this))
            return a0.cast(this);
        throw new JdbcAdoException("Not a wrapper for " + a0.getName());
    }

    public boolean isWrapperFor(Class<?> a0) throws java.sql.SQLException
    {
        return a0.isInstance(this);
    }
}
