/*
 * Writes a body element whose start tag carries the common attributes plus an onload script.
 * Content goes between write and writeAfter, and clear resets the script along with the base
 * attributes.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes a <body> element: write() adds the start tag, writeAfter() the end tag. **/
public class BodyWriter extends BaseElementWriter {

    private String onLoad = null;

    public BodyWriter() {
        super("body");
    }

    @Override
    public void clear() {
        super.clear();
        onLoad = null;
    }

    @Override
    public ElementWriter write() {
        openStartTag();
        addCommonAttributes();
        // onload is written after the common handlers, through addJSAttribute.
        addJSAttribute("onload", onLoad);
        closeStartTag();
        return this;
    }

    @Override
    public ElementWriter writeAfter() {
        addEndTag();
        return this;
    }

    public BodyWriter setOnLoad(String onLoad) {
        this.onLoad = onLoad;
        return this;
    }
}
