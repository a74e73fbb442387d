/*
 * Tokenizes one line for a language described by line-comment prefixes, block-comment delimiters,
 * quote characters, an optional multi-line string delimiter, and keyword tables that subclasses
 * fill. markTokensImpl first finishes a block comment or long string carried over from the
 * previous line. It then scans the line: a line comment ends it, block comments and long strings
 * are searched for their closer, quotes run to the matching quote, and identifiers are looked up
 * in the keyword map. Text between recognised pieces stays in a NULL run that starts at plain. The
 * static startsWith and indexOf helpers are also used by HTMLTokenMarker.
 */
package com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker;

import java.util.HashMap;

import javax.swing.text.Segment;

/**
 * Token marker for languages made of keywords, line comments, block comments and quoted strings.
 * Subclasses give their keywords (addKeyword) and comment and string syntax in their constructor.
 * A block comment (COMMENT2) or a long string (LITERAL2, e.g. Python's triple quotes) may span
 * lines.
 */
public class KeywordTokenMarker extends TokenMarker
{
    /**
     * Maps each keyword, upper-cased when ignoreCase is set, to its token id. A word added twice
     * keeps the id it was given last.
     */
    private HashMap<String, Byte> keywords = new HashMap<String, Byte>();
    private boolean ignoreCase;
    private String[] lineComments;
    private String blockStart;
    private String blockEnd;
    private String longString;
    private String quotes;

    /**
     * @param ignoreCase   keywords match in any case
     * @param lineComments prefixes of comments that run to the end of the line
     * @param blockStart   start of block comments, or null
     * @param blockEnd     end of block comments
     * @param quotes       characters that start and end strings
     * @param longString   delimiter of strings that may span lines, or null
     */
    protected KeywordTokenMarker(boolean ignoreCase, String[] lineComments, String blockStart, String blockEnd,
                                 String quotes, String longString)
    {
        this.ignoreCase = ignoreCase;
        this.lineComments = lineComments;
        this.blockStart = blockStart;
        this.blockEnd = blockEnd;
        this.quotes = quotes;
        this.longString = longString;
    }

    protected void addKeywords(String[] words, byte id)
    {
        for (int i = 0; i < words.length; i++)
            keywords.put(ignoreCase ? words[i].toUpperCase() : words[i], id);
    }

    protected byte markTokensImpl(byte token, Segment line, int lineIndex)
    {
        char[] a = line.array;
        int end = line.offset + line.count;
        int i = line.offset;
        // A line can start only inside a block comment or a long string, because these are the
        // only states returned besides NULL.
        if (token == Token.COMMENT2 || token == Token.LITERAL2)
        {
            String close = token == Token.COMMENT2 ? blockEnd : longString;
            int found = indexOf(a, i, end, close);
            if (found < 0)
            {
                addToken(end - i, token);
                return token;
            }
            addToken(found + close.length() - i, token);
            i = found + close.length();
        }
        int plain = i;
        while (i < end)
        {
            char c = a[i];
            // A line comment takes the rest of the line, but the next line starts clean, so NULL
            // is returned.
            if (lineComments != null && startsWithAny(a, i, end, lineComments))
            {
                addToken(i - plain, Token.NULL);
                addToken(end - i, Token.COMMENT1);
                return Token.NULL;
            }
            // The block-comment opener is tested before the long-string delimiter. open holds the
            // string whose occurrence ends the piece.
            String open = blockStart != null && startsWith(a, i, end, blockStart) ? blockEnd
                    : longString != null && startsWith(a, i, end, longString) ? longString : null;
            if (open != null)
            {
                byte id = open == blockEnd && startsWith(a, i, end, blockStart) ? Token.COMMENT2 : Token.LITERAL2;
                int from = i + (id == Token.COMMENT2 ? blockStart.length() : longString.length());
                int found = indexOf(a, from, end, open);
                addToken(i - plain, Token.NULL);
                if (found < 0)
                {
                    addToken(end - i, id);
                    return id;
                }
                addToken(found + open.length() - i, id);
                i = plain = found + open.length();
                continue;
            }
            if (quotes.indexOf(c) >= 0)
            {
                // A string runs to the same quote character, and a backslash skips the next
                // character, so an escaped quote does not end the string. A string with no closing
                // quote stops at the line end and does not carry over to the next line.
                int j = i + 1;
                while (j < end && a[j] != c)
                    j += a[j] == '\\' ? 2 : 1;
                // The result is clipped to end because skipping past a backslash at the end of the
                // line can step beyond it.
                j = Math.min(j + 1, end);
                addToken(i - plain, Token.NULL);
                addToken(j - i, Token.LITERAL1);
                i = plain = j;
                continue;
            }
            // Identifiers follow Java's rules. Only words found in the map get a token; other
            // words stay in the NULL run, which is why plain moves only on a match.
            if (Character.isJavaIdentifierStart(c))
            {
                int j = i + 1;
                while (j < end && Character.isJavaIdentifierPart(a[j]))
                    j++;
                String word = new String(a, i, j - i);
                Byte id = keywords.get(ignoreCase ? word.toUpperCase() : word);
                if (id != null)
                {
                    addToken(i - plain, Token.NULL);
                    addToken(j - i, id.byteValue());
                    plain = j;
                }
                i = j;
                continue;
            }
            i++;
        }
        addToken(end - plain, Token.NULL);
        return Token.NULL;
    }

    private static boolean startsWithAny(char[] a, int i, int end, String[] prefixes)
    {
        for (int k = 0; k < prefixes.length; k++)
            if (startsWith(a, i, end, prefixes[k]))
                return true;
        return false;
    }

    /**
     * Returns false when s would run past end, so callers need no bounds check. The match is
     * case-sensitive.
     */
    static boolean startsWith(char[] a, int i, int end, String s)
    {
        if (i + s.length() > end)
            return false;
        for (int k = 0; k < s.length(); k++)
            if (a[i + k] != s.charAt(k))
                return false;
        return true;
    }

    /**
     * Returns the first position at or after from where s fits completely before end, or -1 if
     * there is none.
     */
    static int indexOf(char[] a, int from, int end, String s)
    {
        for (int i = from; i + s.length() <= end; i++)
            if (startsWith(a, i, end, s))
                return i;
        return -1;
    }
}
