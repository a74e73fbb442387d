package com.evvalio.css;

/**
 * Named group of CSS property definitions, parsed by CSSDef from one brace block of its resource
 * file.
 */
public class CSSDefGroup {

    private String name;
    private CSSDefProperty[] properties;

    public CSSDefGroup(String groupName, CSSDefProperty[] properties) {
        this.name = groupName;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public CSSDefProperty[] getProperties() {
        return properties;
    }
}
