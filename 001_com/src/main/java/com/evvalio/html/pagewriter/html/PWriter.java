/*
 * Writes a p element in two steps: write emits the start tag with common attributes, and
 * writeAfter closes it after the caller's content.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

public class PWriter extends BaseElementWriter {

    public PWriter() {
        super("p");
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
