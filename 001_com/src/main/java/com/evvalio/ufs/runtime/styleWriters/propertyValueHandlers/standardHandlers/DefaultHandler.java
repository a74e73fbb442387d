package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.PropertyValueHandler;

/**
 * Writes one CSS declaration from the stored property name and the value as given, so name
 * "margin-left" and value "4px" give "margin-left:4px;".
 */
public class DefaultHandler implements PropertyValueHandler {
    private final String cssName;
    public DefaultHandler(String cssStyleName) {
        this.cssName = cssStyleName;
    }
    
    public String constructCssStyle(String propertyValue) {
        // Null or empty input writes an empty string instead of a declaration with no value.
        if ( propertyValue != null && propertyValue.length() > 0 ) {
            return new StringBuffer().append(cssName).append(":").append(propertyValue).append(";").toString();
        } else {
            return "";
        }
    }
}
