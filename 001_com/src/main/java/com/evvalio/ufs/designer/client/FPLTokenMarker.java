/*
 * Syntax highlighting for FPL scripts: reserved words from Constants are marked KEYWORD1, control
 * words KEYWORD2, and literal words LITERAL2.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.KeywordTokenMarker;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.Token;
import com.evvalio.ufs.kernel.Constants;

/**
 * FPL scripts: the FPL command words and control words in any case, // and block comments,
 * strings.
 */
public class FPLTokenMarker extends KeywordTokenMarker
{
    public FPLTokenMarker()
    {
        super(true, new String[]{"//"}, "/*", "*/", "'\"", null);
        addKeywords(Constants.RESERVED_WORDS, Token.KEYWORD1);
        addKeywords(new String[]{"IF", "THEN", "ELSE", "ENDIF", "WHILE", "ENDWHILE", "LOOP", "ENDLOOP", "AT",
                "AND", "OR", "NOT", "TO", "IN", "WITH", "FROM", "INTO", "WHERE", "FORM", "PAGE", "FIELD", "TEMP",
                "END", "CONTINUE", "BREAK"}, Token.KEYWORD2);
        // Y and N are coloured as literals together with TRUE, FALSE and NULL.
        addKeywords(new String[]{"NULL", "TRUE", "FALSE", "Y", "N"}, Token.LITERAL2);
    }
}
