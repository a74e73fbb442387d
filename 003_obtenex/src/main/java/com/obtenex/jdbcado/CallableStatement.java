/*
 * Reads output parameters of an ADO command back as JDBC values, on top of the prepared-statement
 * layer. registerOutParameter marks a parameter as Output through getParm. Each working getter
 * then clears mWasNull, fetches the ADO Parameter through getParmAt, converts the value, records
 * whether it was null, and releases the Parameter in a finally block. wasNull reports only the
 * most recent getter call, so it belongs right after the getter it concerns. Every name-based
 * overload throws UnsupportedException, and so do several index-based readers such as getBlob and
 * getSQLXML.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Parameter;
import com.obtenex.ado.Parameters;
import com.obtenex.ado.Recordset;
import com.obtenex.ado.enum_.DataType;
import com.obtenex.ado.enum_.ParameterDirection;
import com.obtenex.adojni.ComException;
import com.obtenex.jdbcado.enum_.SqlTypes;

import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Ref;
import java.util.Calendar;
import java.util.Map;

/**
 * Adds one piece of state to its superclass, mWasNull. The command mCmd and connection mCon it
 * reads come from the superclass chain. The working getters and wasNull are synchronized on this
 * instance, so each write and read of the flag happens under the same lock. Pairing a getter with
 * the wasNull call that follows it is still up to the caller.
 */
class CallableStatement
	extends PreparedStatement
	implements ICallableStatement, java.sql.CallableStatement
{
	/**
	 * True only when the latest typed getter found its parameter null. It starts false, is cleared
	 * by onGetXXX at the start of each working getter and by reset, and is read back by wasNull.
	 */
	protected boolean mWasNull = false;

	/**
	 * Create new instance.
	 * @param sql sql to prepare.
	 * @param con an object which implements pooling or control methods.
	 * @throws java.sql.SQLException
	 */
	CallableStatement(String sql, Connection con) throws java.sql.SQLException
	{
		// Neither constructor does any setup of its own, so mWasNull keeps its initializer value
		// of false.
		super(sql, con);
	}

	/**
	 * Create new instance.
	 * @param sql sql to prepare.
	 * @param con an object which implements pooling or control methods.
	 * @param resultSetType jbdc result set type.
	 * @param resultSetConcurrency jdbc result set concurrency.
	 * @throws java.sql.SQLException
	 */
	CallableStatement(String sql, Connection con, int resultSetType,
		int resultSetConcurrency) throws java.sql.SQLException
	{
		super(sql, con, resultSetType, resultSetConcurrency);
	}

	/**
	 * Each working getter calls this first. The primitive and date getters set the flag only
	 * inside their catch block, so without this call a true left by an earlier null read would
	 * survive a later non-null read.
	 */
	protected void onGetXXX()
	{
		mWasNull = false;
	}

	/**
	 * The flag is cleared before the rest of the reset goes to the superclass, so wasNull reports
	 * false after a reset until a getter runs again.
	 */
	protected void reset() throws java.sql.SQLException
	{
		mWasNull = false;
		super.reset();
	}

	// CallableStatement
	public synchronized void registerOutParameter(int parameterIndex,
		int sqlType) throws java.sql.SQLException
	{
		// getParm receives the JDBC type and the Output direction. The Parameter it returns is
		// released at once, and this overload sets no scale, unlike the three-argument one.
		Parameter p = getParm(parameterIndex, sqlType, true, ParameterDirection.Output);
		p.release();
	}

	// CallableStatement
	public synchronized void registerOutParameter(int parameterIndex,
		int sqlType, int scale) throws java.sql.SQLException
	{
		// The JDBC type is mapped to an ADO DataType constant, using the connection's unicode
		// flag, only to decide whether the scale below applies. Whether a given JDBC type lands on
		// Decimal or Numeric is up to SqlTypes.mapToAdo.
		int adoType = SqlTypes.mapToAdo(sqlType, mCon.unicode);
		Parameter p = getParm(parameterIndex, sqlType, true, ParameterDirection.Output);
		// The scale is applied only when the mapped ADO type is Decimal or Numeric. For any other type it is
		// silently ignored. The byte cast keeps only the low 8 bits, so a scale above 127 arrives
		// negative.
		if ((adoType == DataType.Decimal) || (adoType == DataType.Numeric))
			p.setNumericScale((byte)scale);
		p.release();
	}

	/**
	 * Maps a JDBC one-based index onto ADO's zero-based Parameters collection: index 1 fetches
	 * item 0, and index 3 fetches item 2. An index of 0 or less, or one past the end, is passed to
	 * getItem as is, so any range error comes from there. The returned Parameter belongs to the
	 * caller, and each getter releases it in its finally block.
	 */
	Parameter getParmAt(int oneBasedIndex) throws java.sql.SQLException
	{
		Parameters parms = this.mCmd.getParameters();
		try
		{
			return parms.getItem(oneBasedIndex - 1);
		}
		finally
		{
			// The collection is released even when getItem throws. The item taken from it stays
			// with the caller.
			parms.release();
			parms = null;
		}
	}

	// CallableStatement
	/**
	 * Not supported; always throws.
	 * @param parameterIndex index of parameter.
	 * @param sqlType sql type of param.
	 * @param typeName userdefined type name.
	 * @throws UnsupportedException always.
	 */
	public synchronized void registerOutParameter(int parameterIndex,
		int sqlType, String typeName) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.registerOutParameter with typeName", false);
	}

	// CallableStatement
	/**
	 * Not supported; always throws.
	 * @param parameterName name of parameter.
	 * @param sqlType sql type of parm.
	 * @throws UnsupportedException always.
	 */
	public void registerOutParameter(String parameterName, int sqlType)
		throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.registerOutParameter with Name", false);
	}

	// CallableStatement
	/**
	 * Not supported; always throws.
	 * @param parameterName name of parameter.
	 * @param sqlType sql type of parm.
	 * @param scale size/scale of param.
	 * @throws UnsupportedException always.
	 */
	public void registerOutParameter(String parameterName, int sqlType,
		int scale) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.registerOutParameter with Name", false);
	}

	// CallableStatement
	public synchronized boolean wasNull() throws java.sql.SQLException
	{
		// This is the flag from the latest getter on this statement, not a property of any one
		// parameter. A getter that failed with a COM error other than eNullValue leaves it false.
		return mWasNull;
	}

	// CallableStatement
	public synchronized String getString(int parameterIndex)
		throws java.sql.SQLException
	{
		// Reference-type getters detect null from the returned value itself: a null String sets
		// mWasNull and is returned unchanged.
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			String rslt = parm.getString();
			mWasNull = (rslt == null);
			return rslt;
		}
		finally
		{
			// Release runs whether getString returns or throws, so a conversion error still frees
			// the parameter. Every getter below keeps the same pattern.
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized boolean getBoolean(int parameterIndex)
		throws java.sql.SQLException
	{
		boolean rslt;
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			try
			{
				// A primitive cannot carry null, so a null parameter arrives as a ComException.
				// Only the eNullValue type becomes false plus mWasNull. Any other COM error is
				// rethrown, with the flag assigned false first.
				rslt = parm.getBoolean();
			}
			catch(com.obtenex.adojni.ComException ce)
			{
				// error type 3 means the value is null
				mWasNull = ((ce.Type == ComException.eNullValue));
				if (mWasNull)
					rslt = false;
				else
					throw ce;
			}
			return rslt;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized byte getByte(int parameterIndex)
		throws java.sql.SQLException
	{
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			byte rslt;
			try
			{
				// A null byte parameter yields 0. Only wasNull can tell it apart from a stored 0.
				rslt = parm.getByte();
			}
			catch(com.obtenex.adojni.ComException ce)
			{
				// error type 3 means the value is null
				mWasNull = ((ce.Type == ComException.eNullValue));
				if (mWasNull)
					rslt = 0;
				else
					throw ce;
			}
			return rslt;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized short getShort(int parameterIndex)
		throws java.sql.SQLException
	{
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			short rslt;
			try
			{
				// Same null mapping as getByte: a null short returns 0 with mWasNull true.
				rslt = parm.getShort();
			}
			catch(com.obtenex.adojni.ComException ce)
			{
				// error type 3 means the value is null
				mWasNull = ((ce.Type == ComException.eNullValue));
				if (mWasNull)
					rslt = 0;
				else
					throw ce;
			}
			return rslt;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized int getInt(int parameterIndex)
		throws java.sql.SQLException
	{
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			int rslt;
			try
			{
				// A null int returns 0. Range checks on the value itself are left to
				// Parameter.getInt.
				rslt = parm.getInt();
			}
			catch(com.obtenex.adojni.ComException ce)
			{
				// error type 3 means the value is null
				mWasNull = ((ce.Type == ComException.eNullValue));
				if (mWasNull)
					rslt = 0;
				else
					throw ce;
			}
			return rslt;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized long getLong(int parameterIndex)
		throws java.sql.SQLException
	{
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			long rslt;
			try
			{
				// A null long returns 0L. Non-null COM errors propagate from getLong unchanged.
				rslt = parm.getLong();
			}
			catch(com.obtenex.adojni.ComException ce)
			{
				// error type 3 means the value is null
				mWasNull = ((ce.Type == ComException.eNullValue));
				if (mWasNull)
					rslt = 0;
				else
					throw ce;
			}
			return rslt;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized float getFloat(int parameterIndex)
		throws java.sql.SQLException
	{
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			float rslt;
			try
			{
				// A null float returns 0.0f through the widening of the literal 0.
				rslt = parm.getFloat();
			}
			catch(com.obtenex.adojni.ComException ce)
			{
				// error type 3 means the value is null
				mWasNull = ((ce.Type == ComException.eNullValue));
				if (mWasNull)
					rslt = 0;
				else
					throw ce;
			}
			return rslt;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized double getDouble(int parameterIndex)
		throws java.sql.SQLException
	{
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			double rslt;
			try
			{
				// A null double returns 0.0. Other failures are rethrown as the original
				// ComException.
				rslt = parm.getDouble();
			}
			catch(com.obtenex.adojni.ComException ce)
			{
				// error type 3 means the value is null
				mWasNull = ((ce.Type == ComException.eNullValue));
				if (mWasNull)
					rslt = 0;
				else
					throw ce;
			}
			return rslt;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	/**
	 * @deprecated.
	 */
	public synchronized java.math.BigDecimal getBigDecimal(int parameterIndex,
		int scale) throws java.sql.SQLException
	{
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			java.math.BigDecimal rslt = parm.getBigDecimal();
			mWasNull = (rslt == null);
			// A null value returns before any scaling. Scale 0 also skips the truncation below and
			// returns the value exactly as read, fraction included.
			if (mWasNull || (scale == 0))
				return rslt;
			else
			{
				// Rescales by truncation, not rounding. With 12.345 and scale 2, movePointRight
				// gives 1234.5, toBigInteger drops the fraction to 1234, and the result is 12.34.
				// Likewise -12.345 becomes -12.34, because toBigInteger truncates toward zero.
				rslt = rslt.movePointRight(scale);
				// A negative scale also passes through. With 12345 and scale -2,
				// movePointRight(-2) gives 123.45, truncation gives 123, and new BigDecimal(123,
				// -2) equals 12300.
				return new java.math.BigDecimal(rslt.toBigInteger(), scale);
			}
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized java.math.BigDecimal getBigDecimal(int parameterIndex)
		throws java.sql.SQLException
	{
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			// The value keeps whatever scale Parameter.getBigDecimal gives it; no rescaling is
			// done here.
			java.math.BigDecimal rslt = parm.getBigDecimal();
			mWasNull = (rslt == null);
			return rslt;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized byte[] getBytes(int parameterIndex)
		throws java.sql.SQLException
	{
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			// A null array means a null parameter. A non-null empty array is a real value and
			// leaves mWasNull false.
			byte[] b = parm.getBytes();
			mWasNull = (b == null);
			return b;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized java.sql.Date getDate(int parameterIndex)
		throws java.sql.SQLException
	{
		java.sql.Date rslt;
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			try
			{
				// Every temporal getter reads the raw date through getDate and converts it through
				// com.obtenex.adojni.Date. Time and timestamp values therefore come from the same
				// ADO date value.
				rslt = new com.obtenex.adojni.Date(parm.getDate()).getSqlDate();
			}
			catch(com.obtenex.adojni.ComException ce)
			{
				// error type 3 means the value is null
				mWasNull = ((ce.Type == ComException.eNullValue));
				// Temporal getters report null both as a null reference and through mWasNull. The
				// null case still arrives as a ComException from the read or conversion above, not
				// as a null return.
				if (mWasNull)
					rslt = null;
				else
					throw ce;
			}
			return rslt;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized java.sql.Time getTime(int parameterIndex)
		throws java.sql.SQLException
	{
		java.sql.Time rslt;
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			try
			{
				// The time is taken from the same ADO date value that getDate reads. Which fields
				// survive is decided by com.obtenex.adojni.Date.getSqlTime.
				rslt = new com.obtenex.adojni.Date(parm.getDate()).getSqlTime();
			}
			catch(com.obtenex.adojni.ComException ce)
			{
				// error type 3 means the value is null
				mWasNull = ((ce.Type == ComException.eNullValue));
				if (mWasNull)
					rslt = null;
				else
					throw ce;
			}
			return rslt;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized java.sql.Timestamp getTimestamp(int parameterIndex)
		throws java.sql.SQLException
	{
		java.sql.Timestamp rslt;
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			try
			{
				rslt = new com.obtenex.adojni.Date(parm.getDate()).getSqlTimestamp();
			}
			catch(com.obtenex.adojni.ComException ce)
			{
				// error type 3 means the value is null
				mWasNull = ((ce.Type == ComException.eNullValue));
				if (mWasNull)
					rslt = null;
				else
					throw ce;
			}
			return rslt;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized Object getObject(int parameterIndex)
		throws java.sql.SQLException
	{
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			// This getter has no ComException catch, so any COM error from getValue propagates as
			// is. A null result sets the flag directly.
			Object rslt = parm.getValue();
			mWasNull = (rslt == null);
			// An ADO Recordset value is handed to the connection's createResultSet, with this
			// statement passed in, and that result is returned instead of the raw Recordset. Every
			// other value is returned exactly as getValue produced it.
			if (!mWasNull && (rslt instanceof Recordset))
				return mCon.createResultSet((Recordset)rslt, this);
			else
				return rslt;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized java.sql.Date getDate(int parameterIndex,
		Calendar cal) throws java.sql.SQLException
	{
		java.sql.Date rslt;
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			try
			{
				// The Calendar variants differ from the plain ones only by passing cal into the
				// conversion. This code does not check cal, so how a null cal behaves is decided
				// by com.obtenex.adojni.Date.
				rslt = new com.obtenex.adojni.Date(parm.getDate()).getSqlDate(cal);
			}
			catch(com.obtenex.adojni.ComException ce)
			{
				// error type 3 means the value is null
				mWasNull = ((ce.Type == ComException.eNullValue));
				if (mWasNull)
					rslt = null;
				else
					throw ce;
			}
			return rslt;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized java.sql.Time getTime(int parameterIndex,
		Calendar cal) throws java.sql.SQLException
	{
		java.sql.Time rslt;
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			try
			{
				rslt = new com.obtenex.adojni.Date(parm.getDate()).getSqlTime(cal);
			}
			catch(com.obtenex.adojni.ComException ce)
			{
				// error type 3 means the value is null
				mWasNull = ((ce.Type == ComException.eNullValue));
				if (mWasNull)
					rslt = null;
				else
					throw ce;
			}
			return rslt;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	public synchronized java.sql.Timestamp getTimestamp(int parameterIndex,
		Calendar cal) throws java.sql.SQLException
	{
		java.sql.Timestamp rslt;
		onGetXXX();
		Parameter parm = getParmAt(parameterIndex);
		try
		{
			try
			{
				rslt = new com.obtenex.adojni.Date(parm.getDate()).getSqlTimestamp(cal);
			}
			catch(com.obtenex.adojni.ComException ce)
			{
				// error type 3 means the value is null
				mWasNull = ((ce.Type == ComException.eNullValue));
				if (mWasNull)
					rslt = null;
				else
					throw ce;
			}
			return rslt;
		}
		finally
		{
			parm.release();
			parm = null;
		}
	}

	// CallableStatement
	/**
	 * Not supported; always throws.
	 * @param parameterIndex index of parm.
	 * @param map user defined map.
	 * @return never returns.
	 * @throws UnsupportedException always.
	 */
	public synchronized Object getObject(int parameterIndex,
		Map map) throws java.sql.SQLException
	{
		// Callers passing a type map get this exception rather than a fallback to the working
		// getObject(int).
		throw new UnsupportedException("CallableStatement.getObject", false);
	}

	// CallableStatement
	/**
	 * Not supported; always throws.
	 * @return never returns.
	 * @param i param index.
	 * @throws UnsupportedException always.
	 */
	public synchronized Ref getRef(int i) throws java.sql.SQLException
	{
		// The Ref, Blob, Clob and Array readers by index all throw with the same false flag as the
		// other early refusals in this class.
		throw new UnsupportedException("CallableStatement.getRef", false);
	}

	// CallableStatement
	/**
	 * Not supported; always throws.
	 * @return never returns.
	 * @param i param index.
	 * @throws UnsupportedException always.
	 */
	public synchronized Blob getBlob(int i) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getBlob", false);
	}

	// CallableStatement
	/**
	 * Not supported; always throws.
	 * @return never returns.
	 * @param i param index.
	 * @throws UnsupportedException always.
	 */
	public synchronized Clob getClob(int i) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getClob", false);
	}

	// CallableStatement
	/**
	 * Not supported; always throws.
	 * @return never returns.
	 * @param i param index.
	 * @throws UnsupportedException always.
	 */
	public synchronized Array getArray(int i) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getArray", false);
	}

	// JDBC 3.0 and later

	public Object getObject(String a0, Map a1) throws java.sql.SQLException
	{
		// From here on the refusals use the one-argument UnsupportedException constructor, not the
		// form with false. Each name-based overload throws, so parameters are reachable only by
		// index.
		throw new UnsupportedException("CallableStatement.getObject");
	}

	/**
	 * Registering a named output parameter with a type name is refused, like the other named
	 * registrations.
	 */
	public void registerOutParameter(String a0, int a1, String a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.registerOutParameter");
	}

	/**
	 * URL values by index are refused, unlike the index-based primitive and temporal getters
	 * above.
	 */
	public java.net.URL getURL(int a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getURL");
	}

	public void setURL(String a0, java.net.URL a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setURL");
	}

	/**
	 * The name-based setters all throw without touching mCmd or any parameter.
	 */
	public void setNull(String a0, int a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setNull");
	}

	public void setBoolean(String a0, boolean a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setBoolean");
	}

	public void setByte(String a0, byte a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setByte");
	}

	public void setShort(String a0, short a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setShort");
	}

	public void setInt(String a0, int a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setInt");
	}

	public void setLong(String a0, long a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setLong");
	}

	public void setFloat(String a0, float a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setFloat");
	}

	public void setDouble(String a0, double a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setDouble");
	}

	public void setBigDecimal(String a0, java.math.BigDecimal a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setBigDecimal");
	}

	public void setString(String a0, String a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setString");
	}

	public void setBytes(String a0, byte[] a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setBytes");
	}

	public void setDate(String a0, java.sql.Date a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setDate");
	}

	public void setTime(String a0, java.sql.Time a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setTime");
	}

	public void setTimestamp(String a0, java.sql.Timestamp a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setTimestamp");
	}

	/**
	 * The stream setters that take an int length are refused by name, like the plain value
	 * setters.
	 */
	public void setAsciiStream(String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setAsciiStream");
	}

	public void setBinaryStream(String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setBinaryStream");
	}

	public void setObject(String a0, Object a1, int a2, int a3) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setObject");
	}

	public void setObject(String a0, Object a1, int a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setObject");
	}

	public void setObject(String a0, Object a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setObject");
	}

	public void setCharacterStream(String a0, java.io.Reader a1, int a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setCharacterStream");
	}

	public void setDate(String a0, java.sql.Date a1, java.util.Calendar a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setDate");
	}

	public void setTime(String a0, java.sql.Time a1, java.util.Calendar a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setTime");
	}

	public void setTimestamp(String a0, java.sql.Timestamp a1, java.util.Calendar a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setTimestamp");
	}

	public void setNull(String a0, int a1, String a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setNull");
	}

	/**
	 * Named getters throw before onGetXXX runs, so mWasNull keeps the value from the last
	 * index-based read.
	 */
	public String getString(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getString");
	}

	public boolean getBoolean(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getBoolean");
	}

	public byte getByte(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getByte");
	}

	public short getShort(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getShort");
	}

	public int getInt(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getInt");
	}

	public long getLong(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getLong");
	}

	public float getFloat(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getFloat");
	}

	public double getDouble(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getDouble");
	}

	public byte[] getBytes(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getBytes");
	}

	public java.sql.Date getDate(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getDate");
	}

	public java.sql.Time getTime(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getTime");
	}

	public java.sql.Timestamp getTimestamp(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getTimestamp");
	}

	public Object getObject(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getObject");
	}

	public java.math.BigDecimal getBigDecimal(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getBigDecimal");
	}

	public java.sql.Ref getRef(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getRef");
	}

	public java.sql.Blob getBlob(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getBlob");
	}

	public java.sql.Clob getClob(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getClob");
	}

	public java.sql.Array getArray(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getArray");
	}

	public java.sql.Date getDate(String a0, java.util.Calendar a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getDate");
	}

	public java.sql.Time getTime(String a0, java.util.Calendar a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getTime");
	}

	public java.sql.Timestamp getTimestamp(String a0, java.util.Calendar a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getTimestamp");
	}

	public java.net.URL getURL(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getURL");
	}

	/**
	 * The RowId, NClob, SQLXML and national-character readers throw for both index and name,
	 * unlike the index-based getString above.
	 */
	public java.sql.RowId getRowId(int a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getRowId");
	}

	public java.sql.RowId getRowId(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getRowId");
	}

	public void setRowId(String a0, java.sql.RowId a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setRowId");
	}

	public void setNString(String a0, String a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setNString");
	}

	public void setNCharacterStream(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setNCharacterStream");
	}

	public void setNClob(String a0, java.sql.NClob a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setNClob");
	}

	/**
	 * The LOB setters taking a reader or stream with a long length are refused by name.
	 */
	public void setClob(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setClob");
	}

	public void setBlob(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setBlob");
	}

	public void setNClob(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setNClob");
	}

	public java.sql.NClob getNClob(int a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getNClob");
	}

	public java.sql.NClob getNClob(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getNClob");
	}

	public void setSQLXML(String a0, java.sql.SQLXML a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setSQLXML");
	}

	public java.sql.SQLXML getSQLXML(int a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getSQLXML");
	}

	public java.sql.SQLXML getSQLXML(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getSQLXML");
	}

	public String getNString(int a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getNString");
	}

	public String getNString(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getNString");
	}

	public java.io.Reader getNCharacterStream(int a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getNCharacterStream");
	}

	public java.io.Reader getNCharacterStream(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getNCharacterStream");
	}

	/**
	 * The character stream readers are refused by index as well as by name, so character data is
	 * read through getString.
	 */
	public java.io.Reader getCharacterStream(int a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getCharacterStream");
	}

	public java.io.Reader getCharacterStream(String a0) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getCharacterStream");
	}

	public void setBlob(String a0, java.sql.Blob a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setBlob");
	}

	public void setClob(String a0, java.sql.Clob a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setClob");
	}

	/**
	 * The long-length and no-length stream setters by name throw in the same way as the int-length
	 * ones.
	 */
	public void setAsciiStream(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setAsciiStream");
	}

	public void setBinaryStream(String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setBinaryStream");
	}

	public void setCharacterStream(String a0, java.io.Reader a1, long a2) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setCharacterStream");
	}

	public void setAsciiStream(String a0, java.io.InputStream a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setAsciiStream");
	}

	public void setBinaryStream(String a0, java.io.InputStream a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setBinaryStream");
	}

	public void setCharacterStream(String a0, java.io.Reader a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setCharacterStream");
	}

	public void setNCharacterStream(String a0, java.io.Reader a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setNCharacterStream");
	}

	public void setClob(String a0, java.io.Reader a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setClob");
	}

	public void setBlob(String a0, java.io.InputStream a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setBlob");
	}

	public void setNClob(String a0, java.io.Reader a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.setNClob");
	}

	/**
	 * The class-typed getObject throws even though getObject(int) works, so any conversion to a
	 * requested class is left to the caller casting that result.
	 */
	public <T> T getObject(int a0, Class<T> a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getObject");
	}

	public <T> T getObject(String a0, Class<T> a1) throws java.sql.SQLException
	{
		throw new UnsupportedException("CallableStatement.getObject");
	}
}
