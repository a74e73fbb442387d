package com.obtenex.jdbcado.enum_;

import com.obtenex.jdbcado.JdbcAdoException;

import java.sql.SQLException;

/**
 * Maps between ADO LockType and JDBC concurrency
 *
 */
public class Concurrency20
{
	/**
	 * Equal to ResultSet.CONCUR_READ_ONLY and CONCUR_UPDATABLE.
	 */
	static public final int ReadOnly =  1007;
	static public final int Updatable = 1008;
	
	public static int mapFromAdoLockType(int locktype) throws SQLException
	{
		switch(locktype)
		{
			case 1: return ReadOnly;	// adLockReadOnly
			// All three updatable lock types map to Updatable, so mapping back always yields
			// optimistic (3).
			case 2:						// adLockPessimistic
			case 3:						// adLockOptimistic
			case 4:						// adLockBatchOptimistic
				return Updatable;
		}

		throw new JdbcAdoException("Invalid ADO Locktype: "  + locktype);
	}


	public static int mapToAdoLockType(int concurrency)
		throws SQLException
	{
		switch(concurrency)
		{
			case ReadOnly: return 1;	// adLockReadOnly
			case Updatable: return 3;	// adLockOptimistic
		}

		throw new JdbcAdoException("Invalid Concurrency value: " + concurrency);
	}
}
