package com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker;

/**
 * Transact-SQL: SQL and T-SQL keywords in any case, -- and block comments, strings.
 */
public class TSQLTokenMarker extends KeywordTokenMarker
{
    public TSQLTokenMarker()
    {
        // Keywords match in any case, because both the stored words and the scanned words are
        // upper-cased before lookup.
        super(true, new String[]{"--"}, "/*", "*/", "'\"", null);
        addKeywords(new String[]{"ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "BEGIN", "BETWEEN", "BY", "CASE", "CHECK", "COLUMN", "COMMIT", "CONSTRAINT", "CREATE", "CURSOR", "DECLARE", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "ELSE", "END", "EXISTS", "FOREIGN", "FROM", "GRANT", "GROUP", "HAVING", "IF", "IN", "INDEX", "INNER", "INSERT", "INTO", "IS", "JOIN", "KEY", "LEFT", "LIKE", "NOT", "NULL", "ON", "OR", "ORDER", "OUTER", "PRIMARY", "PROCEDURE", "REFERENCES", "RETURN", "REVOKE", "RIGHT", "ROLLBACK", "SELECT", "SET", "TABLE", "THEN", "TRIGGER", "UNION", "UNIQUE", "UPDATE", "VALUES", "VIEW", "WHEN", "WHERE", "WHILE"}, Token.KEYWORD1);
        addKeywords(new String[]{"EXEC", "EXECUTE", "GO", "PRINT", "RAISERROR", "TOP", "TRAN", "TRANSACTION",
                "NOCOUNT", "IDENTITY", "FETCH", "OPEN", "CLOSE", "DEALLOCATE"}, Token.KEYWORD2);
        addKeywords(new String[]{"INT", "BIGINT", "SMALLINT", "TINYINT", "BIT", "DECIMAL", "NUMERIC", "MONEY",
                "FLOAT", "REAL", "DATETIME", "CHAR", "VARCHAR", "NCHAR", "NVARCHAR", "TEXT", "NTEXT"}, Token.KEYWORD3);
    }
}
