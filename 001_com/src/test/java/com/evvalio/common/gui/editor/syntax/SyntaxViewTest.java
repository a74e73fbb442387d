/*
 * Paints a syntax-coloured pane with a selection, and checks that the token state of the next line
 * is still right after painting.
 */
package com.evvalio.common.gui.editor.syntax;

import static org.junit.Assert.assertEquals;

import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.CSSTokenMarker;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.Token;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JEditorPane;
import javax.swing.text.Element;
import javax.swing.text.Segment;

import org.junit.Test;

public class SyntaxViewTest
{
    @Test
    public void selectionStartingInsideALineLeavesTheNextLineUnchanged() throws Exception
    {
        JEditorPane pane = new JEditorPane();
        pane.setEditorKit(new SyntaxEditorKit());
        DefaultSyntaxDocument doc = (DefaultSyntaxDocument) pane.getDocument();
        doc.setTokenMarker(new CSSTokenMarker());
        doc.insertString(0, "/* x */ b\nc d\n", null);
        // typed in the middle of the second line
        doc.insertString(11, "y", null);
        pane.setSize(400, 100);
        // A selection colour is set so painting takes the path that draws selected text.
        pane.setSelectedTextColor(Color.RED);
        pane.getCaret().setSelectionVisible(true);
        // the selection starts inside the closed comment of the first line
        pane.select(3, 5);
        BufferedImage image = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        pane.paint(g);
        g.dispose();

        // Reads the second line without its newline, which gives "cy d".
        Element line = doc.getDefaultRootElement().getElement(1);
        Segment text = new Segment();
        doc.getText(line.getStartOffset(), line.getEndOffset() - 1 - line.getStartOffset(), text);
        // Index 1 asks for the token state carried into the second line, and its first token must
        // still be KEYWORD2.
        assertEquals(Token.KEYWORD2, doc.getTokenMarker().markTokens(text, 1).id);
    }
}
