package com.evvalio.common.gui.editor.syntax;

import static org.junit.Assert.assertEquals;

import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.Token;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.TokenMarker;
import com.evvalio.ufs.designer.client.FPLTokenMarker;

import javax.swing.text.Segment;

import org.junit.Test;

public class FPLTokenMarkerTest
{
    private static String describe(TokenMarker marker, String line, int index)
    {
        StringBuilder sb = new StringBuilder();
        for (Token t = marker.markTokens(new Segment(line.toCharArray(), 0, line.length()), index); t.id != Token.END; t = t.next)
            sb.append(t.id).append(':').append(t.length).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void marksCommandsStringsAndComments()
    {
        TokenMarker marker = new FPLTokenMarker();
        // "set" (any case) is a command word, the string a literal, the rest of the line a comment
        assertEquals(Token.KEYWORD1 + ":3 0:5 " + Token.LITERAL1 + ":5 0:1 " + Token.COMMENT1 + ":4",
                describe(marker, "set X = 'a b' // x", 0));
    }

    @Test
    public void blockCommentCarriesOverToTheNextLine()
    {
        TokenMarker marker = new FPLTokenMarker();
        assertEquals("0:2 " + Token.COMMENT2 + ":8", describe(marker, "a /* start", 0));
        assertEquals(Token.COMMENT2 + ":4 0:1 " + Token.KEYWORD1 + ":4", describe(marker, "x */ goto", 1));
        // once the earlier line is no longer open, the next line starts outside the comment
        describe(marker, "a", 0);
        assertEquals("0:5 " + Token.KEYWORD1 + ":4", describe(marker, "x */ goto", 1));
    }
}
