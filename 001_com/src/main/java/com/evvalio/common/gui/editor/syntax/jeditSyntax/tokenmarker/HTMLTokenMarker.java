/*
 * Splits one line of HTML or XML into tokens for the highlighter, and returns a state so that an
 * open comment, tag or script body carries on to the next line. markTokensImpl first finishes
 * whatever the previous line left open: the script body first, then the comment. It then scans
 * characters in one of two modes. In text mode it looks for comments, tags and entities. In tag
 * mode it looks for the tag's end, quoted values and, if markAttributeNames allows, attribute
 * names. The variable plain marks the start of text that has no token yet, so each branch first
 * flushes the run from plain to i. Script bodies are passed to a JavaScriptTokenMarker, and its
 * tokens are copied into this line's list.
 */
package com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker;

import javax.swing.text.Segment;

import static com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.KeywordTokenMarker.indexOf;
import static com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.KeywordTokenMarker.startsWith;

/**
 * HTML and XML: comments, tags (KEYWORD1), quoted attribute values (LITERAL1) and entities
 * (LITERAL2). A comment or tag may span lines. With javascript set, the body of a script element
 * is marked as JavaScript.
 */
public class HTMLTokenMarker extends TokenMarker
{
    /** Line-end state: inside a script element's body. */
    private static final byte SCRIPT = Token.LABEL;

    /**
     * When false, scriptMarker stays null, SCRIPT is never returned, and markScript is never
     * reached.
     */
    private boolean javascript;
    private JavaScriptTokenMarker scriptMarker;

    public HTMLTokenMarker()
    {
        this(true);
    }

    public HTMLTokenMarker(boolean javascript)
    {
        this.javascript = javascript;
        if (javascript)
            scriptMarker = new JavaScriptTokenMarker();
    }

    /**
     * Whether attribute names get a token of their own (KEYWORD2); they are part of the tag otherwise.
     */
    protected boolean markAttributeNames()
    {
        return false;
    }

    /**
     * The incoming token is NULL, COMMENT1, KEYWORD1 or SCRIPT, because these are the only values
     * this method returns.
     */
    protected byte markTokensImpl(byte token, Segment line, int lineIndex)
    {
        char[] a = line.array;
        int end = line.offset + line.count;
        int i = line.offset;
        int plain = i;
        if (token == SCRIPT)
        {
            // A script body left open by the previous line runs until a closing script tag. The
            // tag itself is then scanned as ordinary markup from close, in the NULL state.
            int close = indexOfScriptClose(a, i, end);
            int scriptEnd = close < 0 ? end : close;
            markScript(a, i, scriptEnd);
            if (close < 0)
                return SCRIPT;
            i = plain = close;
            token = Token.NULL;
        }
        // A comment left open carries on. The closing marker is 3 characters long, so with i at 0
        // and the marker found at 5, the comment token is 8 characters long.
        if (token == Token.COMMENT1)
        {
            int close = indexOf(a, i, end, "-->");
            if (close < 0)
            {
                addToken(end - i, Token.COMMENT1);
                return Token.COMMENT1;
            }
            addToken(close + 3 - i, Token.COMMENT1);
            i = plain = close + 3;
        }
        // A tag continued from the previous line resumes in tag mode, but tagName is null then, so
        // the script test below is false for that tag.
        boolean inTag = token == Token.KEYWORD1;
        String tagName = null;
        while (i < end)
        {
            char c = a[i];
            if (!inTag)
            {
                if (startsWith(a, i, end, "<!--"))
                {
                    // Text before the comment is flushed as NULL. The search for the closer starts
                    // after the four opening characters, so '<!-->' does not count as closed.
                    addToken(i - plain, Token.NULL);
                    int close = indexOf(a, i + 4, end, "-->");
                    if (close < 0)
                    {
                        addToken(end - i, Token.COMMENT1);
                        return Token.COMMENT1;
                    }
                    addToken(close + 3 - i, Token.COMMENT1);
                    i = plain = close + 3;
                }
                else if (c == '<')
                {
                    addToken(i - plain, Token.NULL);
                    int j = i + 1;
                    // The tag name is the run of letters, digits and the listed punctuation after
                    // '<'. For example, '</div' gives the name '/div' and '<?xml' gives '?xml'.
                    while (j < end && (Character.isLetterOrDigit(a[j]) || "/!?:-_.".indexOf(a[j]) >= 0))
                        j++;
                    tagName = new String(a, i + 1, j - i - 1);
                    addToken(j - i, Token.KEYWORD1);
                    i = plain = j;
                    inTag = true;
                }
                else if (c == '&')
                {
                    // An entity is marked only if a ';' follows within 9 characters. '&amp;'
                    // qualifies, with the semicolon 4 past i. Otherwise the '&' is passed over as
                    // text.
                    int semi = indexOf(a, i, end, ";");
                    if (semi > i && semi - i < 10)
                    {
                        addToken(i - plain, Token.NULL);
                        addToken(semi + 1 - i, Token.LITERAL2);
                        i = plain = semi + 1;
                    }
                    else
                        i++;
                }
                else
                    i++;
            }
            else if (c == '>' || (c == '/' && startsWith(a, i, end, "/>")))
            {
                // len is 1 for '>' and 2 for '/>'. The rest of the tag before it is flushed as
                // KEYWORD1, and the end mark is added as a KEYWORD1 token of its own.
                int len = c == '>' ? 1 : 2;
                addToken(i - plain, Token.KEYWORD1);
                addToken(len, Token.KEYWORD1);
                i = plain = i + len;
                inTag = false;
                // A script body opens only when the tag name is exactly script, in any case, and
                // the tag ends with '>'. If there is no closing tag on this line, SCRIPT is
                // returned and the next line continues the body.
                if (javascript && len == 1 && "script".equalsIgnoreCase(tagName))
                {
                    int close = indexOfScriptClose(a, i, end);
                    markScript(a, i, close < 0 ? end : close);
                    if (close < 0)
                        return SCRIPT;
                    i = plain = close;
                }
            }
            else if (c == '"' || c == '\'')
            {
                // A quoted value runs to the same quote character. Without a closing quote, it
                // takes the rest of the line, and the line ends in tag mode, not inside the value.
                int close = indexOf(a, i + 1, end, String.valueOf(c));
                int j = close < 0 ? end : close + 1;
                addToken(i - plain, Token.KEYWORD1);
                addToken(j - i, Token.LITERAL1);
                i = plain = j;
            }
            else if (markAttributeNames() && Character.isLetter(c))
            {
                int j = i + 1;
                while (j < end && (Character.isLetterOrDigit(a[j]) || ":-_.".indexOf(a[j]) >= 0))
                    j++;
                addToken(i - plain, Token.KEYWORD1);
                addToken(j - i, Token.KEYWORD2);
                i = plain = j;
            }
            else
                i++;
        }
        // What is left from plain is flushed in the current mode, and that mode becomes the line's
        // end state.
        addToken(end - plain, inTag ? Token.KEYWORD1 : Token.NULL);
        return inTag ? Token.KEYWORD1 : Token.NULL;
    }

    /**
     * Finds the closing script tag, in any case, or -1.
     */
    private static int indexOfScriptClose(char[] a, int from, int to)
    {
        // 8 is the length of '</script'. The cheap '<' test avoids building a string at most
        // positions, and the comparison ignores case.
        for (int i = from; i + 8 <= to; i++)
            if (a[i] == '<' && "</script".equalsIgnoreCase(new String(a, i, 8)))
                return i;
        return -1;
    }

    /**
     * Adds the tokens of a piece of script, marked by the JavaScript marker.
     */
    private void markScript(char[] a, int from, int to)
    {
        // An empty piece adds no tokens.
        if (to <= from)
            return;
        // scriptMarker keeps its own token list, so this call leaves the list being built here
        // untouched. Line index 0 makes each piece start from the NULL state. The END token is
        // skipped, so only this marker's own END closes the line.
        Token t = scriptMarker.markTokens(new Segment(a, from, to - from), 0);
        for (; t != null && t.id != Token.END; t = t.next)
            addToken(t.length, t.id);
    }
}
