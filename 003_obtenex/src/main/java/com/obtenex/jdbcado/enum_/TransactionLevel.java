package com.obtenex.jdbcado.enum_;

import java.sql.Connection;

public class TransactionLevel
{
	static public int mapFromAdo(int level)
	{
		// Unrecognised ADO levels map to TRANSACTION_NONE instead of throwing.
		switch(level)
		{
			case 256: return Connection.TRANSACTION_READ_UNCOMMITTED;		// adXactReadUncommitted
			case 4096:  return Connection.TRANSACTION_READ_COMMITTED;		// adXactReadCommitted
			case 65536:  return Connection.TRANSACTION_REPEATABLE_READ;		// adXactRepeatableRead
			case 1048576:  return Connection.TRANSACTION_SERIALIZABLE;		// adXactSerializable
		}
		
		return Connection.TRANSACTION_NONE;
	}


	static public int mapToAdo(int txnLevel)
	{
		switch(txnLevel)
		{
			case Connection.TRANSACTION_READ_UNCOMMITTED: return 256;		// adXactReadUncommitted
			case Connection.TRANSACTION_READ_COMMITTED: return 4096;		// adXactReadCommitted
			case Connection.TRANSACTION_REPEATABLE_READ: return 65536;		// adXactRepeatableRead
			case Connection.TRANSACTION_SERIALIZABLE: return 1048576;		// adXactSerializable
		}
		
		// -1 signals no ADO equivalent, including for TRANSACTION_NONE, so callers must check for
		// it.
		return -1;
	}
}
