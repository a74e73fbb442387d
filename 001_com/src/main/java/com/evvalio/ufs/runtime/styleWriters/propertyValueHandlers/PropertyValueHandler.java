package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers;

/**
 * Classes that implement this interface support constructing strings for use
 * in cascading style sheets given a value for the property.
 */
public interface PropertyValueHandler {

    /**
     * Creates valid css string from property value
     *
     * @param propertyValue The token that specifies the property value
     * @return The string that defines the property in valid css format
     */
    public String constructCssStyle(String propertyValue);
}
