/*
 * Selection action that opens the text properties dialog for the TextPrimitive stored with
 * setPrimitive. When the dialog reports OK and the canvas is editable, it tells the primitive's
 * model about a change covering the primitive's bounding box, so listeners learn which region
 * changed.
 */
package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractSelectionAction;
import com.evvalio.ufs.designer.client.printing.framework.input.TextPropertiesDialog;
import com.evvalio.ufs.printing.model.drawingElement.TextPrimitive;

import java.awt.event.ActionEvent;

public class ShowTextProperties extends AbstractSelectionAction
{
    private TextPrimitive _primitive = null;

    public ShowTextProperties(DrawingCanvas canvas)
    {
        super(canvas, "Edit text properties...");
    }

    public TextPrimitive getPrimitive()
    {
        return _primitive;
    }
    public void setPrimitive(TextPrimitive primitive)
    {
        _primitive = primitive;
    }

    public void actionPerformed(ActionEvent e)
    {
        TextPropertiesDialog dialog = new TextPropertiesDialog(_canvas, _primitive);

        if (dialog.isOk())
        {
            // A read-only canvas skips the notification even when the dialog was confirmed.
            if (!_canvas.isReadOnly())
            {
                // _primitive must be non-null by now, or getModel throws NullPointerException.
                _primitive.getModel().fireModelChanged(_primitive.getBoundingBox());
            }
        }
    }
}
