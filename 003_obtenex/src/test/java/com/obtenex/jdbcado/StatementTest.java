/*
 * Checks that a query timeout set on one statement is not left on the connection's shared ADO
 * connection for a later statement that sets none.
 */
package com.obtenex.jdbcado;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.DriverManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StatementTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void statementWithoutTimeoutDoesNotKeepTheTimeoutOfAnEarlierOne() throws Exception {
        Class.forName("com.obtenex.jdbcado.Driver");
        // The cast to this package's Connection gives access to mConAdo, the ADO connection the
        // statements share.
        Connection con = (Connection) DriverManager.getConnection(
                "jdbc:izmado:Provider=SQLite;Data Source=" + new File(tmp.getRoot(), "st.db"));
        java.sql.Statement limited = con.createStatement();
        limited.setQueryTimeout(7);
        limited.executeQuery("SELECT 1").close();
        con.createStatement().executeQuery("SELECT 1").close();
        // The first statement used 7 seconds; the second set nothing, so the shared value must be
        // back at 0.
        assertEquals(0, con.mConAdo.getCommandTimeout());
        con.close();
    }
}
