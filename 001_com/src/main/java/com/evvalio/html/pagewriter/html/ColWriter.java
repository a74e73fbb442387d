/*
 * Writes an empty col element that carries the common attributes and a width, as a single tag with
 * no content or end tag.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes an empty <col> element, left unterminated in HTML. **/
public class ColWriter extends BaseElementWriter {

    private String width = null;

    public ColWriter() {
        super("col");
        setUnterminatedWhenHTML(true);
    }

    @Override
    public void clear() {
        super.clear();
        // Cleared along with the base attributes, so a reused writer starts empty.
        width = null;
    }

    @Override
    public ElementWriter write() {
        openElementTag();
        addCommonAttributes();
        addAttribute("width", width);
        closeElementTag();
        return this;
    }

    public ColWriter setWidth(String width) {
        this.width = width;
        return this;
    }
}
