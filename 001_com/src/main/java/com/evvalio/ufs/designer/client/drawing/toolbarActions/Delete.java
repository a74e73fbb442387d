/*
 * Deletes the canvas selection and is bound to the bare Delete key, since the modifier mask is 0.
 * The base class enables it only while something is selected.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class Delete extends AbstractSelectionAction
{
    public Delete(DrawingCanvas canvas)
    {
        super(canvas, "Delete");
        putValue(ACCELERATOR_KEY, getKeyStroke());
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.deleteSelection(false);
    }

    public static KeyStroke getKeyStroke()
    {
        return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    }
}
