/*
 * Turns one radius value into a border-radius declaration, repeats it with the -webkit- and -moz-
 * prefixes, and follows it with a behavior rule that loads a plugin file. Null or empty input
 * yields "". For "5px" the output begins "border-radius:5px;-webkit-border-radius:5px;".
 */
package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.PropertyValueHandler;

public class BorderRadiusHandler implements PropertyValueHandler {

    public String constructCssStyle(String propertyValue) {

        if (propertyValue != null && propertyValue.length() > 0)
            return
                    new StringBuffer()
                            .append("border-radius").append(":").append(propertyValue).append(";")
                            .append("-webkit-border-radius").append(":").append(propertyValue).append(";")
                            .append("-moz-border-radius").append(":").append(propertyValue).append(";")
                            .append("behavior").append(":").append("url(").append("plugins/PIE-1.0beta5-1.htc").append(");")
                            .toString();
        else
            return "";
    }
}
