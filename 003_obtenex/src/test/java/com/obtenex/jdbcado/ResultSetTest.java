/*
 * Runs the driver's result set against a SQLite database in a temporary folder, opened through
 * DriverManager with a jdbc:izmado URL carrying an ADO-style connection string. Before each test a
 * fresh item table gets one row whose note is NULL, and the connection is closed after it.
 */
package com.obtenex.jdbcado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResultSetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Connection con;

    @Before
    public void open() throws Exception {
        // Loading the class runs its static setup, so it can register with DriverManager before
        // the URL is resolved.
        Class.forName("com.obtenex.jdbcado.Driver");
        con = DriverManager.getConnection("jdbc:izmado:Provider=SQLite;Data Source=" + new File(tmp.getRoot(), "rs.db"));
        con.createStatement().executeUpdate("CREATE TABLE item (id INTEGER PRIMARY KEY, price NUMERIC(10,3), note TEXT)");
        con.createStatement().executeUpdate("INSERT INTO item VALUES (1, 12.345, NULL)");
    }

    @After
    public void close() throws Exception {
        con.close();
    }

    @SuppressWarnings("deprecation")
    @Test
    public void getBigDecimalWithScaleCutsTheValueToThatScale() throws Exception {
        ResultSet rs = con.createStatement().executeQuery("SELECT price FROM item");
        assertTrue(rs.next());
        // 12.345 cut to scale 2 gives 12.34, not the rounded 12.35, so the test expects
        // truncation.
        assertEquals(new BigDecimal("12.34"), rs.getBigDecimal(1, 2));
    }

    @Test
    public void rowIsNotUpdatedAfterItsChangesAreCancelled() throws Exception {
        Statement st = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
        ResultSet rs = st.executeQuery("SELECT id, price FROM item");
        assertTrue(rs.next());
        rs.updateInt(1, 2);
        // Cancelling drops the pending change of id from 1 to 2, so rowUpdated must then report
        // false.
        rs.cancelRowUpdates();
        assertFalse(rs.rowUpdated());
    }

    @Test
    public void characterStreamOfANullTextIsNull() throws Exception {
        ResultSet rs = con.createStatement().executeQuery("SELECT note FROM item");
        assertTrue(rs.next());
        // A NULL note must give null rather than a reader over empty text.
        assertNull(rs.getCharacterStream(1));
    }
}
