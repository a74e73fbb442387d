package com.evvalio.common.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that accepts no more than the given number of characters; an insert that would
 * pass the limit is cut to fit.
 */
public class MaxLengthTextDocument extends PlainDocument
{
    private int maxLength;

    public MaxLengthTextDocument(int maxLength)
    {
        this.maxLength = maxLength;
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        if (str == null)
            return;
        int room = maxLength - getLength();
        if (room <= 0)
            return;
        super.insertString(offs, str.length() > room ? str.substring(0, room) : str, a);
    }
}
