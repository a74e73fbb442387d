/*
 * Offers the four text-decoration keywords with readable display labels; the inherited lookup
 * turns a stored keyword such as "overline" into "text-decoration:overline;".
 */
package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultMultipleChoiceHandler;

public class DecorationHandler extends DefaultMultipleChoiceHandler {
    public static final String NONE = "none";
    public static final String UNDERLINE = "underline";
    public static final String OVERLINE = "overline";
    public static final String LINE_THROUGH = "line-through";
    public static final DecorationHandler singleton = new DecorationHandler();

    private DecorationHandler() {
        super("text-decoration");
        // The empty choice lets a user leave decoration unset; its empty CSS value makes
        // constructCssStyle return "".
        addValue("","");
        addValue(NONE, "None", "none");
        addValue(UNDERLINE, "Underline", "underline");
        addValue(OVERLINE, "Line over text", "overline");
        addValue(LINE_THROUGH, "Line through text", "line-through");
    }
}
