/*
 * Drives the driver through DriverManager against SQLite database files in a temporary folder. The
 * tests cover plain and prepared statements with the date escape, an updatable result set and the
 * cases it refuses, and the scale of a decimal output parameter. Each test loads the driver class
 * first so that it registers with DriverManager, and each opens its own database file, so the
 * tests share no data.
 */
package com.obtenex.jdbcado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The driver end to end on the SQLite stand-in for izmjniado (stubs/izmjniado). */
public class DriverTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void insertsWithPreparedStatementAndReadsBackThroughDateEscape() throws Exception {
        File db = new File(tmp.getRoot(), "people.db");
        Class.forName("com.obtenex.jdbcado.Driver");
        Connection con = DriverManager.getConnection(
                "jdbc:izmado:Provider=SQLite;Data Source=" + db + ";IzmJdbcEsc=yes");
        Statement st = con.createStatement();
        st.executeUpdate("CREATE TABLE person (id INTEGER, name VARCHAR(40), born DATE)");
        PreparedStatement ps = con.prepareStatement("INSERT INTO person (id, name, born) VALUES (?, ?, ?)");
        ps.setInt(1, 1);
        ps.setString(2, "Ada");
        ps.setDate(3, Date.valueOf("2026-01-02"));
        // Each single-row insert must report an update count of 1.
        assertEquals(1, ps.executeUpdate());
        ps.setInt(1, 2);
        ps.setString(2, "Bob");
        ps.setDate(3, Date.valueOf("2025-05-06"));
        assertEquals(1, ps.executeUpdate());

        // The {d ...} escape must be handled so that exactly the first inserted row matches.
        ResultSet rs = st.executeQuery("SELECT id, name, born FROM person WHERE born = {d '2026-01-02'}");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        assertEquals("Ada", rs.getString(2));
        assertEquals(Date.valueOf("2026-01-02"), rs.getDate(3));
        // The column declared as DATE must be reported as java.sql.Types.DATE.
        assertEquals(java.sql.Types.DATE, rs.getMetaData().getColumnType(3));
        assertFalse(rs.next());
        rs.close();

        rs = st.executeQuery("SELECT name FROM person ORDER BY id");
        assertTrue(rs.next());
        assertEquals("Ada", rs.getString(1));
        assertTrue(rs.next());
        assertEquals("Bob", rs.getString("name"));
        assertFalse(rs.next());
        con.close();
    }

    @Test
    public void updatableResultSetWritesItsRowsBackToTheTable() throws Exception {
        String url = "jdbc:izmado:Provider=SQLite;Data Source=" + new File(tmp.getRoot(), "stock.db");
        Class.forName("com.obtenex.jdbcado.Driver");
        Connection con = DriverManager.getConnection(url);
        con.createStatement().executeUpdate("CREATE TABLE item (id INTEGER PRIMARY KEY, name VARCHAR(20), qty INTEGER)");
        con.createStatement().executeUpdate("INSERT INTO item VALUES (1, 'pen', 5), (2, 'ink', 7)");
        // Updatable concurrency on a forward-only cursor; the changes below are written back to
        // the table.
        Statement st = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
        ResultSet rs = st.executeQuery("SELECT id, name, qty FROM item ORDER BY id");
        assertTrue(rs.next());
        // Row 1 has its qty changed from 5 to 6, row 2 is deleted, and a row with id 3 is inserted
        // without a qty.
        rs.updateInt("qty", 6);
        rs.updateRow();
        assertTrue(rs.next());
        rs.deleteRow();
        rs.moveToInsertRow();
        rs.updateInt(1, 3);
        rs.updateString(2, "cap");
        rs.insertRow();
        rs.close();

        // A second connection checks that the changes reached the table itself.
        Connection other = DriverManager.getConnection(url);
        rs = other.createStatement().executeQuery("SELECT id, name, qty FROM item ORDER BY id");
        assertTrue(rs.next());
        assertEquals("1 pen 6", rs.getInt(1) + " " + rs.getString(2) + " " + rs.getInt(3));
        assertTrue(rs.next());
        assertEquals(3, rs.getInt(1));
        assertEquals("cap", rs.getString(2));
        // qty was never set on the inserted row, so it must read as NULL.
        rs.getInt(3);
        assertTrue(rs.wasNull());
        assertFalse(rs.next());

        // Refused: a row changed since it was read, a query on two tables, a read-only result set.
        rs = st.executeQuery("SELECT name, qty FROM item WHERE id = 1");
        assertTrue(rs.next());
        // The other connection changes qty to 9 after rs read the row, so the update through rs
        // must be refused.
        other.createStatement().executeUpdate("UPDATE item SET qty = 9 WHERE id = 1");
        refused(rs, "have changed since they were read");
        // Joining item with sqlite_master gives columns from two tables, which the driver refuses
        // to update.
        rs = st.executeQuery("SELECT item.name, m.type FROM item, sqlite_master m WHERE id = 1 AND m.name = 'item'");
        assertTrue(rs.next());
        refused(rs, "one table");
        // A statement from createStatement() is read-only by default, so updates through its
        // result set are refused.
        rs = other.createStatement().executeQuery("SELECT name, qty FROM item WHERE id = 1");
        assertTrue(rs.next());
        refused(rs, "read-only");
        // qty is still 9, so none of the refused updates wrote anything.
        rs = other.createStatement().executeQuery("SELECT qty FROM item WHERE id = 1");
        assertTrue(rs.next());
        assertEquals(9, rs.getInt(1));
        con.close();
        other.close();
    }

    @Test
    public void decimalOutputParameterKeepsItsScale() throws Exception {
        Class.forName("com.obtenex.jdbcado.Driver");
        Connection con = DriverManager.getConnection(
                "jdbc:izmado:Provider=SQLite;Data Source=" + new File(tmp.getRoot(), "calc.db"));
        // The cast to the driver's own CallableStatement gives access to getParmAt, which java.sql
        // does not offer.
        CallableStatement cs = (CallableStatement) con.prepareCall("SELECT ?");
        // Scale 2 must reach the parameter, so the DECIMAL keeps two decimal places.
        cs.registerOutParameter(1, java.sql.Types.DECIMAL, 2);
        assertEquals(2, cs.getParmAt(1).getNumericScale());
        con.close();
    }

    /**
     * Expects updateString or updateRow to throw an SQLException whose message contains reason.
     * fail throws an AssertionError, not an SQLException, so the catch cannot swallow an accepted
     * update.
     */
    private static void refused(ResultSet rs, String reason) throws SQLException {
        try {
            rs.updateString(1, "pencil");
            rs.updateRow();
            fail("updated: " + reason);
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(reason));
        }
    }
}
