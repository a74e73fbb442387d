package com.evvalio.ufs.designer.client.styleSheet.selection;

/**
 * Factory for returning models for displaying the associated style sheets.
 */
public class StyleSheetModelFactory {

    /**
     * Gets the model specified by level for displaying stylesheets.
     * @param level     The level to get a model for displaying stylesheets.
     * @param listener  The listener to host the style sheets for display.
     * @param editable  Whether the model is editable.
     * @return          A StyleSheetModel.
     */
    public static StyleSheetModel getModel(
            StyleSheetSelectionLevel level, StyleSheetSelectionChangedListener listener, boolean editable) {
        
        // Only the TEMPLATE level gets the template model with its "From" column. Every other
        // level, including null, gets StyleSheetSelectionModel.
        if (level == StyleSheetSelectionLevel.TEMPLATE) {
            return new PresentationTemplateStyleSheetModel(listener, editable);
        }
        return new StyleSheetSelectionModel(listener, level, editable);
    }
}
