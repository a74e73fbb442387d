/*
 * Adds a text primitive whose properties are chosen first. It sets the primitive's operating
 * language to the user's language, shows a TextPropertiesDialog, and only on confirmation opens
 * the in-place editor, returning the dialog outcome to the AddInteractor base.
 */
package com.evvalio.ufs.designer.client.printing.framework.input.interaction;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.AddInteractor;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.input.TextPropertiesDialog;
import com.evvalio.ufs.printing.model.drawingElement.TextPrimitive;

public class AddSourcedTextInteractor extends AddInteractor
{
    public AddSourcedTextInteractor(DrawingCanvas p_canvas, TextPrimitive primitiveToAdd)
    {
        super(p_canvas, primitiveToAdd);
    }

    protected boolean setAdditionalPrimitiveConfig()
    {
        ((TextPrimitive)_primitiveToAdd).setOperatingLanguage(
                    DesignerFunctionFrame.applet.getUserLanguageId());
        //ask for the text properties before editing
        TextPropertiesDialog dialog =
                new TextPropertiesDialog(_canvas, (TextPrimitive)_primitiveToAdd);
        // The language is set before this check, so it stays on the primitive even when the dialog
        // is cancelled. The editor opens only after OK.
        if (dialog.isOk())
        {
            ((PrintCanvas)_canvas).showEditorForPrimitive(_primitiveToAdd);
            return true;
        }
        else
        {
            return false;
        }

    }
}
