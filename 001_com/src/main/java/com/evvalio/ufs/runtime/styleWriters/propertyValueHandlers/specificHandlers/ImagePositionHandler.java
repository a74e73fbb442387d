/*
 * Shared instance of image position choices where each value equals its label. Unlike the align
 * handlers, NONE is the word "None", and a separate blank entry is registered first.
 */
package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.RawMultipleChoiceHandler;

public class ImagePositionHandler extends RawMultipleChoiceHandler {

    public static final String NONE = "None";
    public static final String LEFT = "Left";
    public static final String RIGHT = "Right";

    public static final ImagePositionHandler singleton = new ImagePositionHandler();

    private ImagePositionHandler() {
        addValue("", "");
        addValue(NONE, NONE);
        addValue(LEFT, LEFT);
        addValue(RIGHT, RIGHT);
    }
}
