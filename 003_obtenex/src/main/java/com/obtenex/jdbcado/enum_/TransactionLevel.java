/*
 * Converts ADO isolation levels to java.sql.Connection transaction levels and back; neither
 * direction throws, and unknown input gets a sentinel value instead.
 */
package com.obtenex.jdbcado.enum_;

import com.obtenex.ado.enum_.IsolationLevel;

import java.sql.Connection;

public class TransactionLevel
{
	static public int mapFromAdo(int level)
	{
		switch(level)
		{
			case IsolationLevel.ReadUncommitted: return Connection.TRANSACTION_READ_UNCOMMITTED;
			case IsolationLevel.ReadCommitted:  return Connection.TRANSACTION_READ_COMMITTED;
			case IsolationLevel.RepeatableRead:  return Connection.TRANSACTION_REPEATABLE_READ;
			case IsolationLevel.Serializable:  return Connection.TRANSACTION_SERIALIZABLE;
		}
		
		// Any unrecognised ADO level becomes TRANSACTION_NONE rather than raising an error.
		return Connection.TRANSACTION_NONE;
	}


	static public int mapToAdo(int txnLevel)
	{
		switch(txnLevel)
		{
			case Connection.TRANSACTION_READ_UNCOMMITTED: return IsolationLevel.ReadUncommitted;
			case Connection.TRANSACTION_READ_COMMITTED: return IsolationLevel.ReadCommitted;
			case Connection.TRANSACTION_REPEATABLE_READ: return IsolationLevel.RepeatableRead;
			case Connection.TRANSACTION_SERIALIZABLE: return IsolationLevel.Serializable;
		}
		
		// TRANSACTION_NONE and any other unlisted value give -1, which callers must check before
		// using the result as an ADO level.
		return -1;
	}
}
