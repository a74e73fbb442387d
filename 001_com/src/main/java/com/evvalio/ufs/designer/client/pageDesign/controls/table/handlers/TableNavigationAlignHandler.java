/*
 * Maps the stored alignment codes L, R and C to the labels Left, Right and Center for a
 * multiple-choice property, offered through one shared instance because the constructor is
 * private.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table.handlers;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.RawMultipleChoiceHandler;

public class TableNavigationAlignHandler extends RawMultipleChoiceHandler
{
    private static final String ALIGN_DISPLAY_LEFT = "Left";
    private static final String ALIGN_DISPLAY_CENTRE = "Center";
    private static final String ALIGN_DISPLAY_RIGHT = "Right";

    public static final TableNavigationAlignHandler singleton = new TableNavigationAlignHandler();

    private TableNavigationAlignHandler()
    {
        addValue( "L", ALIGN_DISPLAY_LEFT );
        addValue( "R", ALIGN_DISPLAY_RIGHT );
        addValue( "C", ALIGN_DISPLAY_CENTRE );
    }

}
