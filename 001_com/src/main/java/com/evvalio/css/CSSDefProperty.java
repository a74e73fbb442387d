package com.evvalio.css;

/**
 * A CSS property and the values offered for it, as read from CSSDef.properties.
 */
public class CSSDefProperty {

    private String name;
    private String[] values;

    public CSSDefProperty(String name, String[] values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public String[] getValues() {
        return values;
    }
}
