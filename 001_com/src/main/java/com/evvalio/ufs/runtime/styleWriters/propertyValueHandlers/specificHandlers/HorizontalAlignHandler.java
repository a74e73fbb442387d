/*
 * Maps the Center, Left and Right choices to lowercase text-align keywords and the blank NONE
 * choice to an empty value. The public constructor lets callers such as GroupAndPageStyleWriter
 * create fresh instances.
 */
package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultMultipleChoiceHandler;

public class HorizontalAlignHandler extends DefaultMultipleChoiceHandler {

    public static final String NONE = "";
    public static final String CENTER = "Center";
    public static final String LEFT = "Left";
    public static final String RIGHT = "Right";
    public HorizontalAlignHandler() {
        super("text-align");

        addValue(NONE, "");
        addValue(CENTER, "center");
        addValue(LEFT, "left");
        addValue(RIGHT, "right");
    }
}
