/*
 * Marks one line and returns the state the next line starts in: NULL outside a rule, IN_RULE
 * inside braces, IN_VALUE after a colon, or one of three comment states. The comment state records
 * where the open comment began. Text from plain up to i is not yet emitted. It is flushed with
 * idFor(state) each time a comment, string, at-rule or punctuation token is added, so all text
 * between these gets the id of the current context.
 */
package com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker;

import javax.swing.text.Segment;

import static com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.KeywordTokenMarker.indexOf;
import static com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.KeywordTokenMarker.startsWith;

/**
 * CSS: selectors (KEYWORD2), at-rules (KEYWORD3), property names (CSS_PROPERTY), property values
 * (CSS_VALUE), strings (LITERAL1) and comments (COMMENT1). Rules and comments may span lines.
 */
public class CSSTokenMarker extends TokenMarker
{
    /** Line-end states besides NULL (outside a rule). */
    private static final byte IN_RULE = Token.CSS_PROPERTY;
    /**
     * The states reuse token ids as their byte values; IN_RULE and IN_VALUE also serve as the
     * token ids for property names and values through idFor.
     */
    private static final byte IN_VALUE = Token.CSS_VALUE;
    private static final byte COMMENT_OUTSIDE = Token.COMMENT1;
    private static final byte COMMENT_IN_RULE = Token.COMMENT2;
    private static final byte COMMENT_IN_VALUE = Token.LITERAL1;

    protected byte markTokensImpl(byte token, Segment line, int lineIndex)
    {
        char[] a = line.array;
        int end = line.offset + line.count;
        int i = line.offset;
        byte state = token;
        // The line begins inside a comment left open by the line before.
        if (state == COMMENT_OUTSIDE || state == COMMENT_IN_RULE || state == COMMENT_IN_VALUE)
        {
            int close = indexOf(a, i, end, "*/");
            if (close < 0)
            {
                // The comment is still not closed, so the whole line is comment and the state
                // carries on unchanged.
                addToken(end - i, Token.COMMENT1);
                return state;
            }
            addToken(close + 2 - i, Token.COMMENT1);
            i = close + 2;
            state = state == COMMENT_IN_RULE ? IN_RULE : state == COMMENT_IN_VALUE ? IN_VALUE : Token.NULL;
        }
        int plain = i;
        while (i < end)
        {
            char c = a[i];
            if (startsWith(a, i, end, "/*"))
            {
                addToken(i - plain, idFor(state));
                int close = indexOf(a, i + 2, end, "*/");
                if (close < 0)
                {
                    addToken(end - i, Token.COMMENT1);
                    return state == Token.NULL ? COMMENT_OUTSIDE : state == IN_VALUE ? COMMENT_IN_VALUE : COMMENT_IN_RULE;
                }
                addToken(close + 2 - i, Token.COMMENT1);
                i = plain = close + 2;
            }
            else if (c == '"' || c == '\'')
            {
                int close = indexOf(a, i + 1, end, String.valueOf(c));
                // A string with no closing quote runs to the end of the line; no string state goes
                // on to the next line.
                int j = close < 0 ? end : close + 1;
                addToken(i - plain, idFor(state));
                addToken(j - i, Token.LITERAL1);
                i = plain = j;
            }
            else if (c == '@' && state == Token.NULL)
            {
                // At-rules are found only outside rules; the name takes letters, digits and
                // hyphens, so "@media screen" marks "@media".
                int j = i + 1;
                while (j < end && (Character.isLetterOrDigit(a[j]) || a[j] == '-'))
                    j++;
                addToken(i - plain, idFor(state));
                addToken(j - i, Token.KEYWORD3);
                i = plain = j;
            }
            else if ("{}:;".indexOf(c) >= 0)
            {
                addToken(i - plain, idFor(state));
                // The punctuation character itself is marked NULL, whatever the state.
                addToken(1, Token.NULL);
                // Example: for "a { color: red; }", "a " is a selector. The "{" enters IN_RULE, so
                // " color" is a property. The ":" enters IN_VALUE, so " red" is a value. The ";"
                // returns to IN_RULE, and the "}" returns to NULL.
                if (c == '{')
                    state = IN_RULE;
                else if (c == '}')
                    state = Token.NULL;
                else if (c == ':' && state == IN_RULE)
                    state = IN_VALUE;
                else if (c == ';' && state == IN_VALUE)
                    state = IN_RULE;
                i = plain = i + 1;
            }
            else
                i++;
        }
        // Flushes the rest of the line in the current context; the same state is returned so the
        // next line starts from it.
        addToken(end - plain, idFor(state));
        return state;
    }

    private static byte idFor(byte state)
    {
        // Text outside a rule is marked as a selector; inside a rule, the state is itself the
        // token id.
        return state == Token.NULL ? Token.KEYWORD2 : state;
    }
}
