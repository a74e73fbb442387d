package com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker;

/**
 * Java: keywords, // and block comments, strings and characters.
 */
public class JavaTokenMarker extends KeywordTokenMarker
{
    public JavaTokenMarker()
    {
        super(false, new String[]{"//"}, "/*", "*/", "\"'", null);
        addKeywords(new String[]{"abstract", "break", "case", "catch", "class", "continue", "default", "do",
                "else", "extends", "final", "finally", "for", "if", "implements", "import", "instanceof",
                "interface", "native", "new", "package", "private", "protected", "public", "return", "static",
                "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "volatile",
                "while", "assert", "enum"}, Token.KEYWORD1);
        addKeywords(new String[]{"boolean", "byte", "char", "double", "float", "int", "long", "short", "void"},
                Token.KEYWORD3);
        // These words only get a LITERAL2 token. A line never ends in the LITERAL2 state here,
        // because no long-string delimiter is given.
        addKeywords(new String[]{"null", "true", "false"}, Token.LITERAL2);
    }
}
