package com.evvalio.ufs.designer.client.drawing.framework;

import com.evvalio.ufs.drawing.model.SelectionModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * TransferHandler of a DrawingCanvas: cut, copy and paste of the canvas selection
 * through the clipboard, carried as a copy of the SelectionModel.
 */
public class CanvasTransferHandler extends TransferHandler {

    // Whether pasting is suppressed until a new transferable is created
    private boolean _pasteSuppressed = false;

    /**
     * Returns a copy of the canvas selection, or null when nothing is selected.
     */
    protected Transferable createTransferable(JComponent c) {
        DrawingCanvas canvas = (DrawingCanvas) c;
        if (canvas.getSelectionModel() == null || canvas.isSelectionEmpty()) {
            return null;
        }
        _pasteSuppressed = false;
        return (SelectionModel) canvas.getSelectionModel().getDeepCopy();
    }

    public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }

    /**
     * A move (cut) deletes the selection from the page; a copy resets the paste offset.
     */
    protected void exportDone(JComponent c, Transferable data, int action) {
        if (data == null) {
            return;
        }
        DrawingCanvas canvas = (DrawingCanvas) c;
        if (action == MOVE) {
            canvas.cutSelectionPostProcessing();
        } else if (action == COPY) {
            canvas.copySelectionPostProcessing();
        }
    }

    /**
     * Only drawing selections can be imported.
     */
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        for (int i = 0; i < flavors.length; i++) {
            if (SelectionModel.SELECTION_MODEL_FLAVOR.equals(flavors[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pastes the transferred selection onto the canvas, when the canvas accepts it.
     */
    public boolean importData(JComponent c, Transferable t) {
        if (_pasteSuppressed || !canImport(c, t.getTransferDataFlavors())) {
            return false;
        }
        DrawingCanvas canvas = (DrawingCanvas) c;
        if (!canvas.canImport(t)) {
            return false;
        }
        try {
            canvas.pasteSelection((SelectionModel) t.getTransferData(SelectionModel.SELECTION_MODEL_FLAVOR));
            return true;
        } catch (UnsupportedFlavorException ufe) {
            System.out.println("importData: unsupported data flavor");
        } catch (IOException ioe) {
            System.out.println("importData: I/O exception");
        }
        return false;
    }

    /**
     * Suppresses pasting of the transferred selection until a new
     * transferable is created.
     */
    public void clear() {
        _pasteSuppressed = true;
    }
}
