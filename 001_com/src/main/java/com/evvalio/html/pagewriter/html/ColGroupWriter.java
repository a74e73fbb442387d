package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes a <colgroup> element: write() adds the start tag, writeAfter() the end tag. **/
public class ColGroupWriter extends BaseElementWriter {

    public ColGroupWriter() {
        super("colgroup");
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
