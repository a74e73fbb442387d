/*
 * Builds the right-click menu for a text element on the print canvas, adding an edit text
 * properties action to the menu set up by PrintSelectionPopupMenu only when exactly one element is
 * selected.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.printing.toolbarActions.ShowTextProperties;
import com.evvalio.ufs.printing.model.drawingElement.TextPrimitive;

public class TextPopupMenu extends PrintSelectionPopupMenu {
    /**
     * Constructor
     *
     */
    public TextPopupMenu(TextPrimitive primitive, DrawingCanvas canvas) {
        super(canvas);
        if (canvas.getSelectionModel().elementCount() == 1) {
            // add text properties option
            ShowTextProperties action = (ShowTextProperties) canvas.getActionLibrary().getAction("Edit text properties...", canvas.getTransferFocusManager());
            // The action is given this primitive before being added, so choosing it edits this
            // text element.
            action.setPrimitive(primitive);
            add(action);
        }
    }
}
