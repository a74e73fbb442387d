package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes a <button> element: write() adds the start tag, writeAfter() the end tag. **/
public class ButtonWriter extends BaseElementWriter {

    public ButtonWriter() {
        super("button");
    }

    @Override
    public ElementWriter write() {
        openStartTag();
        addCommonAttributes();
        closeStartTag();
        return this;
    }

    @Override
    public ElementWriter writeAfter() {
        addEndTag();
        return this;
    }
}
