/*
 * Writes a style element typed as CSS. write opens it, the caller writes the rules, and writeAfter
 * closes it; with no settable fields, clear does nothing.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

public class StyleWriter extends ElementWriter {

    public StyleWriter() {
        super("style");
    }

    @Override
    public void clear() {
    }

    @Override
    public ElementWriter write() {
        openStartTag();
        addAttribute("type","text/css");
        closeStartTag();
        return this;
    }

    @Override
    public ElementWriter writeAfter() {
        addEndTag();
        return this;
    }

}
