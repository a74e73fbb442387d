/*
 * Writes an HTML table row: the setters hold align, valign and bgcolor, write() emits the tr start
 * tag with the common attributes and those three, and writeAfter() emits the end tag.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

public class TrWriter extends BaseElementWriter {

    /**
     * Ready values for setVAlign; the setter takes any string, so these constants are a
     * convenience and not a limit.
     */
    public static final String VALIGN_TOP = "top";

    public static final String VALIGN_MIDDLE = "middle";

    public static final String VALIGN_BOTTOM = "bottom";

    public static final String VALIGN_BASELINE = "baseline";

    private String align;

    private String valign;

    private String bgcolor;

    public TrWriter() {
        super("tr");
    }

    @Override
    public void clear() {
        // The row attributes are reset after the base state so that a reused writer does not carry
        // them into the next row.
        super.clear();
        align = null;
        valign = null;
        bgcolor = null;
    }

    @Override
    public ElementWriter write() {
        openStartTag();
        addCommonAttributes();

        addAttribute("valign", valign);
        addAttribute("align", align);
        addAttribute("bgcolor", bgcolor);

        closeStartTag();

        return this;
    }

    @Override
    public ElementWriter writeAfter() {
        addEndTag();
        return this;
    }

    public TrWriter setVAlign(String valign) {
        this.valign = valign;
        return this;
    }

    public TrWriter setAlign(String align) {
        this.align = align;
        return this;
    }

    public TrWriter setBgColor(String bgcolor) {
        this.bgcolor = bgcolor;
        return this;
    }

}
