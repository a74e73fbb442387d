/*
 * Adds an image primitive. The additional-config hook opens an ImageChooserDialog for the canvas
 * user and, on confirmation, stores the chosen file name and image icon on the new primitive
 * before reporting success to the AddInteractor base.
 */
package com.evvalio.ufs.designer.client.printing.framework.input.interaction;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.ImageChooserDialog;
import com.evvalio.ufs.designer.client.ImageChooserUser;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.AddInteractor;
import com.evvalio.ufs.printing.model.drawingElement.ImagePrimitive;

public class AddImageInteractor extends AddInteractor
{
    /** Constructs a new Interactor object. */
    public AddImageInteractor(DrawingCanvas canvas, ImagePrimitive primitiveToAdd)
    {
        super(canvas, primitiveToAdd);
    }

    protected boolean setAdditionalPrimitiveConfig()
    {
        ImageChooserDialog dialog =
                new ImageChooserDialog((ImageChooserUser)_canvas.getCanvasUser(), DesignerFunctionFrame.applet);
        // On cancel the primitive keeps no image data and false is returned. On OK both the file
        // name and the icon are copied, so the primitive holds the chosen image.
        if (dialog.isOk())
        {
            ((ImagePrimitive)_primitiveToAdd).setImageFileName(dialog.getImageFileName());
            ((ImagePrimitive)_primitiveToAdd).setImage(dialog.getImageIcon());
            return true;
        }
        else
        {
            return false;
        }
    }
}
