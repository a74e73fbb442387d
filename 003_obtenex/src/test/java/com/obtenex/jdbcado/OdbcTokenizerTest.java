/*
 * Checks how OdbcTokenizer.parse rewrites ODBC escapes given a date-time quote and a second
 * character: {d} and {ts} become literals in that quote, other escapes and braces inside string
 * literals stay as written, and unbalanced braces leave the text unchanged.
 */
package com.obtenex.jdbcado;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OdbcTokenizerTest {

    @Test
    public void dateAndTimestampEscapesTakeTheDateTimeQuote() {
        assertEquals("SELECT * FROM t WHERE d = #2026-01-02# AND s < #2026-01-02 10:30:00#",
                OdbcTokenizer.parse("SELECT * FROM t WHERE d = {d '2026-01-02'} AND s < {ts '2026-01-02 10:30:00'}", '#', '`'));
    }

    @Test
    public void otherEscapesKeepTheirBracesAndQuotedBracesAreText() {
        assertEquals("SELECT {fn UCASE(name)} FROM t WHERE n = 'a{b}'",
                OdbcTokenizer.parse("SELECT {fn UCASE(name)} FROM t WHERE n = 'a{b}'", '\'', '"'));
    }

    @Test
    public void unbalancedBracesLeaveTheStatementUnchanged() {
        String sql = "SELECT * FROM t WHERE d = {d '2026-01-02'";
        assertEquals(sql, OdbcTokenizer.parse(sql, '#', '`'));
    }
}
