/*
 * Writes a tbody element with a bare start tag and no common attributes; writeAfter closes it
 * after the caller's rows.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

public class TBodyWriter extends BaseElementWriter {

    public TBodyWriter() {
        super("tbody");
    }


    @Override
    public ElementWriter write() {
        addStartTag();
        return this;
    }

    @Override
    public ElementWriter writeAfter() {
        addEndTag();
        return this;
    }

}
