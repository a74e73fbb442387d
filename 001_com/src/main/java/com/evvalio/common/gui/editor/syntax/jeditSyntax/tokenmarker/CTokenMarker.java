/*
 * Sets up the keyword marker for C with its comment markers, both quote characters and three
 * keyword groups.
 */
package com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker;

/**
 * C: keywords, // and block comments, strings and characters.
 */
public class CTokenMarker extends KeywordTokenMarker
{
    public CTokenMarker()
    {
        super(false, new String[]{"//"}, "/*", "*/", "\"'", null);
        // Statement keywords are KEYWORD1 and type keywords are KEYWORD3. NULL, true and false are
        // LITERAL2, so each group can have its own style.
        addKeywords(new String[]{"auto", "break", "case", "const", "continue", "default", "do", "else", "enum",
                "extern", "for", "goto", "if", "register", "return", "sizeof", "static", "struct", "switch",
                "typedef", "union", "volatile", "while"}, Token.KEYWORD1);
        addKeywords(new String[]{"char", "double", "float", "int", "long", "short", "signed", "unsigned", "void"},
                Token.KEYWORD3);
        addKeywords(new String[]{"NULL", "true", "false"}, Token.LITERAL2);
    }
}
