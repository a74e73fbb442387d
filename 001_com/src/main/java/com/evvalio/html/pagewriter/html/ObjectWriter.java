/*
 * Writes an object element in two steps: write emits the start tag with common attributes, and
 * writeAfter closes it after the caller's content.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

public class ObjectWriter extends BaseElementWriter {

    public ObjectWriter() {
        super("object");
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
