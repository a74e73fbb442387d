package com.evvalio.ufs.designer.client.resource.actions;

import com.evvalio.common.gui.actions.VerifyAction;
import com.evvalio.ufs.designer.client.resources.AddToBusinessViewDialog;
import com.evvalio.ufs.designer.client.resources.CommonResourceEditor;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * Action opening the dialog used to allow user to add a resource to existing business view.
 * 
 */
public class AddToExistingBusinessViewAction extends VerifyAction
{
    /**
     * Passed unchanged to each new dialog; the dialog reads the resource from it when OK is
     * pressed.
     */
    private CommonResourceEditor editor;

    /**
     * Class Constructor.
     */
    public AddToExistingBusinessViewAction(CommonResourceEditor editor)
    {
        this.editor = editor;
    }

    /* (non-Javadoc)
     * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // A fresh dialog on every invocation, so the list of business views is read from the
        // entity store each time.
        AddToBusinessViewDialog dia = new AddToBusinessViewDialog(editor);
        dia.showModal();
    }

    /* (non-Javadoc)
     * @see com.evvalio.common.gui.actions.VerifyAction#getItemText()
     */
    protected String getItemText()
    {
        // Menu text; the item has no tooltip, icon or accelerator.
        return "Add Resource to existing Business View(s)";
    }

    /* (non-Javadoc)
     * @see com.evvalio.common.gui.actions.VerifyAction#getTooltip()
     */
    protected String getTooltip()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.evvalio.common.gui.actions.VerifyAction#getImageFile()
     */
    protected String getImageFile()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.evvalio.common.gui.actions.VerifyAction#getAccelerator()
     */
    protected KeyStroke getAccelerator()
    {
        return null;
    }
}
