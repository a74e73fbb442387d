/*
 * Checks how ConnectInit parses connection strings and writes them back with makeConnectString.
 */
package com.obtenex.jdbcado;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConnectInitTest {

    @Test
    public void parsesQuotedValuesAliasesAndBareDsn() throws Exception {
        // Covers a quoted value holding ';', the alias uid for User ID, a bare word taken as DSN,
        // key lookup in any letter case, and a driver property whose Yes reads as 1.
        ConnectInit init = new ConnectInit("Data Source=\"C:\\a;b.mdb\"; uid=me; MyDsn;provider=Microsoft.Jet.OLEDB.4.0;IzmJdbcEsc=Yes");
        assertEquals("C:\\a;b.mdb", init.get("data source"));
        assertEquals("me", init.get("User ID"));
        assertEquals("MyDsn", init.get("DSN"));
        assertEquals(1, init.getIzmPropValue(ConnectInit.eIzmJdbcEsc));
        // driver properties left out, Provider first, values with ';' bracketed again
        assertEquals("provider=Microsoft.Jet.OLEDB.4.0;Data Source=[C:\\a;b.mdb];User ID=me;DSN=MyDsn;",
                init.makeConnectString(false));
    }

    @Test
    public void valuesWithBracketsSurviveTheConnectString() throws Exception {
        // Values that hold brackets and ';' must come back unchanged after being written out and
        // parsed again.
        ConnectInit init = new ConnectInit("Password=[[pw;1]; Data Source=\"]db;2\"");
        assertEquals("[pw;1", init.get("Password"));
        ConnectInit back = new ConnectInit(init.makeConnectString(false));
        assertEquals("[pw;1", back.get("Password"));
        assertEquals("]db;2", back.get("Data Source"));
    }

    @Test(expected = JdbcAdoException.class)
    public void secondEqualsInOnePairIsRejected() throws Exception {
        // A second '=' in one pair must throw JdbcAdoException rather than become part of the
        // value.
        new ConnectInit("Data Source=a=b");
    }
}
