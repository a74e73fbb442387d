package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes a <b> element: write() adds the start tag, writeAfter() the end tag. **/
public class BWriter extends BaseElementWriter {

    public BWriter() {
        super("b");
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
