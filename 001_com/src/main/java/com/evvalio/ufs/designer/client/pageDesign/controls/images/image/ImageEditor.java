/*
 * Lets the page designer change an image control's source by double-clicking it. A double click
 * seen by either mouse handler opens a remote file chooser, seeded with the control's current
 * image URL and filtered to web image files. A chosen location becomes a ControlPropertyEdit on
 * the image URL property, run through the flying view's component editor. Any other mouse event
 * goes to BaseEditor unchanged.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images.image;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.BaseEditor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.controls.images.BaseImageControl;
import com.evvalio.ufs.runtime.controls.images.ImageControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.utility.RemoteFileChooserWrapper;
import com.evvalio.ufs.utility.filefilters.WebImageIconFilter;

import java.awt.event.MouseEvent;

public class ImageEditor extends BaseEditor
{
    public ImageEditor(DesignerControl control, PageModel model)
    {
        super(control, model);
    }

    /**
     * Returning true after a double click marks the event as handled, so the base editor's release
     * handling is skipped.
     */
    public boolean mouseReleased(String subCtrl, MouseEvent e, FlyingView flyingView)
    {
        if(e.getClickCount() == 2)
        {
            doSetURL(flyingView);
            return true;
        }

        return super.mouseReleased(subCtrl, e, flyingView);
    }

    public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView flyingView)
    {
        if(e.getClickCount() == 2)
        {
            doSetURL(flyingView);
            return true;
        }

        return super.mousePressed(subCtrl, e, flyingView);
    }

    /**
     * Assumes the edited control is a BaseImageControl; any other type makes the cast throw
     * ClassCastException. If the chooser ends with no location set, nothing is changed.
     */
    private void doSetURL(FlyingView flyingView)
    {
        BaseImageControl imageControl = (BaseImageControl)control;
        ImageControlProperties imageProperties = imageControl.getControlProperties();

        try
        {
            RemoteFileChooserWrapper chooser = new RemoteFileChooserWrapper();
            chooser.makeSelection(imageProperties.getImageURL().getRuntimeValueForAllUsers(), new WebImageIconFilter());

            if(chooser.isLocationSet())
            {
                String newLocation = chooser.getLocation();
                EBValueData newValue = EBValueDataImpl.makeLocalValue(newLocation);
                // The edit is addressed by the URL property's metadata path, so only that one
                // property of the control is targeted.
                String path = imageProperties.getImageURL().getMetadata().getPath();
                ControlPropertyEdit edit = new ControlPropertyEdit(flyingView, flyingView.getComponentEditor(), control, path, newValue);
                flyingView.getComponentEditor().performEdit(edit);
            }
        }
        catch (FormException e)
        {
            // A FormException is only reported to the user, with no parent component, and no edit
            // is made.
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }

}
