/*
 * Base for actions that work on the canvas selection. It registers with the canvas's selection
 * model and is enabled only while that selection is non-empty, re-checking on every model change
 * event.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.drawing.model.ModelChangedEvent;
import com.evvalio.ufs.drawing.model.ModelChangedListener;
import com.evvalio.ufs.drawing.model.SelectionModel;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public abstract class AbstractSelectionAction
    extends AbstractAction
    implements ModelChangedListener
{

    protected DrawingCanvas _canvas = null;

    public AbstractSelectionAction(DrawingCanvas canvas, String actionText)
    {
        this(canvas, actionText, null);
    }

    public AbstractSelectionAction(DrawingCanvas canvas, String actionText,
                                   ImageIcon actionIcon)
    {
        super(actionText);
        // A null icon leaves the action without a small icon.
        if (actionIcon != null)
        {
            this.putValue(Action.SMALL_ICON, actionIcon);
        }

        _canvas = canvas;
        SelectionModel selectionModel = _canvas.getSelectionModel();
        // With no selection model, no listener is registered, so the action starts disabled and
        // stays so unless something else enables it.
        if (selectionModel != null)
        {
            selectionModel.addModelChangeListener(this);
            this.setEnabled(!selectionModel.isEmpty());
        }
        else
        {
            this.setEnabled(false);
        }
    }

    public void modelChanged(ModelChangedEvent e)
    {
        // Assumes every event comes from a selection model; the cast fails otherwise.
        SelectionModel model = (SelectionModel) e.getSource();
        this.setEnabled(!model.isEmpty());
    }

}
