package com.obtenex.jdbcado.enum_;

/**
 * Fetch direction constants from the JDBC 2.0 spec
 * 
 */
public interface FetchDirection20
{
	/**
	 * Must stay equal to the ResultSet fetch-direction constants named beside them.
	 */
	public static final int Forward = 1000;	// ResultSet.FETCH_FORWARD;
	public static final int Reverse = 1001; // ResultSet.FETCH_REVERSE;
	public static final int Unknown = 1002; // ResultSet.FETCH_UNKNOWN;
}
