package com.evvalio.html.pagewriter.html;

import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.ElementWriter;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base for element writers that carry the common attributes: id, class (css and locator classes),
 * style, the click and key-press handlers, custom attributes and custom event handlers.
 * addCommonAttributes writes them; clear resets them.
 */
public abstract class BaseElementWriter extends ElementWriter {

    /** The handlers with their own setters. */
    private static final List<String> HANDLERS = Arrays.asList("onclick", "onkeypress", "onmouseover", "onmouseout");

    private String id;
    private String cssClass;
    private String locatorClasses;
    private String style;
    private String onClick;
    private String onKeyPress;
    private String onMouseOver;
    private String onMouseOut;
    private Map<String, String> attributes;
    private Map<String, String> events;

    public BaseElementWriter(String elementName) {
        super(elementName);
    }

    public BaseElementWriter(String elementName, boolean mixedContent) {
        super(elementName, mixedContent);
    }

    @Override
    public void clear() {
        id = null;
        cssClass = null;
        locatorClasses = null;
        style = null;
        onClick = null;
        onKeyPress = null;
        onMouseOver = null;
        onMouseOut = null;
        attributes = null;
        events = null;
    }

    /**
     * Writes id, class, style and the handlers that have setters, then the custom attributes and
     * events. The class attribute joins the css classes and the locator classes with a space. A
     * custom event named like a handler with a setter (e.g. onclick) is appended to it.
     */
    protected void addCommonAttributes() {
        addAttribute("id", id);
        addAttribute("class", joinClasses(cssClass, locatorClasses));
        addAttribute("style", StringUtil.isStringNullOrEmpty(style) ? null : style);
        addHandler("onclick", onClick);
        addHandler("onkeypress", onKeyPress);
        addHandler("onmouseover", onMouseOver);
        addHandler("onmouseout", onMouseOut);
        if (attributes != null) {
            for (Iterator<Map.Entry<String, String>> it = attributes.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, String> entry = it.next();
                addAttribute(entry.getKey(), entry.getValue());
            }
        }
        if (events != null) {
            for (Iterator<Map.Entry<String, String>> it = events.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, String> entry = it.next();
                if (!HANDLERS.contains(entry.getKey())) {
                    addJSAttribute(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Writes a handler set by its setter, joined with the custom event of the same name.
     */
    private void addHandler(String name, String script) {
        addJSAttribute(name, joinScript(script, events == null ? null : events.get(name)));
    }

    private static String joinClasses(String first, String second) {
        if (StringUtil.isStringNullOrEmpty(second)) {
            return StringUtil.isStringNullOrEmpty(first) ? null : first;
        }
        if (StringUtil.isStringNullOrEmpty(first)) {
            return second;
        }
        return first + " " + second;
    }

    private static String joinScript(String first, String second) {
        if (StringUtil.isStringNullOrEmpty(second)) {
            return first;
        }
        if (StringUtil.isStringNullOrEmpty(first)) {
            return second;
        }
        return first + ";" + second;
    }

    public BaseElementWriter setId(String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }

    public BaseElementWriter setCssClass(String cssClass) {
        this.cssClass = cssClass;
        return this;
    }

    public String getCssClass() {
        return cssClass;
    }

    public BaseElementWriter setStyle(String style) {
        this.style = style;
        return this;
    }

    public String getStyle() {
        return style;
    }

    /**
     * Sets the css class and the style together.
     */
    public BaseElementWriter setCSS(String cssClass, String style) {
        this.cssClass = cssClass;
        this.style = style;
        return this;
    }

    public BaseElementWriter setLocatorClasses(String locatorClasses) {
        this.locatorClasses = locatorClasses;
        return this;
    }

    public BaseElementWriter setOnClick(String onClick) {
        this.onClick = onClick;
        return this;
    }

    public BaseElementWriter setOnKeyPress(String onKeyPress) {
        this.onKeyPress = onKeyPress;
        return this;
    }

    public BaseElementWriter setOnMouseOver(String onMouseOver) {
        this.onMouseOver = onMouseOver;
        return this;
    }

    public BaseElementWriter setOnMouseOut(String onMouseOut) {
        this.onMouseOut = onMouseOut;
        return this;
    }

    /**
     * Extra attributes, name to value, written after the common ones.
     */
    public BaseElementWriter setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
    }

    /**
     * Event handlers, event name (e.g. onmouseover) to script.
     */
    public BaseElementWriter setEvents(Map<String, String> events) {
        this.events = events;
        return this;
    }
}
