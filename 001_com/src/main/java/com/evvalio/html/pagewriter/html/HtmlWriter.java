/*
 * Writes the <html> element: write() opens the start tag, adds the common attributes and then lang
 * from setLanguage, and closes the tag; writeAfter() adds the end tag once the content is written.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes a <html> element: write() adds the start tag, writeAfter() the end tag. **/
public class HtmlWriter extends BaseElementWriter {

    private String language = null;

    public HtmlWriter() {
        super("html");
    }

    @Override
    public void clear() {
        super.clear();
        // Resets lang after the base state, so a reused writer does not carry the previous page's
        // language.
        language = null;
    }

    @Override
    public ElementWriter write() {
        openStartTag();
        addCommonAttributes();
        addAttribute("lang", language);
        closeStartTag();
        return this;
    }

    @Override
    public ElementWriter writeAfter() {
        addEndTag();
        return this;
    }

    public HtmlWriter setLanguage(String language) {
        this.language = language;
        return this;
    }
}
