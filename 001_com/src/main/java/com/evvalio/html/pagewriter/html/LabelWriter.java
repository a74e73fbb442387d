package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes a <label> element. **/
public class LabelWriter extends BaseElementWriter {

    /** The Name reference to the id of the component that the label is for. **/
    private String labelFor;

    /**
     * Constructor
     */
    public LabelWriter() {
        super("label");
    }

    /**
     * Resets labelFor after the inherited state so a reused writer does not keep an old target.
     */
    @Override
    public void clear() {
        super.clear();
        labelFor = null;
    }

    @Override
    public ElementWriter write() {
        // Writes only the start tag. The label's content follows, and writeAfter() closes it.
        openStartTag();
        addCommonAttributes();
        addAttribute("for", labelFor);
        closeStartTag();
        return this;
    }

    @Override
    public ElementWriter writeAfter() {
        addEndTag();
        return this;
    }

    /** Sets what the label is for. **/
    public LabelWriter setFor(String labelFor) {
        this.labelFor = labelFor;
        return this;
    }
}
