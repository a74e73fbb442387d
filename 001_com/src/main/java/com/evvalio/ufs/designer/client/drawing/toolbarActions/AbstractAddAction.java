/*
 * Puts the canvas into an add mode. When fired, it asks the subclass for an interactor, switches
 * the function frame cursor to a hand, and installs that interactor to handle later mouse input on
 * the canvas.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public abstract class AbstractAddAction
    extends AbstractAction
{
    /**
     * A single hand cursor shared by every add action.
     */
    private static final Cursor ADD_CURSOR = new Cursor(Cursor.HAND_CURSOR);

    protected DrawingCanvas _canvas = null;

    public AbstractAddAction(DrawingCanvas canvas, String actionName)
    {
        super(actionName);
        _canvas = canvas;
    }

    public AbstractAddAction(DrawingCanvas canvas, String actionName,
                             ImageIcon imageIcon)
    {
        super(actionName, imageIcon);
        _canvas = canvas;
    }

    public void actionPerformed(ActionEvent e)
    {
        SimpleAddInteractor interactor = getInteractor();
        _canvas.setCursorOnFunctionFrame(ADD_CURSOR);
        _canvas.setMouseInteractor(interactor);
    }

    /**
     * Called on every firing, so each add mode uses whatever interactor the subclass returns at
     * that moment.
     */
    protected abstract SimpleAddInteractor getInteractor();
}
