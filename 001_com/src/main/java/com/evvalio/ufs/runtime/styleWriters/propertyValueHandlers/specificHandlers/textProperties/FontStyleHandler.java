/*
 * Maps the labels Italic, Normal and Oblique to lowercase font-style keywords, so "Italic" becomes
 * "font-style:italic;", while the empty choice or an unregistered label writes nothing.
 */
package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultMultipleChoiceHandler;

public class FontStyleHandler extends DefaultMultipleChoiceHandler {
    public static final FontStyleHandler singleton = new FontStyleHandler();

    public FontStyleHandler() {
        super("font-style");

        addValue("", "");
        addValue("Italic",  "italic" );
        addValue("Normal",  "normal" );
        addValue("Oblique",  "oblique" );
    }

}
