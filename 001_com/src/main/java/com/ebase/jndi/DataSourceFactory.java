package com.ebase.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

import org.enhydra.jdbc.pool.StandardPoolDataSource;
import org.enhydra.jdbc.standard.StandardConnectionPoolDataSource;

/**
 * The object factory that a pooled dynamic database connection names: builds an XAPool pooled
 * DataSource from the reference's driverClassName, url, username, password, min, max, checkLevel,
 * validationQuery and preparedStatementCache (the XAPOOL_PROPERTY_ names of Database); a property
 * that is absent keeps XAPool's default.
 */
public class DataSourceFactory implements ObjectFactory
{
	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception
	{
		Reference ref = (Reference) obj;
		StandardConnectionPoolDataSource cpds = new StandardConnectionPoolDataSource();
		cpds.setDriverName(get(ref, "driverClassName"));
		cpds.setUrl(get(ref, "url"));
		cpds.setUser(get(ref, "username"));
		cpds.setPassword(get(ref, "password"));
		if (get(ref, "preparedStatementCache") != null)
			cpds.setPreparedStmtCacheSize(Integer.parseInt(get(ref, "preparedStatementCache")));
		StandardPoolDataSource pool = new StandardPoolDataSource(cpds);
		pool.setDataSourceName(name == null ? null : name.toString());
		pool.setUser(get(ref, "username"));
		pool.setPassword(get(ref, "password"));
		if (get(ref, "max") != null)
			pool.setMaxSize(Integer.parseInt(get(ref, "max")));
		if (get(ref, "min") != null)
			pool.setMinSize(Integer.parseInt(get(ref, "min")));
		if (get(ref, "checkLevel") != null)
			pool.setCheckLevelObject(Integer.parseInt(get(ref, "checkLevel")));
		pool.setJdbcTestStmt(get(ref, "validationQuery"));
		return pool;
	}

	private static String get(Reference ref, String name)
	{
		RefAddr addr = ref.get(name);
		return addr == null ? null : (String) addr.getContent();
	}
}
