/*
 * Selection handling for the print canvas. It extends the generic select interactor in four ways:
 * a plain left double click opens the in-place editor for the first selected primitive, any press
 * first ends editing, and the popup menu is a print-specific one. Bulk actions on the selection
 * are also either applied as a whole or rolled back.
 */
package com.evvalio.ufs.designer.client.printing.framework.input.interaction;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SelectInteractor;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.input.PrintSelectionPopupMenu;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.SwingUtilities;

public class PrintSelectInteractor extends SelectInteractor
{
    /** Constructs a new Interactor object. */
    public PrintSelectInteractor(DrawingCanvas p_canvas)
    {
        super(p_canvas);
    }

    public void mouseClicked(MouseEvent e)
    {
        //plain left double click opens the editor for the selected primitive
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && !e.isControlDown())
        {
            DrawingElement de = getFirstSelectedModelElement();
            // Only Primitive instances get an editor. An empty selection or a non-primitive
            // element is ignored.
            if (de instanceof Primitive)
            {
                ((PrintCanvas)_canvas).showEditorForPrimitive((Primitive) de);
            }
        }
    }

    public void mousePressed(MouseEvent e)
    {
        //stop any editing in progress
        ((PrintCanvas)_canvas).stopEditing();
        // Editing is stopped before the base class handles the press, so selection changes start
        // with no editor open.
        super.mousePressed(e);
    }

    protected SelectionPopupMenu getDefaultSelectionPopupMenu()
    {
        // The flag tells the popup whether nothing is currently selected.
        return new PrintSelectionPopupMenu(_currentSelectedModelElement == null, _canvas);
    }

    /** Applies the action to every selected element; restores the original state if any
     * element fails, otherwise fires undoable actions on the canvas. */
    protected boolean actOnSelection(PrimitiveTypeAction action)
    {
        boolean failed = false;
        Iterator iter = _selectionModel.getElementsIter();
        while (iter.hasNext())
        {
            DrawingElement modelElement = (DrawingElement) iter.next();
            modelElement.doAction(action);
            // The loop stops at the first element whose action did not complete, leaving any later
            // elements untouched before the rollback.
            if (!action.actionComplete())
            {
               failed = true;
               break;
            }
        }
        // With an empty selection the loop never runs, so failed stays false and an undoable
        // action is still fired. An action that is not an AbstractUndoablePrimitiveAction is
        // applied without firing any edit.
        if (failed)
        {
           restoreOriginalState();
        } else if (action instanceof AbstractUndoablePrimitiveAction)
        {
           ((AbstractUndoablePrimitiveAction) action).fireEdit(_canvas);
        }
        return !failed;
    }
}
