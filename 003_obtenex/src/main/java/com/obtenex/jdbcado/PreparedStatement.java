/*
 * Runs one SQL text through an ADO Command, where each JDBC parameter index is backed by an ADO
 * Parameter that getParm creates on demand, appending any missing lower positions first. The
 * setters all follow one pattern: getParm, store the value or a null, then release the Parameter
 * in a finally block. Each execute method first calls reset, which applies the query timeout to
 * the Command. executeQuery hands its opened Recordset to the connection to wrap as a result set.
 * close releases the Command after the base statement is closed.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Command;
import com.obtenex.ado.Parameter;
import com.obtenex.ado.Parameters;
import com.obtenex.ado.Recordset;
import com.obtenex.ado.enum_.CommandType;
import com.obtenex.ado.enum_.ParameterDirection;
import com.obtenex.jdbcado.enum_.Concurrency20;
import com.obtenex.jdbcado.enum_.SqlTypes;
import com.obtenex.jdbcado.enum_.Type20;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

/**
 * Prepared statement over an ADO Command; each '?' is an ADO Parameter, appended by position.
 */
class PreparedStatement extends Statement implements java.sql.PreparedStatement
{
    /**
     * Created in the constructor and released only by close, so no method here may be called after
     * close.
     */
    Command mCmd;

    PreparedStatement(String sql, Connection con) throws SQLException
    {
	// With no type or concurrency given, the statement uses a forward-only, read-only cursor.
	this(sql, con, Type20.ForwardOnly, Concurrency20.ReadOnly);
    }

    PreparedStatement(String sql, Connection con, int resultSetType, int resultSetConcurrency)
	throws SQLException
    {
	super(con, resultSetType, resultSetConcurrency);
	// The command text is passed on as written, as a plain-text command (CommandType.Text).
	mCmd = new Command();
	mCmd.setActiveConnection(con.mConAdo);
	mCmd.setCommandText(sql);
	mCmd.setCommandType(CommandType.Text);
    }

    /**
     * The Parameter at the one-based index, appending parameters up to it. forceType sets the
     * ADO type of sqlType on an existing parameter too; otherwise it keeps its type and ADO
     * converts the value. Directions combine, so input then output gives input/output (3). The
     * caller releases the Parameter.
     */
    Parameter getParm(int index, int sqlType, boolean forceType, int direction) throws SQLException
    {
	// The JDBC type maps to an ADO type using the connection's unicode flag, so the same sqlType
	// can give different ADO types on different connections.
	int adoType = SqlTypes.mapToAdo(sqlType, mCon.unicode);
	Parameters parms = mCmd.getParameters();
	try {
	    // Positions are filled in order; for example, setInt(3, x) on an empty command appends
	    // three unnamed Input parameters, all typed as INTEGER, and the first two stay that way
	    // until a setter of another type forces a change.
	    while (parms.getCount() < index) {
		Parameter p = mCmd.createParameter("", adoType, direction, SqlTypes.getDefaultParmSize(sqlType));
		parms.append(p);
		// The Parameters collection now holds the appended parameter, so this local reference is
		// released at once.
		p.release();
	    }
	    Parameter p = parms.getItem(index - 1);
	    // Also resets the size, because a size that fitted the old type may not fit the new one.
	    if (forceType && p.getType() != adoType) {
		p.setType(adoType);
		p.setSize(SqlTypes.getDefaultParmSize(sqlType));
	    }
	    // Only widens the direction and never clears a bit, so an output flag set earlier survives
	    // a later input setter.
	    if ((p.getDirection() | direction) != p.getDirection())
		p.setDirection(p.getDirection() | direction);
	    return p;
	} finally {
	    // Releases only the collection; the returned Parameter is still held, for the caller to
	    // release.
	    parms.release();
	}
    }

    // EXECUTING

    public java.sql.ResultSet executeQuery() throws SQLException
    {
	reset();
	// The Recordset is opened with the cursor and lock types mapped from this statement's JDBC
	// type and concurrency.
	Recordset rs = newRecordset();
	boolean opened = false;
	try {
	    rs.open(mCmd, Type20.mapToAdoCursorType(mType), Concurrency20.mapToAdoLockType(mConcurrency));
	    opened = true;
	} finally {
	    // If open throws, the Recordset is released here; once it opens, it passes to the result
	    // set created below, which then owns it.
	    if (!opened)
		rs.release();
	}
	mResultSet = mCon.createResultSet(rs, this);
	return mResultSet;
    }

    public int executeUpdate() throws SQLException
    {
	reset();
	// The count is stored as well as returned, so the statement's update count is the affected-row
	// count of this call.
	return mUpdateCount = mCmd.executeUpdate();
    }

    public boolean execute() throws SQLException
    {
	reset();
	// A one-element array serves as an out-parameter that mCmd.execute fills with the affected-row
	// count; it stays -1 if nothing writes it.
	int[] recordsAffected = { -1 };
	return setResult(mCmd.execute(recordsAffected, null, -1), recordsAffected[0]);
    }

    protected void reset() throws SQLException
    {
	super.reset();
	// Set before every execution, so a timeout changed between executions applies to the next run.
	mCmd.setCommandTimeout(mQueryTimeout);
    }

    public void addBatch() throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.addBatch");
    }

    public void close() throws SQLException
    {
	super.close();
	mCmd.release();
    }

    public void clearParameters() throws SQLException
    {
	Parameters parms = mCmd.getParameters();
	try {
	    // Deletes from the last position down, so the index given is always the current last one,
	    // until the collection is empty.
	    while (parms.getCount() > 0)
		parms.delete(parms.getCount() - 1);
	} finally {
	    parms.release();
	}
    }

    // SETTING PARAMETERS

    public void setNull(int i, int sqlType) throws SQLException
    {
	Parameter p = getParm(i, sqlType, false, ParameterDirection.Input);
	try { p.setNull(); } finally { p.release(); }
    }

    public void setNull(int i, int sqlType, String typeName) throws SQLException
    {
	// typeName is ignored; the null is typed only by sqlType.
	setNull(i, sqlType);
    }

    public void setBoolean(int i, boolean x) throws SQLException
    {
	Parameter p = getParm(i, Types.BIT, false, ParameterDirection.Input);
	try { p.setBoolean(x); } finally { p.release(); }
    }

    public void setByte(int i, byte x) throws SQLException
    {
	Parameter p = getParm(i, Types.TINYINT, false, ParameterDirection.Input);
	try { p.setByte(x); } finally { p.release(); }
    }

    public void setShort(int i, short x) throws SQLException
    {
	Parameter p = getParm(i, Types.SMALLINT, false, ParameterDirection.Input);
	try { p.setShort(x); } finally { p.release(); }
    }

    public void setInt(int i, int x) throws SQLException
    {
	Parameter p = getParm(i, Types.INTEGER, false, ParameterDirection.Input);
	try { p.setInt(x); } finally { p.release(); }
    }

    public void setLong(int i, long x) throws SQLException
    {
	Parameter p = getParm(i, Types.BIGINT, false, ParameterDirection.Input);
	try { p.setLong(x); } finally { p.release(); }
    }

    public void setFloat(int i, float x) throws SQLException
    {
	Parameter p = getParm(i, Types.REAL, false, ParameterDirection.Input);
	try { p.setFloat(x); } finally { p.release(); }
    }

    public void setDouble(int i, double x) throws SQLException
    {
	Parameter p = getParm(i, Types.DOUBLE, false, ParameterDirection.Input);
	try { p.setDouble(x); } finally { p.release(); }
    }

    public void setBigDecimal(int i, BigDecimal x) throws SQLException
    {
	Parameter p = getParm(i, Types.NUMERIC, false, ParameterDirection.Input);
	try {
	    if (x == null)
		p.setNull();
	    else
		p.setBigDecimal(x);
	} finally { p.release(); }
    }

    public void setString(int i, String x) throws SQLException
    {
	Parameter p = getParm(i, Types.VARCHAR, false, ParameterDirection.Input);
	try {
	    if (x == null)
		p.setNull();
	    else {
		// The size only grows: a size-10 parameter given an 11-character string becomes size 11,
		// and a later 3-character string leaves it at 11.
		if (p.getSize() < x.length())
		    p.setSize(x.length());
		p.setString(x);
	    }
	} finally { p.release(); }
    }

    public void setBytes(int i, byte[] x) throws SQLException
    {
	Parameter p = getParm(i, Types.VARBINARY, false, ParameterDirection.Input);
	try {
	    if (x == null)
		p.setNull();
	    else {
		// Same grow-only size rule as setString, measured in bytes.
		if (p.getSize() < x.length)
		    p.setSize(x.length);
		p.setBytes(x);
	    }
	} finally { p.release(); }
    }

    /** Dates, times and timestamps travel as OLE dates. */
    void setDate(int i, int sqlType, com.obtenex.adojni.Date x) throws SQLException
    {
	Parameter p = getParm(i, sqlType, false, ParameterDirection.Input);
	try {
	    if (x == null)
		p.setNull();
	    else
		p.setDate(x);
	} finally { p.release(); }
    }

    public void setDate(int i, Date x) throws SQLException
    {
	// Each java.sql value, and each Calendar overload below, is converted into an OLE date before
	// it reaches the shared setDate; a null Java value stays null and becomes an ADO null.
	setDate(i, Types.DATE, x == null ? null : new com.obtenex.adojni.Date(x));
    }

    public void setTime(int i, Time x) throws SQLException
    {
	setDate(i, Types.TIME, x == null ? null : new com.obtenex.adojni.Date(x));
    }

    public void setTimestamp(int i, Timestamp x) throws SQLException
    {
	setDate(i, Types.TIMESTAMP, x == null ? null : new com.obtenex.adojni.Date(x));
    }

    public void setDate(int i, Date x, Calendar cal) throws SQLException
    {
	setDate(i, Types.DATE, x == null ? null : new com.obtenex.adojni.Date(x, cal));
    }

    public void setTime(int i, Time x, Calendar cal) throws SQLException
    {
	setDate(i, Types.TIME, x == null ? null : new com.obtenex.adojni.Date(x, cal));
    }

    public void setTimestamp(int i, Timestamp x, Calendar cal) throws SQLException
    {
	setDate(i, Types.TIMESTAMP, x == null ? null : new com.obtenex.adojni.Date(x, cal));
    }

    public void setObject(int i, Object x) throws SQLException
    {
	// Without a target type, the type comes from the value's class and an existing parameter keeps
	// its ADO type.
	setObject(i, x, SqlTypes.getJDBCTypeOfObject(x), false);
    }

    public void setObject(int i, Object x, int targetSqlType) throws SQLException
    {
	setObject(i, x, targetSqlType, true);
    }

    public void setObject(int i, Object x, int targetSqlType, int scale) throws SQLException
    {
	// The value is set first, forcing the type; getParm is then called again without forcing, just
	// to reach the same parameter and set its scale, which is narrowed to a byte.
	setObject(i, x, targetSqlType, true);
	Parameter p = getParm(i, targetSqlType, false, ParameterDirection.Input);
	try { p.setNumericScale((byte) scale); } finally { p.release(); }
    }

    private void setObject(int i, Object x, int sqlType, boolean forceType) throws SQLException
    {
	Parameter p = getParm(i, sqlType, forceType, ParameterDirection.Input);
	try {
	    if (x == null)
		p.setNull();
	    else if (x instanceof java.util.Date)
		p.setDate(new com.obtenex.adojni.Date((java.util.Date) x));
	    else
		p.setValue(x);
	} finally { p.release(); }
    }

    /** Streams of the given length are read whole and set as one value. */
    public void setAsciiStream(int i, InputStream x, int length) throws SQLException
    {
	// The hibyte constructor maps each byte to the char with the same code, with a zero high byte,
	// so byte 0xE9 becomes U+00E9.
	setString(i, x == null ? null : new String(read(x, length), 0));
    }

    public void setUnicodeStream(int i, InputStream x, int length) throws SQLException
    {
	try {
	    // The caught IOException can only come from the charset name here, since read reports its
	    // own failures as SQLException.
	    setString(i, x == null ? null : new String(read(x, length), "UTF-16BE"));
	} catch (IOException e) {
	    throw new JdbcAdoException("setUnicodeStream failed", e);
	}
    }

    public void setBinaryStream(int i, InputStream x, int length) throws SQLException
    {
	setBytes(i, x == null ? null : read(x, length));
    }

    public void setCharacterStream(int i, Reader reader, int length) throws SQLException
    {
	if (reader == null) {
	    setString(i, null);
	    return;
	}
	// The buffer holds exactly length chars; a stream that ends early gives a shorter string.
	char[] buf = new char[length];
	int n = 0;
	try {
	    // Stops when length chars are read or read returns zero or less, so a reader that returns
	    // 0 ends the loop as if the stream had ended.
	    for (int r; n < length && (r = reader.read(buf, n, length - n)) > 0; n += r)
		;
	} catch (IOException e) {
	    throw new JdbcAdoException("setCharacterStream failed", e);
	}
	setString(i, new String(buf, 0, n));
    }

    private static byte[] read(InputStream in, int length) throws SQLException
    {
	byte[] buf = new byte[length];
	int n = 0;
	try {
	    for (int r; n < length && (r = in.read(buf, n, length - n)) > 0; n += r)
		;
	} catch (IOException e) {
	    throw new JdbcAdoException("reading the parameter stream failed", e);
	}
	// A short stream gives a trimmed copy: length 10 with only 6 bytes available returns a 6-byte
	// array.
	if (n == length)
	    return buf;
	byte[] part = new byte[n];
	System.arraycopy(buf, 0, part, 0, n);
	return part;
    }

    // UNSUPPORTED

    public java.sql.ResultSetMetaData getMetaData() throws SQLException
    {
	// Each method below throws UnsupportedException for its operation, including the stream
	// setters with long or absent lengths, since only the int-length stream setters above read a
	// stream.
	throw new UnsupportedException("PreparedStatement.getMetaData");
    }

    public ParameterMetaData getParameterMetaData() throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.getParameterMetaData");
    }

    public void setRef(int i, Ref x) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setRef");
    }

    public void setBlob(int i, Blob x) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setBlob");
    }

    public void setClob(int i, Clob x) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setClob");
    }

    public void setArray(int i, Array x) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setArray");
    }

    public void setURL(int i, java.net.URL x) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setURL");
    }

    public void setRowId(int i, RowId x) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setRowId");
    }

    public void setNString(int i, String value) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setNString");
    }

    public void setNCharacterStream(int i, Reader value, long length) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setNCharacterStream");
    }

    public void setNClob(int i, NClob value) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setNClob");
    }

    public void setClob(int i, Reader reader, long length) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setClob");
    }

    public void setBlob(int i, InputStream inputStream, long length) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setBlob");
    }

    public void setNClob(int i, Reader reader, long length) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setNClob");
    }

    public void setSQLXML(int i, SQLXML xmlObject) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setSQLXML");
    }

    public void setAsciiStream(int i, InputStream x, long length) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setAsciiStream with long length");
    }

    public void setBinaryStream(int i, InputStream x, long length) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setBinaryStream with long length");
    }

    public void setCharacterStream(int i, Reader reader, long length) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setCharacterStream with long length");
    }

    public void setAsciiStream(int i, InputStream x) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setAsciiStream without length");
    }

    public void setBinaryStream(int i, InputStream x) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setBinaryStream without length");
    }

    public void setCharacterStream(int i, Reader reader) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setCharacterStream without length");
    }

    public void setNCharacterStream(int i, Reader value) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setNCharacterStream");
    }

    public void setClob(int i, Reader reader) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setClob");
    }

    public void setBlob(int i, InputStream inputStream) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setBlob");
    }

    public void setNClob(int i, Reader reader) throws SQLException
    {
	throw new UnsupportedException("PreparedStatement.setNClob");
    }
}
