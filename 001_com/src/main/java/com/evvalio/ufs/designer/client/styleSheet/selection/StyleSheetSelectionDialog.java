package com.evvalio.ufs.designer.client.styleSheet.selection;

import com.evvalio.common.gui.dialogs.ButtonDialog;

import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Dialog for displaying currently added style sheets for a page, presentation or 
 * presentation template. A current list of all the available style sheets is then displayed, which
 * allow insertion to be made. Also allows configuration of how that stylesheet is then associated
 * with the publishable object.
 *
 */
public class StyleSheetSelectionDialog extends ButtonDialog {

    /**
     * The style sheets for displaying in the selection table.
     */
    private final ArrayList<StyleSheetSelectionDisplayable> sheets;

    /**
     * The style sheets that are from a higher level than the one this dialog is configuring.
     */
    private final ArrayList<StyleSheetSelectionDisplayable> higherLevelSheets;

    /**
     * Whether this dialog should be editable.
     */
    private boolean editable;

    /**
     * The actual panel registered as listener of actoin on the table's etc.
     */
    private StyleSheetSelectionPanel sheetPanel;

    /**
     * The level that this selection panel is for.
     */
    private StyleSheetSelectionLevel level;

    /**
     * Initialises this StyleSheetSelectionDialog.
     */
    public StyleSheetSelectionDialog(final ArrayList<StyleSheetSelectionDisplayable> sheets,
            final ArrayList<StyleSheetSelectionDisplayable> higherLevelSheets,
            final StyleSheetSelectionLevel level, final boolean editable) {

        super(false);

        this.sheets = sheets;
        this.higherLevelSheets = higherLevelSheets;
        this.editable = editable;
        this.level = level;
        // The fields above must be set first, because createContentPanel reads them while
        // initialise runs.
        initialise();
        // Editable dialogs get OK and Cancel; read-only ones get only Close.
        if (editable) {
            addButton("OK", "OK", this);
            addButton("Cancel", "CANCEL", this);
        } else {
            addButton("Close", "CLOSE", this);
        }
        packAndSetMinimumSize();
        positionRelativeToOwner();
        setTitle("Configure Style Sheets");
    }

    /**
     * Initialises the content panel and intialises various properties of the dialog.
     */
    protected JComponent createContentPanel() {

        sheetPanel = new StyleSheetSelectionPanel(sheets, higherLevelSheets, level, editable);
        return sheetPanel;
    }

    /**
     * A flag to indicate whether the style sheets have been changed. This will be true if the
     * table containing the current stylesheets has been changed, hence the ones in design state
     * will also have been changed. A reference to the returned object need to be maintained as
     * that is what you set in any edit action hence changes made to the store in the settree method
     * call should work. 
     * @return  true if the style sheet table has changed.
     */
    public boolean isChanged() {
        // Reports false when the content panel was never created.
        return sheetPanel != null && sheetPanel.isChanged();
    }

    /**
     * Gets the list of style sheets that have been associated.
     * @return  The list of style sheets.
     */
    public ArrayList<StyleSheetSelectionDisplayable> getStyleSheets() {
        return sheetPanel.getStyleSheets();
    }

}
