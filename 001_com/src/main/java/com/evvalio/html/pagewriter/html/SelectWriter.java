package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes a <select> element. **/
public class SelectWriter extends BaseElementWriter {

    /**
     * The name of the element.
     * (Optional; use null if not required)
     * @param name - the name of the element
     */
    private String name = null;

    /**
     * boolean flag: when true the <code>DISABLED<code> attribute
     * is emitted, otherwise no property is set (default).
     * 
     * @param disabled - when true the <code>DISABLED<code> attribute is emitted
     */
    private boolean disabled = false;

    /**
     * Size of the element
     * @param size - the size of the text element
     */
    private Integer size = null;

    /**
     * The <code>ONFOCUS<code> event handler
     * (Optional; use null if not required)
     * @param onFocus - the <code>ONFOCUS<code> event handler
     */
    private String onFocus = null;

    /**
     * The <code>ONBLUR<code> event handler
     * (Optional; use null if not required)
     * @param onBlur - the <code>ONBLUR<code> event handler
     */
    private String onBlur = null;

    /**
     * The <code>ONCHANGE<code> event handler
     * (Optional; use null if not required)
     * @param onChange - the <code>ONCHANGE<code> event handler
     */
    private String onChange = null;

    /**
     * The title of the <select> element.
     * (Optional; use null if not required)
     * @param title - the title of the <select> element.
     */
    private String title = null;


    /**
     * Constructor
     */
    public SelectWriter() {
        super("select");
    }

    /**
     * Resets every select field after the inherited state so the writer can be reused.
     */
    @Override
    public void clear() {
        super.clear();
        name = null;
        disabled = false;
        size = null;
        onBlur = null;
        onFocus = null;
        onChange = null;
        title = null;
    }


    /**
     * Start tag only. The options are written between this and writeAfter().
     */
    @Override
    public ElementWriter write() {
        openStartTag();
        addCommonAttributes();
        addAttribute("name", name);
        addAttribute("title", title);
        // disabled is emitted only when true, as disabled="disabled".
        if (disabled) {
            addAttribute("disabled", "disabled");
        }
        addAttribute("size", size);
        // Event handlers use addJSAttribute; the other attributes use addAttribute.
        addJSAttribute("onfocus", onFocus);
        addJSAttribute("onblur", onBlur);
        addJSAttribute("onchange", onChange);
        closeStartTag();
        return this;
    }

    @Override
    public ElementWriter writeAfter() {
        addEndTag();
        return this;
    }

    /** Sets the name of <select> and return the SelectWriter to allow chain method calls. **/
    public SelectWriter setName(String name) {
        this.name = name;
        return this;
    }

    /** Sets the "disabled" properties of the <select>. **/
    public SelectWriter setDisabled(boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    /** Sets the size of the <select>. **/
    public SelectWriter setSize(int size) {
        // Boxes the int. No overload takes null, so only clear() returns size to unset.
        this.size = new Integer(size);
        return this;
    }


    /** Sets the "onfocus" handler for the <select>. **/
    public SelectWriter setOnFocus(String onFocus) {
        this.onFocus = onFocus;
        return this;
    }

    /** Sets the "onblur" handler for the <select>. **/
    public SelectWriter setOnBlur(String onBlur) {
        this.onBlur = onBlur;
        return this;
    }

    /** Sets the "onchange" handler for the <select>. **/
    public SelectWriter setOnChange(String onChange) {
        this.onChange = onChange;
        return this;
    }

    /** Sets the title of the <select>.  **/
    public SelectWriter setTitle(String title) {
        this.title = title;
        return this;
    }
    
}
