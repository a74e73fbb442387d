/*
 * Keeps the token marker's lines matched to the document's line elements. On each insert or
 * removal, the marker first learns how many lines were added or removed and then marks every line
 * again from the changed one to the end. This runs before the event reaches listeners such as the
 * view. styles is indexed by token id and is read by SyntaxView when it draws.
 */
package com.evvalio.common.gui.editor.syntax;

import com.evvalio.common.gui.editor.syntax.jeditSyntax.SyntaxStyle;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.TokenMarker;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;

/**
 * A plain text document that keeps its token marker in step with its lines: after each change the
 * lines from the change to the end are tokenized again, so multi-line tokens stay right.
 */
public class DefaultSyntaxDocument extends PlainDocument implements SyntaxDocument
{
    private TokenMarker tokenMarker;
    /**
     * Starts empty, so until styles are set SyntaxView draws every token in the plain font and
     * foreground colour.
     */
    private SyntaxStyle[] styles = new SyntaxStyle[0];

    public void setStyles(SyntaxStyle[] styles)
    {
        this.styles = styles;
    }

    public SyntaxStyle[] getStyles()
    {
        return styles;
    }

    public TokenMarker getTokenMarker()
    {
        return tokenMarker;
    }

    public void setTokenMarker(TokenMarker tokenMarker)
    {
        this.tokenMarker = tokenMarker;
        if (tokenMarker != null)
        {
            // Gives the new marker one entry per existing line before marking, so every line index
            // passed to markTokens has an entry.
            tokenMarker.insertLines(0, getDefaultRootElement().getElementCount());
            tokenizeLines();
        }
    }

    public void prepareForFind()
    {
        tokenizeLines();
    }

    public void tokenizeLines()
    {
        tokenizeLines(0, getDefaultRootElement().getElementCount());
    }

    public void tokenizeLines(int start, int len)
    {
        if (tokenMarker == null)
            return;
        Element map = getDefaultRootElement();
        Segment line = new Segment();
        int last = Math.min(start + len, map.getElementCount());
        try
        {
            for (int i = start; i < last; i++)
            {
                Element lineElement = map.getElement(i);
                int lineStart = lineElement.getStartOffset();
                // Every element of a PlainDocument ends with a newline, so the length subtracts 1
                // to leave it out. Example: the line "ab\n" has offsets 0 to 3 and gives a length
                // of 2.
                getText(lineStart, lineElement.getEndOffset() - lineStart - 1, line);
                tokenMarker.markTokens(line, i);
            }
        }
        catch (BadLocationException e)
        {
            // The offsets come from the document's own elements, so this exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    protected void fireInsertUpdate(DocumentEvent e)
    {
        if (tokenMarker != null)
        {
            DocumentEvent.ElementChange ch = e.getChange(getDefaultRootElement());
            // ch is null when the insert stays inside one line. Typing "a\nb" into one line
            // removes 1 element and adds 2, so one line is inserted after the changed index.
            if (ch != null)
                tokenMarker.insertLines(ch.getIndex() + 1, ch.getChildrenAdded().length - ch.getChildrenRemoved().length);
            retokenizeFrom(e.getOffset());
        }
        // Listeners are notified only after the marker is up to date, so a repaint they trigger
        // sees the new tokens.
        super.fireInsertUpdate(e);
    }

    protected void fireRemoveUpdate(DocumentEvent e)
    {
        if (tokenMarker != null)
        {
            DocumentEvent.ElementChange ch = e.getChange(getDefaultRootElement());
            if (ch != null)
                tokenMarker.deleteLines(ch.getIndex() + 1, ch.getChildrenRemoved().length - ch.getChildrenAdded().length);
            retokenizeFrom(e.getOffset());
        }
        super.fireRemoveUpdate(e);
    }

    private void retokenizeFrom(int offset)
    {
        int line = getDefaultRootElement().getElementIndex(offset);
        // Marks from the line holding the change offset to the last line, because a change such as
        // opening a comment can alter the state of every later line.
        tokenizeLines(line, getDefaultRootElement().getElementCount() - line);
    }
}
