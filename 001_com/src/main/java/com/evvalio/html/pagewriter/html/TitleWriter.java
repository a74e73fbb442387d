/*
 * Writes an HTML title element: write() opens the start tag with only the common attributes, and
 * writeAfter() closes it with the end tag.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

public class TitleWriter extends BaseElementWriter {

    public TitleWriter() {
        super("title");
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
