/*
 * Configures the keyword marker for Python: # line comments, single-line strings in either quote,
 * and triple double quotes as strings that may span lines. None, True, False and self get
 * LITERAL2.
 */
package com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker;

/**
 * Python: keywords, # comments, strings and triple-quoted strings.
 */
public class PythonTokenMarker extends KeywordTokenMarker
{
    public PythonTokenMarker()
    {
        // No block comments. A '"""' string left open ends the line in the LITERAL2 state, which
        // the next line continues.
        super(false, new String[]{"#"}, null, null, "\"'", "\"\"\"");
        addKeywords(new String[]{"and", "as", "assert", "break", "class", "continue", "def", "del", "elif",
                "else", "except", "exec", "finally", "for", "from", "global", "if", "import", "in", "is",
                "lambda", "not", "or", "pass", "print", "raise", "return", "try", "while", "with", "yield"},
                Token.KEYWORD1);
        addKeywords(new String[]{"None", "True", "False", "self"}, Token.LITERAL2);
    }
}
