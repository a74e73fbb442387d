/*
 * Creates an in-memory Derby database, runs sql/repository.sql from the classpath on it and reads
 * its server level back through ServerData. tableExists before and after the script shows that the
 * script made server_data. A dynamic proxy stands in for the servlet context: it answers
 * getRepositoryDatabaseConnectionFactory with a factory that returns the one open connection.
 */
package welteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.kernel.IRepositoryDatabaseConnectionFactory;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.ServerData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

/**
 * A new Derby repository gets the tables from sql/repository.sql, and start-up then reads the
 * server level that UFSServletContextProxy compares with its own (4.3.2, build 20120203).
 */
public class RepositoryDatabaseCreatorTest
{
    @Test
    public void newRepositoryIsAtTheServersLevel() throws Exception
    {
        final Connection con = DriverManager.getConnection("jdbc:derby:memory:repository;create=true");
        assertTrue(!RepositoryDatabaseCreator.tableExists(con, "server_data"));
        RepositoryDatabaseCreator.runScript(con, RepositoryDatabaseCreator.readScript(
                RepositoryDatabaseCreator.class.getClassLoader().getResourceAsStream("sql/repository.sql")));
        assertTrue(RepositoryDatabaseCreator.tableExists(con, "server_data"));

        final IRepositoryDatabaseConnectionFactory connections = new IRepositoryDatabaseConnectionFactory()
        {
            public Connection getConnection()
            {
                return con;
            }
        };
        IUFSServletContextProxy proxy = (IUFSServletContextProxy) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { IUFSServletContextProxy.class }, new InvocationHandler()
                {
                    public Object invoke(Object p, Method m, Object[] args)
                    {
                        // Every other call returns null, so ServerData gets nothing but the
                        // connection factory.
                        return m.getName().equals("getRepositoryDatabaseConnectionFactory") ? connections : null;
                    }
                });
        ServerData serverData = new ServerData(proxy);
        // Version and build come from the row the script seeds in server_data.
        assertEquals("4.3.2", serverData.getVersion());
        assertEquals("20120203", serverData.getBuild());
    }
}
