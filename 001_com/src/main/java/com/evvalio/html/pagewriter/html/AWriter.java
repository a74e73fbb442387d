/*
 * Builds an a element from attributes held in fields. Each setter returns the writer so calls
 * chain. write emits the start tag with the common attributes first and then this element's own,
 * and writeAfter closes it, so content goes between the two calls. clear resets the fields,
 * including the base ones, so the writer can be reused.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes a <a> element: write() adds the start tag, writeAfter() the end tag. **/
public class AWriter extends BaseElementWriter {

    private String href = null;

    private String target = null;

    private String name = null;

    private String type = null;

    private String title = null;

    private String onFocus = null;

    private String onBlur = null;

    public AWriter() {
        super("a");
    }

    @Override
    public void clear() {
        // super.clear resets the common attributes, so a reused writer carries nothing over from
        // the last element.
        super.clear();
        href = null;
        target = null;
        name = null;
        type = null;
        title = null;
        onFocus = null;
        onBlur = null;
    }

    @Override
    public ElementWriter write() {
        openStartTag();
        // The common attributes (id, class, style, handlers) come first, and the link's own
        // follow, in the order written here.
        addCommonAttributes();
        addAttribute("href", href);
        addAttribute("target", target);
        addAttribute("name", name);
        addAttribute("type", type);
        addAttribute("title", title);
        // The focus and blur scripts go through addJSAttribute, unlike the plain attributes above.
        addJSAttribute("onfocus", onFocus);
        addJSAttribute("onblur", onBlur);
        closeStartTag();
        return this;
    }

    @Override
    public ElementWriter writeAfter() {
        // Call this after write and the element's content; nothing here checks that write ran
        // first.
        addEndTag();
        return this;
    }

    public AWriter setHref(String href) {
        this.href = href;
        return this;
    }

    public AWriter setTarget(String target) {
        this.target = target;
        return this;
    }

    public AWriter setName(String name) {
        this.name = name;
        return this;
    }

    public AWriter setType(String type) {
        this.type = type;
        return this;
    }

    public AWriter setTitle(String title) {
        this.title = title;
        return this;
    }

    public AWriter setOnFocus(String onFocus) {
        this.onFocus = onFocus;
        return this;
    }

    public AWriter setOnBlur(String onBlur) {
        this.onBlur = onBlur;
        return this;
    }
}
