package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes a <head> element: write() adds the start tag, writeAfter() the end tag. **/
public class HeadWriter extends BaseElementWriter {

    public HeadWriter() {
        super("head");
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
