/*
 * Creates a table with a plain index through the driver on an SQLite file and checks how
 * getIndexInfo reports that index.
 */
package com.obtenex.jdbcado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseMetaDataTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void btreeIndexIsReportedAsOtherNotClustered() throws Exception {
        Class.forName("com.obtenex.jdbcado.Driver");
        Connection con = DriverManager.getConnection(
                "jdbc:izmado:Provider=SQLite;Data Source=" + new File(tmp.getRoot(), "md.db"));
        con.createStatement().executeUpdate("CREATE TABLE item (id INTEGER, name VARCHAR(20))");
        con.createStatement().executeUpdate("CREATE INDEX item_name ON item (name)");
        // unique=false asks for every index, not only unique ones; the table name matches the name
        // used at creation.
        ResultSet rs = con.getMetaData().getIndexInfo(null, null, "item", false, false);
        assertTrue(rs.next());
        assertEquals("item_name", rs.getString("INDEX_NAME"));
        // A B-tree index is neither clustered nor hashed in JDBC's terms, so TYPE must be
        // tableIndexOther.
        assertEquals(java.sql.DatabaseMetaData.tableIndexOther, rs.getInt("TYPE"));
        con.close();
    }
}
