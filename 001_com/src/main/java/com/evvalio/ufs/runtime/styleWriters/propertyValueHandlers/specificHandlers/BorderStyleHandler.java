/*
 * Offers the border-style choices None through Outset, each mapped to its lowercase CSS keyword
 * under the border-style property. The first entry pairs a blank choice with a blank value.
 */
package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultMultipleChoiceHandler;

public class BorderStyleHandler extends DefaultMultipleChoiceHandler {

    public BorderStyleHandler() {
        super("border-style");
        addValue("", "");
        addValue("None", "none");
        addValue("Solid", "solid");
        addValue("Dotted", "dotted");
        addValue("Dashed", "dashed");
        addValue("Double", "double");
        addValue("Groove", "groove");
        addValue("Ridge", "ridge");
        addValue("Inset", "inset");
        addValue("Outset", "outset");
    }
}
