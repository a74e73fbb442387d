package com.obtenex.jdbcado;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConnectInitTest {

    @Test
    public void parsesQuotedValuesAliasesAndBareDsn() throws Exception {
        ConnectInit init = new ConnectInit("Data Source=\"C:\\a;b.mdb\"; uid=me; MyDsn;provider=Microsoft.Jet.OLEDB.4.0;IzmJdbcEsc=Yes");
        assertEquals("C:\\a;b.mdb", init.get("data source"));
        assertEquals("me", init.get("User ID"));
        assertEquals("MyDsn", init.get("DSN"));
        assertEquals(1, init.getIzmPropValue(ConnectInit.eIzmJdbcEsc));
        // driver properties left out, Provider first, values with ';' bracketed again
        assertEquals("provider=Microsoft.Jet.OLEDB.4.0;Data Source=[C:\\a;b.mdb];User ID=me;DSN=MyDsn;",
                init.makeConnectString(false));
    }

    @Test(expected = JdbcAdoException.class)
    public void secondEqualsInOnePairIsRejected() throws Exception {
        new ConnectInit("Data Source=a=b");
    }
}
