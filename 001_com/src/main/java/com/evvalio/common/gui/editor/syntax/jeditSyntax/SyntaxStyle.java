package com.evvalio.common.gui.editor.syntax.jeditSyntax;

import java.awt.Color;
import java.awt.Font;

/**
 * How one kind of token is drawn: its colour and whether it is italic and/or bold.
 */
public class SyntaxStyle
{
    private Color color;
    private boolean italic;
    private boolean bold;

    public SyntaxStyle(Color color, boolean italic, boolean bold)
    {
        this.color = color;
        this.italic = italic;
        this.bold = bold;
    }

    public Color getColor()
    {
        return color;
    }

    public boolean isItalic()
    {
        return italic;
    }

    public boolean isBold()
    {
        return bold;
    }

    /**
     * The given font in this style.
     */
    public Font getStyledFont(Font font)
    {
        return font.deriveFont((bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0));
    }
}
