package com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker;

import javax.swing.text.Segment;

/**
 * Splits lines of text into tokens for highlighting. A token that runs past the end of a line
 * (such as a block comment) is remembered per line, so the next line starts in it. Subclasses
 * implement markTokensImpl, calling addToken for each run.
 */
public abstract class TokenMarker
{
    private byte[] lineStates = new byte[0];
    private Token firstToken;
    private Token lastToken;

    /**
     * Tokenizes the line with the given index, starting in the state the previous line ended in.
     */
    public Token markTokens(Segment line, int lineIndex)
    {
        ensureLines(lineIndex + 1);
        firstToken = lastToken = null;
        byte start = lineIndex == 0 ? Token.NULL : lineStates[lineIndex - 1];
        lineStates[lineIndex] = markTokensImpl(start, line, lineIndex);
        addToken(0, Token.END);
        return firstToken;
    }

    /**
     * Marks the tokens of one line with addToken and returns the token id the line ends in (NULL
     * unless a token carries on to the next line).
     */
    protected abstract byte markTokensImpl(byte token, Segment line, int lineIndex);

    protected void addToken(int length, byte id)
    {
        if (length == 0 && id != Token.END)
            return;
        Token token = new Token(length, id);
        if (firstToken == null)
            firstToken = token;
        else
            lastToken.next = token;
        lastToken = token;
    }

    /**
     * Lines were inserted at the index: their states are added there.
     */
    public void insertLines(int index, int lines)
    {
        ensureLines(Math.max(index, lineStates.length) + lines);
        System.arraycopy(lineStates, index, lineStates, index + lines, lineStates.length - index - lines);
    }

    /**
     * Lines were removed at the index: their states are dropped.
     */
    public void deleteLines(int index, int lines)
    {
        if (index + lines > lineStates.length)
            return;
        System.arraycopy(lineStates, index + lines, lineStates, index, lineStates.length - index - lines);
    }

    private void ensureLines(int count)
    {
        if (lineStates.length < count)
        {
            byte[] states = new byte[count + 64];
            System.arraycopy(lineStates, 0, states, 0, lineStates.length);
            lineStates = states;
        }
    }
}
