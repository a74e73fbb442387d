/*
 * Maps the stored navigation-bar codes to labels for a multiple-choice property: no value, T, U
 * and B stand for none, above, below, and above and below the table, offered through one shared
 * instance.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table.handlers;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.RawMultipleChoiceHandler;

public class TableNavigationHandler extends RawMultipleChoiceHandler
{
    private static final String DISPLAY_SHOW_SCROLL_TOP = "Above table";
    private static final String DISPLAY_SHOW_SCROLL_BOTTOM = "Below table";
    private static final String DISPLAY_SHOW_SCROLL_NONE = "None displayed";
    private static final String DISPLAY_SHOW_SCROLL_TOP_AND_BOTTOM = "Above and below table";

    public static final TableNavigationHandler singleton = new TableNavigationHandler();

    private TableNavigationHandler()
    {
        // A null stored value is a real choice here, meaning no navigation bar is shown.
        addValue( null, DISPLAY_SHOW_SCROLL_NONE );
        addValue( "T", DISPLAY_SHOW_SCROLL_TOP );
        addValue( "U", DISPLAY_SHOW_SCROLL_BOTTOM );
        addValue( "B", DISPLAY_SHOW_SCROLL_TOP_AND_BOTTOM );
    }
}
