package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers;

/**
 * One choice of a multiple choice style property: the value the user picks and the text shown
 * for it.
 */
public class MultiChoiceItem {
    private String value;
    private String display;

    public MultiChoiceItem(String value, String display) {
        this.value = value;
        this.display = display;
    }

    public String getValue() {
        return value;
    }

    public String getDisplay() {
        return display;
    }
}
