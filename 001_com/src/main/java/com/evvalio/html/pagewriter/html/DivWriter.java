/*
 * Writes a div element whose start tag carries the common attributes and an optional align value.
 * Content goes between write and writeAfter, and clear empties both align and the base attributes.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes a <div> element: write() adds the start tag, writeAfter() the end tag. **/
public class DivWriter extends BaseElementWriter {

    /** Values for the align attribute. **/
    public static final String ALIGN_LEFT = "left";
    /**
     * setAlign takes any string; these constants are offered values, not a check.
     */
    public static final String ALIGN_CENTER = "center";
    public static final String ALIGN_RIGHT = "right";
    public static final String ALIGN_JUSTIFY = "justify";

    private String align = null;

    public DivWriter() {
        super("div");
    }

    @Override
    public void clear() {
        super.clear();
        align = null;
    }

    @Override
    public ElementWriter write() {
        openStartTag();
        addCommonAttributes();
        // align is written after the common attributes, so it follows class and style in the tag.
        addAttribute("align", align);
        closeStartTag();
        return this;
    }

    @Override
    public ElementWriter writeAfter() {
        addEndTag();
        return this;
    }

    public DivWriter setAlign(String align) {
        this.align = align;
        return this;
    }
}
