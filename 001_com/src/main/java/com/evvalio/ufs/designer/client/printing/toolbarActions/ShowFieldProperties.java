/*
 * Selection action that edits one input field primitive in a modal properties dialog and marks the
 * canvas's function as changed when the user confirms. setPrimitive must supply the field before
 * the action fires.
 */
package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractSelectionAction;
import com.evvalio.ufs.designer.client.printing.framework.input.InputFieldPropertiesDialog;
import com.evvalio.ufs.printing.model.drawingElement.InputFieldPrimitive;

import java.awt.event.ActionEvent;

public class ShowFieldProperties extends AbstractSelectionAction
{
    /**
     * Field to edit; it stays null until setPrimitive is called and is passed to the dialog as it
     * is.
     */
    private InputFieldPrimitive _primitive = null;

    public ShowFieldProperties(DrawingCanvas canvas)
    {
        super(canvas, "Field properties...");
    }

    public InputFieldPrimitive getPrimitive()
    {
        return _primitive;
    }
    public void setPrimitive(InputFieldPrimitive primitive)
    {
        _primitive = primitive;
    }

    public void actionPerformed(ActionEvent e)
    {
        InputFieldPropertiesDialog dialog = new InputFieldPropertiesDialog(_primitive, _canvas);

        dialog.packAndSetMinimumSize();
        dialog.positionRelativeToOwner();
        dialog.showModal();

        // Only a confirmed dialog sets the changed flag; cancelling leaves the flag as it was.
        if (dialog.isOk())
        {
            _canvas.getFunction().setChanged(true);
        }
    }
}
