package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.backgroundProperties;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.PropertyValueHandler;

/**
 * Constructs the Css Style of the Image for the background.
 */
public class ImageHandler implements PropertyValueHandler  {

    /** 
     * String used to escape spaces in image URLs. 
     */
    private static final String REPLACE_SPACE = "%20";

    /**
     * Spaces in the value are encoded before it goes into url(). For example "my pic.png" gives
     * "background-image:url(my%20pic.png);".
     */
    public String constructCssStyle(String propertyValue) {
        if (StringUtil.isStringNullOrEmpty(propertyValue)) {
            return "";
        }
        String val = replaceURLInvalidCharacters(propertyValue);
        return "background-image" + ":url(" + val + ");";
    }
    
    /**
     * Replaces the spaces in the image path with %20 so that it forms
     * a valid URL. Null or empty values are returned unchanged.
     */
    public static String replaceURLInvalidCharacters(String url) {
        if (!StringUtil.isStringNullOrEmpty(url)) {
            // replaceAll takes a regex, but a single space has no special meaning in one. Only
            // spaces are encoded; other characters pass through unchanged.
            return url.replaceAll(" ", REPLACE_SPACE);
        }
        else {
            return url;
        }
    }
}
