/*
 * Writes a form element whose start tag carries the common attributes, then action, method and
 * name. The form's fields go between write and writeAfter. clear resets all three along with the
 * base attributes so the writer can be reused.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes a <form> element: write() adds the start tag, writeAfter() the end tag. **/
public class FormWriter extends BaseElementWriter {

    /**
     * Lower-case values for setMethod. The setter stores any string, so these are only offered
     * constants.
     */
    public static final String METHOD_POST = "post";
    public static final String METHOD_GET = "get";

    private String action = null;

    private String method = null;

    private String name = null;

    public FormWriter() {
        super("form");
    }

    @Override
    public void clear() {
        super.clear();
        action = null;
        method = null;
        name = null;
    }

    @Override
    public ElementWriter write() {
        openStartTag();
        addCommonAttributes();
        // The order here, action then method then name, is the order in the written tag.
        addAttribute("action", action);
        addAttribute("method", method);
        addAttribute("name", name);
        closeStartTag();
        return this;
    }

    @Override
    public ElementWriter writeAfter() {
        addEndTag();
        return this;
    }

    public FormWriter setAction(String action) {
        this.action = action;
        return this;
    }

    public FormWriter setMethod(String method) {
        this.method = method;
        return this;
    }

    public FormWriter setName(String name) {
        this.name = name;
        return this;
    }
}
