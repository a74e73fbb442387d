/*
 * Holds a text reference together with a text value for one change of a text property; the fields
 * are set once in the constructor and only read afterwards.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.ufs.texts.TextReference;

/**
 * This object contains the properties of a text property change.
 */
public class TextChangeObject
{
    private TextReference textReference;
    private String text;

    public TextChangeObject(TextReference textReference, String text)
    {
        this.textReference = textReference;
        this.text = text;
    }

    public TextReference getTextReference()
    {
        return textReference;
    }

    public String getText()
    {
        return text;
    }
}
