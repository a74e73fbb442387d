/*
 * Adds a table primitive. It sets the table's operating language to the user's language and runs a
 * TableInitDialog bound to the canvas form function. The dialog's OK or cancel result becomes the
 * hook's return value for the AddInteractor base.
 */
package com.evvalio.ufs.designer.client.printing.framework.input.interaction;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.AddInteractor;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.input.TableInitDialog;
import com.evvalio.ufs.printing.model.drawingElement.TablePrimitive;

public class AddTableInteractor extends AddInteractor
{
    public AddTableInteractor(DrawingCanvas p_canvas, TablePrimitive primitiveToAdd)
    {
        super(p_canvas, primitiveToAdd);
    }

    protected boolean setAdditionalPrimitiveConfig()
    {
        ((TablePrimitive)_primitiveToAdd).setOperatingLanguage(
            DesignerFunctionFrame.applet.getUserLanguageId());
        // The table receives its language before the dialog is built, so the dialog works against
        // a primitive that already has it.
        TableInitDialog dialog =
                new TableInitDialog(((TablePrimitive) _primitiveToAdd),
                                    ((PrintCanvas)_canvas).getFormFunction());
        dialog.packAndSetMinimumSize();
        dialog.positionRelativeToOwner();
        // The dialog is packed and positioned before being shown modally, and isOk is read only
        // after showModal.
        dialog.showModal();
        if (dialog.isOk())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
