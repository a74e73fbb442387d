/*
 * Translates ADO lock types to JDBC result-set concurrency and back, throwing JdbcAdoException for
 * any unrecognised value.
 */
package com.obtenex.jdbcado.enum_;

import com.obtenex.ado.enum_.LockType;
import com.obtenex.jdbcado.JdbcAdoException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps between ADO LockType and JDBC concurrency
 *
 */
public class Concurrency20
{
	static public final int ReadOnly =  ResultSet.CONCUR_READ_ONLY;
	static public final int Updatable = ResultSet.CONCUR_UPDATABLE;
	
	public static int mapFromAdoLockType(int locktype) throws SQLException
	{
		switch(locktype)
		{
			case LockType.ReadOnly: return ReadOnly;
			// Every mode other than read-only needs an updatable result set, so Pessimistic,
			// Optimistic and BatchOptimistic fall through to Updatable.
			case LockType.Pessimistic:
			case LockType.Optimistic:
			case LockType.BatchOptimistic:
				return Updatable;
		}

		throw new JdbcAdoException("Invalid ADO Locktype: "  + locktype);
	}


	public static int mapToAdoLockType(int concurrency)
		throws SQLException
	{
		switch(concurrency)
		{
			case ReadOnly: return LockType.ReadOnly;
			// The reverse is lossy: Updatable always comes back as Optimistic.
			case Updatable: return LockType.Optimistic;
		}

		throw new JdbcAdoException("Invalid Concurrency value: " + concurrency);
	}
}
