/*
 * Writes an empty <img> element with the common attributes plus src, alt and title, which the
 * chainable setters fill in before write() is called.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes an empty <img> element, left unterminated in HTML. **/
public class ImgWriter extends BaseElementWriter {

    private String src = null;

    private String alt = null;

    private String title = null;

    public ImgWriter() {
        super("img");
        setUnterminatedWhenHTML(true);
    }

    @Override
    public void clear() {
        super.clear();
        // Resets the three image attributes after the base state, so a reused writer keeps none of
        // the previous image's values.
        src = null;
        alt = null;
        title = null;
    }

    @Override
    public ElementWriter write() {
        // Uses the element-tag methods rather than start and end tags, since img is written as one
        // empty element.
        openElementTag();
        addCommonAttributes();
        addAttribute("src", src);
        addAttribute("alt", alt);
        addAttribute("title", title);
        closeElementTag();
        return this;
    }

    public ImgWriter setSrc(String src) {
        this.src = src;
        return this;
    }

    public ImgWriter setAlt(String alt) {
        this.alt = alt;
        return this;
    }

    public ImgWriter setTitle(String title) {
        this.title = title;
        return this;
    }
}
