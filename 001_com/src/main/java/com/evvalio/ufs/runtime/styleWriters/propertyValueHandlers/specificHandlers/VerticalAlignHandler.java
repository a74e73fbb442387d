/*
 * Maps Center to the CSS keyword middle, Top and Bottom to top and bottom, and blank NONE to
 * blank, all under vertical-align. A shared instance is exposed, but the constructor stays public,
 * so new instances can also be made.
 */
package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultMultipleChoiceHandler;

public class VerticalAlignHandler extends DefaultMultipleChoiceHandler {
    public static final String NONE = "";
    public static final String CENTER = "Center";
    public static final String TOP = "Top";
    public static final String BOTTOM = "Bottom";

    public static VerticalAlignHandler singleton = new VerticalAlignHandler();

    public VerticalAlignHandler() {
        super("vertical-align");
        addValue(NONE, "");
        addValue(CENTER, "middle");
        addValue(TOP, "top");
        addValue(BOTTOM, "bottom");
    }
}
