/*
 * Writes an option element. write emits the start tag with common attributes plus the optional
 * selected and value, and writeAfter closes it after the caller's label text.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

public class OptionWriter extends BaseElementWriter {

    private boolean selected = false;
    private String value = null;


    /**
     * Constructor
     */
    public OptionWriter() {
        super("option");
    }


    @Override
    public void clear() {
        super.clear();
        selected = false;
        value = null;
    }


    @Override
    public ElementWriter write() {
        openStartTag();
        addCommonAttributes();
        // selected is written as a boolean attribute only when set, with its own name as the
        // value, in the same form InputWriter uses.
        if (selected) {
            addAttribute("selected", "selected");
        }
        addAttribute("value", value);
        closeStartTag();
        return this;
    }

    @Override
    public ElementWriter writeAfter() {
        addEndTag();
        return this;
    }


    public OptionWriter setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public OptionWriter setValue(String value) {
        this.value = value;
        return this;
    }

}
