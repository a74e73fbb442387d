package com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker;

/**
 * JavaScript: keywords, // and block comments, strings.
 */
public class JavaScriptTokenMarker extends KeywordTokenMarker
{
    public JavaScriptTokenMarker()
    {
        super(false, new String[]{"//"}, "/*", "*/", "\"'", null);
        addKeywords(new String[]{"break", "case", "catch", "continue", "default", "delete", "do", "else",
                "finally", "for", "function", "if", "in", "instanceof", "new", "return", "switch", "throw",
                "try", "typeof", "var", "void", "while", "with"}, Token.KEYWORD1);
        addKeywords(new String[]{"this", "null", "true", "false", "undefined"}, Token.LITERAL2);
    }
}
