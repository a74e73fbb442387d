package com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker;

/**
 * Oracle PL/SQL: SQL and PL/SQL keywords in any case, -- and block comments, strings.
 */
public class PLSQLTokenMarker extends KeywordTokenMarker
{
    public PLSQLTokenMarker()
    {
        // With ignoreCase set, words are stored upper-cased, and each scanned word is upper-cased
        // before lookup, so 'select', 'Select' and 'SELECT' all match.
        super(true, new String[]{"--"}, "/*", "*/", "'\"", null);
        addKeywords(new String[]{"ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "BEGIN", "BETWEEN", "BY", "CASE", "CHECK", "COLUMN", "COMMIT", "CONSTRAINT", "CREATE", "CURSOR", "DECLARE", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "ELSE", "END", "EXISTS", "FOREIGN", "FROM", "GRANT", "GROUP", "HAVING", "IF", "IN", "INDEX", "INNER", "INSERT", "INTO", "IS", "JOIN", "KEY", "LEFT", "LIKE", "NOT", "NULL", "ON", "OR", "ORDER", "OUTER", "PRIMARY", "PROCEDURE", "REFERENCES", "RETURN", "REVOKE", "RIGHT", "ROLLBACK", "SELECT", "SET", "TABLE", "THEN", "TRIGGER", "UNION", "UNIQUE", "UPDATE", "VALUES", "VIEW", "WHEN", "WHERE", "WHILE"}, Token.KEYWORD1);
        addKeywords(new String[]{"ELSIF", "EXCEPTION", "EXIT", "FETCH", "FUNCTION", "LOOP", "OPEN", "CLOSE",
                "PACKAGE", "BODY", "RAISE", "TYPE", "ROWTYPE", "RECORD", "OTHERS", "REPLACE", "DUAL"}, Token.KEYWORD2);
        addKeywords(new String[]{"NUMBER", "VARCHAR2", "VARCHAR", "CHAR", "DATE", "INTEGER", "BOOLEAN", "CLOB",
                "BLOB", "LONG"}, Token.KEYWORD3);
    }
}
