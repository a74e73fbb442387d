package com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker;

/**
 * XML marker that also gives attribute names a token of their own (KEYWORD2).
 */
public class XMLTokenMarker2 extends HTMLTokenMarker
{
    public XMLTokenMarker2()
    {
        super(false);
    }

    protected boolean markAttributeNames()
    {
        return true;
    }
}
