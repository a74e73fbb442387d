/*
 * Maps the labels Bold and Normal to font-weight keywords, so "Bold" becomes "font-weight:bold;";
 * the empty choice and any unregistered label give an empty string.
 */
package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultMultipleChoiceHandler;

public class FontWeightHandler extends DefaultMultipleChoiceHandler {
    public static final FontWeightHandler singleton = new FontWeightHandler();

    public FontWeightHandler() {
        super("font-weight");

        addValue("", "");
        addValue("Bold",  "bold" );
        addValue("Normal",  "normal" );
    }

}
