package com.obtenex.jdbcado;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.SQLException;

/**
 * JdbcAdoException - Exception class returned by JdbcAdo package.
 * 
 * Optionally chains an underlying exception whose message and stack trace
 * are included in this exception's output.
 * 
 */
public class JdbcAdoException extends SQLException
{

	/**
	 * Creates an exception with error message and no underlying exception.
	 * 
	 * @param message  error message for the exception
	 */
	public JdbcAdoException(String message)
	{ 
		super(message); 
	}

	/**
	 * Creates an exception with error message and underlying exception.
	 * 
	 * @param message  error message for the exception
	 * @param chainedException underlying exception
	 */
	public JdbcAdoException(String message, Throwable chainedException)
	{ 
		super(message); 
		this.chainedException = chainedException;
	}

	/**
	 * Returns the detailed exception message
	 *
	 * @return message   Exception message
	 */
	public String getMessage()
	{
		// The chained message is appended after a space. Without a chained exception the message
		// is unchanged.
		String messge = super.getMessage();

		if (chainedException != null) {
			messge = messge + " " + chainedException.getMessage();
		}
		return messge;
	}

	/**
	 * Prints the exception stack
	 */
	public void printStackTrace()
	{
		// The chained trace is printed first, then this one, so the underlying cause appears above
		// it.
		if (chainedException != null) {
			chainedException.printStackTrace();
		}

		super.printStackTrace();
	}
	
	/**
	 * Prints the exception stack on supplied print stream
	 * 
	 * @param pstr   PrintStream object to write the trace
	 */
	public void printStackTrace(PrintStream pstr)
	{
		if (chainedException != null) {
			chainedException.printStackTrace(pstr);
		}

		super.printStackTrace(pstr);
	}

	/**
	 * Prints the exception stack on supplied print writer
	 * 
	 * @param pstw   PrintWriter object to write the trace
	 */
	public void printStackTrace(PrintWriter pstw)
	{
		if (chainedException != null) {
			chainedException.printStackTrace(pstw);
		}

		super.printStackTrace(pstw);
	}

	/**
	 * Stays null unless the two-argument constructor is used.
	 */
	Throwable chainedException = null;

}
