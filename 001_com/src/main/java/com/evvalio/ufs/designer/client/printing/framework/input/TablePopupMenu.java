/*
 * Builds the right-click menu for a table on the print canvas, adding a table configuration action
 * to the menu set up by PrintSelectionPopupMenu only when exactly one element is selected.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.printing.toolbarActions.ConfigureTable;
import com.evvalio.ufs.printing.model.drawingElement.TablePrimitive;

public class TablePopupMenu extends PrintSelectionPopupMenu {
    /**
     * Constructor
     *
     */
    public TablePopupMenu(TablePrimitive table, DrawingCanvas canvas) {
        super(canvas);
        if (canvas.getSelectionModel().elementCount() == 1) {
            // add table properties option
            ConfigureTable action = (ConfigureTable) canvas.getActionLibrary().getAction(
                    "Configure table...", canvas.getTransferFocusManager());
            // The action is pointed at this table before being added, so choosing it configures
            // this table.
            action.setTable(table);
            add(action);
        }
    }
}
