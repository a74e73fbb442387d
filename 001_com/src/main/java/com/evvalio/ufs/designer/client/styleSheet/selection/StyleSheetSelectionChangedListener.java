package com.evvalio.ufs.designer.client.styleSheet.selection;

import java.util.ArrayList;

/**
 * Responsible for responding to changes made on the style sheet selection table in the style 
 * sheet selection dialog.
 */
public interface StyleSheetSelectionChangedListener {
    
    /**
     * Gets the sheets that should be displayed.
     * @return  Array list of style sheets.
     */
    public ArrayList<StyleSheetSelectionDisplayable> getDisplayedSheets();
    
    /**
     * Called whenever the style sheet selection has changed.
     */
    public void changed();
}
