package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes the <textarea> element. **/
public class TextAreaWriter extends BaseElementWriter {

    /** The TEXTAREA number of rows. (Optional, leave as null if not needed). **/
    private Integer rows = null;

    /** The TEXTAREA number of columns. (Optional, leave as null if not needed). **/
    private Integer cols = null;

    /** The name of the TEXTAREA. (Optional, leave as null if not needed). **/
    private String name = null;

    /** The ONFOCUS event handler script for this element. **/
    private String onFocus = null;

    /** The ONBLUR event handler script for this element. **/
    private String onBlur = null;

    /** The ONCHANGE event handler script for this element. **/
    private String onChange = null;

    /** The title of the <textarea>. **/
    private String title = null;

    public TextAreaWriter() {
        super("textarea");
    }

    /**
     * Resets all fields after the inherited state so the writer can be reused.
     */
    @Override
    public void clear() {
        super.clear();
        rows = null;
        cols = null;
        name = null;
        onFocus = null;
        onBlur = null;
        onChange = null;
        title = null;
    }

    /**
     * Start tag only. The textarea's text goes between this and writeAfter(), which adds the end
     * tag.
     */
    @Override
    public ElementWriter write() {
        openStartTag();
        addCommonAttributes();
        addAttribute("name", name);
        // rows and cols are Integer, so null means never set. setRows and setCols box an int and
        // cannot unset them.
        addAttribute("rows", rows);
        addAttribute("cols", cols);
        addAttribute("title", title);
        // Event handlers use addJSAttribute.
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


    /** Sets the name of the TEXTAREA. **/
    public TextAreaWriter setName(String name) {
        this.name = name;
        return this;        
    }

    /** Sets the number of rows of the TEXTAREA. **/
    public TextAreaWriter setRows(int rows) {
        this.rows = new Integer(rows);
        return this;        
    }

    /** Sets the number of columns of the TEXTAREA. **/
    public TextAreaWriter setCols(int cols) {
        this.cols = new Integer(cols);
        return this;        
    }

    /** Sets the ONFOCUS handler of the TEXTAREA. **/
    public TextAreaWriter setOnFocus(String onFocus) {
        this.onFocus = onFocus;
        return this;
    }

    /** Sets the ONBLUR handler of the TEXTAREA. **/
    public TextAreaWriter setOnBlur(String onBlur) {
        this.onBlur = onBlur;
        return this;
    }

    /** Sets the ONCHANGE handler of the TEXTAREA. **/
    public TextAreaWriter setOnChange(String onChange) {
        this.onChange = onChange;
        return this;
    }

    /** Sets the title of the <textarea>. **/
    public TextAreaWriter setTitle(String title) {
        this.title = title;
        return this;
    }
}
