package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers;

/**
 * Adds to a choice's value and display label the CSS value written for it; the setter lets that
 * value be changed after construction.
 */
public class MultiChoiceCSSItem extends MultiChoiceItem {
    private String cssPropertyValue;

    public MultiChoiceCSSItem(String value, String display, String cssPropertyValue) {
        super(value, display);
        this.cssPropertyValue = cssPropertyValue;
    }

    public String getCssPropertyValue() {
        return cssPropertyValue;
    }

    public void setCssPropertyValue(String cssPropertyValue) {
        this.cssPropertyValue = cssPropertyValue;
    }


}
