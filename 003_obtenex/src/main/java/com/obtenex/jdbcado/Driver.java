package com.obtenex.jdbcado;

import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver for URLs "jdbc:izmado:&lt;ADO connect string&gt;". The connect string and the
 * properties are handed to ConnectInit, which picks the connection class from the Provider.
 */
public class Driver implements java.sql.Driver
{
    static final String PREFIX = "jdbc:izmado:";

    static
    {
	try {
	    DriverManager.registerDriver(new Driver());
	} catch (SQLException e) {
	    throw new RuntimeException("could not register " + Driver.class.getName() + ": " + e.getMessage());
	}
    }

    public boolean acceptsURL(String url) throws SQLException
    {
	return url != null && url.startsWith(PREFIX);
    }

    /** Returns null for a URL of another driver, as DriverManager expects. */
    public java.sql.Connection connect(String url, Properties info) throws SQLException
    {
	if (!acceptsURL(url))
	    return null;
	return new ConnectInit(url.substring(PREFIX.length()), info).connect();
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
    {
	return new ConnectInit(acceptsURL(url) ? url.substring(PREFIX.length()) : null, info).getPropertyInfo();
    }

    public int getMajorVersion()
    {
	return 1;
    }

    public int getMinorVersion()
    {
	return 0;
    }

    public boolean jdbcCompliant()
    {
	return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
	throw new SQLFeatureNotSupportedException("Driver.getParentLogger");
    }
}
