package com.evvalio.ufs.designer.client.resource.actions;

import com.evvalio.common.gui.actions.VerifyAction;
import com.evvalio.ufs.designer.client.resources.CommonResourceEditor;
import com.evvalio.ufs.designer.client.resources.CreateNewBusinessViewDialog;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * Action opening the dialog used to allow user to create new business view and add resource to it.
 * 
 */
public class CreateNewBusinessViewAction extends VerifyAction
{
    /**
     * Passed unchanged to each new dialog, which adds this editor's resource to the view it
     * creates.
     */
    private CommonResourceEditor editor;

    /**
     * Class Constructor.
     */
    public CreateNewBusinessViewAction(CommonResourceEditor editor)
    {
        this.editor = editor;
    }

    /* (non-Javadoc)
     * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // A fresh dialog on every invocation, so the existing names used for duplicate checks are
        // current.
        CreateNewBusinessViewDialog dia = new CreateNewBusinessViewDialog(editor);
        dia.showModal();
    }

    /* (non-Javadoc)
     * @see com.evvalio.common.gui.actions.VerifyAction#getItemText()
     */
    protected String getItemText()
    {
        // Menu text; the item has no tooltip, icon or accelerator.
        return "Add Resource to new Business View";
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
