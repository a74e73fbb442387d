/*
 * For a stretch that starts at a line start while the document has a token marker, marks the whole
 * line to get its tokens. It then draws only up to p1, setting the font and colour for each token
 * from the document's styles. Any text left after the tokens is drawn in the foreground colour. A
 * stretch that starts in the middle of a line, or a document without a marker, is drawn by
 * PlainView with no styling.
 */
package com.evvalio.common.gui.editor.syntax;

import com.evvalio.common.gui.editor.syntax.jeditSyntax.SyntaxStyle;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.Token;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.TokenMarker;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

/**
 * Draws each line of a SyntaxDocument token by token in the token's style; without a token
 * marker it draws plain text.
 */
public class SyntaxView extends PlainView
{
    /**
     * One buffer is reused for every call, so no new Segment is needed per line.
     */
    private Segment line = new Segment();

    public SyntaxView(Element elem)
    {
        super(elem);
    }

    protected int drawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException
    {
        SyntaxDocument doc = (SyntaxDocument) getDocument();
        TokenMarker marker = doc.getTokenMarker();
        Element map = doc.getDefaultRootElement();
        int lineIndex = map.getElementIndex(p0);
        int lineStart = map.getElement(lineIndex).getStartOffset();
        // Token lengths are counted from the line start, so a stretch that starts mid-line, such
        // as text after a selection, gets no styles.
        if (marker == null || p0 != lineStart)
            return super.drawUnselectedText(g, x, y, p0, p1);

        // Fetches the whole line without its newline, so the tokens are marked for the full line.
        doc.getText(lineStart, map.getElement(lineIndex).getEndOffset() - 1 - lineStart, line);
        SyntaxStyle[] styles = doc.getStyles();
        Font font = g.getFont();
        Color color = getContainer().getForeground();
        Token token = marker.markTokens(line, lineIndex);
        // The buffer is then refilled with the text from the line start to p1 only, so line.count
        // stops the drawing at p1. For "int x;" with p1 three characters in, only "int" is drawn.
        doc.getText(lineStart, p1 - lineStart, line);
        int offset = 0;
        Segment part = new Segment();
        for (; token != null && token.id != Token.END && offset < line.count; token = token.next)
        {
            // Cuts the last token short where it runs past p1.
            int length = Math.min(token.length, line.count - offset);
            // A token id with no entry in styles, or a null entry, is drawn in the plain font and
            // foreground colour.
            SyntaxStyle style = token.id < styles.length ? styles[token.id] : null;
            g.setFont(style == null ? font : style.getStyledFont(font));
            g.setColor(style == null ? color : style.getColor());
            part.array = line.array;
            part.offset = line.offset + offset;
            part.count = length;
            // drawTabbedText returns the x after the part it drew, so the next token starts where
            // this one ended. The document offset is passed along for tab stops.
            x = Utilities.drawTabbedText(part, x, y, g, this, lineStart + offset);
            offset += length;
        }
        g.setFont(font);
        // Draws any text the token list did not cover, for example when it hit END before p1.
        if (offset < line.count)
        {
            g.setColor(color);
            part.offset = line.offset + offset;
            part.count = line.count - offset;
            x = Utilities.drawTabbedText(part, x, y, g, this, lineStart + offset);
        }
        return x;
    }
}
