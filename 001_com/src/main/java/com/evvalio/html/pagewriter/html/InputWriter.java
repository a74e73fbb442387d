package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/**
 * This class represents a HTML Input Element Writer. 
 */
public class InputWriter extends BaseElementWriter {

    /** Values for the Type attribute of an Input. **/
    public static String TYPE_BUTTON = "button";
    public static String TYPE_CHECKBOX = "checkbox";
    public static String TYPE_FILE = "file";
    public static String TYPE_HIDDEN = "hidden";
    public static String TYPE_IMAGE = "image";
    public static String TYPE_PASSWORD = "password";
    public static String TYPE_RADIO = "radio";
    public static String TYPE_RESET = "reset";
    public static String TYPE_SUBMIT = "submit";
    public static String TYPE_TEXT = "text";

    /**
     * The type of the Input - the set of alowed values
     * are declared like TYPE_* constants
     */
    private String type = null;


    /**
     * The value of the NAME attribute of the input tag.
     */
    private String name = null;

    /**
     * The value of the VALUE attribute of the input tag.
     */
    private String value = null;

    /**
     * Sets the "disabled" property of the tag.
     */
    private boolean disabled = false;

    /**
     * The graphical size of the input tag.
     */
    private Integer size = null;

    /**
     * The image source URL of an Image Input.
     */
    private String src = null;

    /**
     * The image alternate text of image input.
     */
    private String alt = null;

    /**
     * In case of radio or checkbox, determines if the radio button should be
     * checked
     */
    private boolean checked = false;

    /**
     * If specified, sets the maximum number of characters allowed in the
     * input.
     */
    private Integer maxLength = null;

    /**
     * The JavaScript code triggered on Focus.
     */
    private String onFocus = null;

    /**
     * The JavaScript code triggered on Blur.
     */
    private String onBlur = null;

    /**
     * The JavaScript code triggered on Change.
     */
    private String onChange = null;

    /**
     * The title of the <input> element.
     */
    private String title = null;

    /**
     * Constructor
     */
    public InputWriter() {
        super("input");
        // INPUT tag is left unterminated in HTML
        setUnterminatedWhenHTML(true);
    }

    /**
     * @see ElementWriter#clear()
     */
    @Override
    public void clear() {
        // super.clear() runs first so inherited state is reset too. Every field then goes back to
        // its declared default, so one writer can be reused for the next input.
        super.clear();
        type = null;
        name = null;
        value = null;
        disabled = false;
        size = null;
        onBlur = null;
        onFocus = null;
        src = null;
        alt = null;
        checked = false;
        maxLength = null;
        onChange = null;
        title = null;
    }


    /**
     * @see ElementWriter#write()
     */
    @Override
    public ElementWriter write() {
        // Attributes can only be added between openElementTag() and closeElementTag(). Common
        // attributes come first, then the input's own in this fixed order.
        openElementTag();
        addCommonAttributes();
        addAttribute("type", type);
        addAttribute("name", name);
        addAttribute("value", value);
        // disabled and checked are written only when true, with the attribute name repeated as its
        // value.
        if (disabled) {
            addAttribute("disabled", "disabled");
        }
        // size and maxLength are Integer, so null means they were never set.
        addAttribute("size", size);
        addAttribute("src", src);
        addAttribute("alt", alt);
        if (checked) {
            addAttribute("checked", "checked");
        }
        addAttribute("maxlength", maxLength);
        // Event handlers go through addJSAttribute rather than addAttribute.
        addJSAttribute("onfocus", onFocus);
        addJSAttribute("onblur", onBlur);
        addJSAttribute("onchange", onChange);
        addAttribute("title", title);
        closeElementTag();
        return this; // Input element does not contain other content or an end tag
    }

    /**
     * Sets the type of Input and return the InputWriter to allow chain method calls.
     */
    public InputWriter setType(String type) {
        // Any string is stored; the TYPE_* constants are not enforced here.
        this.type = type;
        return this;
    }

    /**
     * Sets the name of Input and return the InputWriter to allow chain method calls.
     */
    public InputWriter setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Sets the size of Input and return the InputWriter to allow chain method calls.
     */
    public InputWriter setSize(int size) {
        // Boxes the int. No overload takes null, so only clear() returns size to unset.
        this.size = new Integer(size);
        return this;
    }

    /**
     * Sets the Max Length of Input and return the InputWriter to allow chain method calls.
     */
    public InputWriter setMaxLength(int maxLength) {
        // Boxes the int. Use the Integer overload with null to unset.
        this.maxLength = new Integer(maxLength);
        return this;
    }

    /**
     * Sets the Max Length of Input and return the InputWriter to allow chain method calls.
     */
    public InputWriter setMaxLength(Integer maxLength) {
        // Accepts null, which returns maxLength to the unset state.
        this.maxLength = maxLength;
        return this;
    }


    /**
     * Sets the src of Input and return the InputWriter to allow chain method calls.
     */
    public InputWriter setSrc(String src) {
        this.src = src;
        return this;
    }

    /**
     * Sets the alt of Input and return the InputWriter to allow chain method calls.
     */
    public InputWriter setAlt(String alt) {
        this.alt = alt;
        return this;
    }

    /**
     * Sets the value of Input and return the InputWriter to allow chain method calls.
     */
    public InputWriter setValue(String value) {
        this.value = value;
        return this;
    }



    /**
     * Sets the "disabled" property of InputWriter and return the InputWriter to allow
     * chain method calls.
     */
    public InputWriter setDisabled(boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    /**
     * Sets the "checked" property of InputWriter and return the InputWriter to allow
     * chain method calls.
     */
    public InputWriter setChecked(boolean checked) {
        // Stored whatever the type; write() emits checked whenever this is true.
        this.checked = checked;
        return this;
    }

    /**
     * Sets the onFocus of InputWriter and return the InputWriter to allow
     * chain method calls.
     */
    public InputWriter setOnFocus(String onFocus) {
        this.onFocus = onFocus;
        return this;
    }

    /**
     * Sets the onBlur of InputWriter and return the InputWriter to allow
     * chain method calls.
     */
    public InputWriter setOnBlur(String onBlur) {
        this.onBlur = onBlur;
        return this;
    }

    /**
     * Sets the onChange of InputWriter and return the InputWriter to allow
     * chain method calls.
     */
    public InputWriter setOnChange(String onChange) {
        this.onChange = onChange;
        return this;
    }

    /**
     * Sets the title of <input> and return the InputWriter to allow
     * chain method calls.
     */
    public InputWriter setTitle(String title) {
        this.title = title;
        return this;
    }

}
