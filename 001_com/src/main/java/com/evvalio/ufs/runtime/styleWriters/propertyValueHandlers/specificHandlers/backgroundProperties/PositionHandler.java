/*
 * Maps nine readable position labels to CSS background-position values through one shared
 * instance; the inherited constructCssStyle looks up a stored label such as "Top Left" and writes
 * "background-position:top left;".
 */
package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.backgroundProperties;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultMultipleChoiceHandler;

public class PositionHandler extends DefaultMultipleChoiceHandler {
    public static final String TOP_CENTER = "Top Center";
    public static final String TOP_LEFT = "Top Left";
    public static final String TOP_RIGHT = "Top Right";
    public static final String CENTRE_CENTER = "Centre Center";
    public static final String CENTRE_LEFT = "Centre Left";
    public static final String CENTRE_RIGHT = "Centre Right";
    public static final String BOTTOM_CENTER = "Bottom Center";
    public static final String BOTTOM_LEFT = "Bottom Left";
    public static final String BOTTOM_RIGHT = "Bottom Right";
    
    /**
     * Built once when the class loads; the private constructor means no other instance can be
     * made.
     */
    public static final PositionHandler singleton = new PositionHandler();

    private PositionHandler() {
        super("background-position");
        // The empty choice maps to an empty CSS value, so choosing it writes no style at all
        // rather than a declaration with no value.
        addValue("","");
        addValue(TOP_CENTER, "top center");
        addValue(TOP_LEFT, "top left");
        addValue(TOP_RIGHT, "top right");
        addValue(CENTRE_CENTER, "center center ");
        addValue(CENTRE_LEFT, "center left");
        addValue(CENTRE_RIGHT, "center right");
        addValue(BOTTOM_CENTER, "bottom center");
        addValue(BOTTOM_LEFT, "bottom left");
        addValue(BOTTOM_RIGHT, "bottom right");
    }

}
