/*
 * Offers the four CSS background-repeat keywords as choices, each with a readable display label,
 * through one shared instance; a stored "repeat-x" becomes "background-repeat:repeat-x;".
 */
package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.backgroundProperties;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultMultipleChoiceHandler;

public class RepeatHandler extends DefaultMultipleChoiceHandler {
    public static final String NO_REPEAT = "no-repeat";
    public static final String REPEAT = "repeat";
    public static final String REPEAT_X = "repeat-x";
    public static final String REPEAT_Y = "repeat-y";
    
    public static final RepeatHandler singleton = new RepeatHandler();

    private RepeatHandler() {
        super("background-repeat");        
        // The blank entry stays first in the insertion-ordered choice list and writes an empty
        // style when chosen.
        addValue("","");
        addValue(NO_REPEAT, "No Repeating", "no-repeat");
        addValue(REPEAT, "Repeat in both directions", "repeat");
        addValue(REPEAT_X, "Repeat Horizontally", "repeat-x");
        addValue(REPEAT_Y, "Repeat Vertically", "repeat-y");
    }

}
