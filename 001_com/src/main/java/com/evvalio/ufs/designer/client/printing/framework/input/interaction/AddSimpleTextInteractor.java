/*
 * Adds a free text primitive. It sets the primitive's operating language to the current user's
 * language, then opens the print canvas's in-place editor on it so the text can be typed directly.
 */
package com.evvalio.ufs.designer.client.printing.framework.input.interaction;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.AddInteractor;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.printing.model.drawingElement.TextPrimitive;

public class AddSimpleTextInteractor extends AddInteractor
{
    /** Constructs a new Interactor object. */
    public AddSimpleTextInteractor(DrawingCanvas p_canvas, TextPrimitive primitiveToAdd)
    {
        super(p_canvas, primitiveToAdd);
    }

    protected boolean setAdditionalPrimitiveConfig()
    {
        ((TextPrimitive)_primitiveToAdd).setOperatingLanguage(
                DesignerFunctionFrame.applet.getUserLanguageId());
        ((PrintCanvas)_canvas).showEditorForPrimitive(_primitiveToAdd);
        // No dialog can be cancelled here, so the hook reports success unconditionally.
        return true;
    }
}
