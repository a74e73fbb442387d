/*
 * Shared instance of the corner choices Rounded, Square and Slash plus a blank one. Each choice
 * stores itself as its value, and the private constructor means outside code cannot create other
 * instances.
 */
package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.RawMultipleChoiceHandler;

public class CornerTypeHandler extends RawMultipleChoiceHandler {

    public static final CornerTypeHandler singleton = new CornerTypeHandler();

    private CornerTypeHandler() {
        addValue("", "");
        addValue("Rounded", "Rounded");
        addValue("Square", "Square");
        addValue("Slash", "Slash");
    }
}
