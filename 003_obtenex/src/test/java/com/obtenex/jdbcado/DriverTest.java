package com.obtenex.jdbcado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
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
        assertEquals(1, ps.executeUpdate());
        ps.setInt(1, 2);
        ps.setString(2, "Bob");
        ps.setDate(3, Date.valueOf("2025-05-06"));
        assertEquals(1, ps.executeUpdate());

        ResultSet rs = st.executeQuery("SELECT id, name, born FROM person WHERE born = {d '2026-01-02'}");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        assertEquals("Ada", rs.getString(2));
        assertEquals(Date.valueOf("2026-01-02"), rs.getDate(3));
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
}
