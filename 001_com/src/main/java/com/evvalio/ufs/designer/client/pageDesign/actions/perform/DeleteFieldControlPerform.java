/*
 * Removes a field control from the container named by destinationCtrl on a page model, then tells
 * that model the control was removed. If the name is null or not found, or no source control was
 * given, perform returns without changing anything.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

public class DeleteFieldControlPerform implements Performer
{

    private String destinationCtrl;
    private BaseFieldControl sourceControl;

    private PageModel model;

    public DeleteFieldControlPerform(PageModel model, String destinationCtrl, BaseFieldControl sourceControl)
    {
        this.model = model;
        this.destinationCtrl = destinationCtrl;
        this.sourceControl = sourceControl;
    }

    public void perform()
    {
        Control destinationControl = destinationCtrl == null ? null : model.findControl(destinationCtrl);
        if (destinationControl == null || sourceControl == null)
        {
            return;
        }

        destinationControl.removeChildControl(sourceControl);

        model.controlRemoved(sourceControl);
    }
}
