/*
 * Action that opens the designer note dialog for an owner. Its icon shows whether the owner
 * already has a note: an empty pencil when there is none or it is empty, a full pencil otherwise.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.componentDesign.DesignerNoteDialog;
import com.evvalio.ufs.designer.server.DesignerNoteOwner;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DocumentationAction extends AbstractAction
{
    private AbstractEditor editor;
    private DesignerNoteOwner owner;

    public DocumentationAction(AbstractEditor editor, DesignerNoteOwner owner)
    {
        super("Documentation");
        this.editor = editor;
        this.owner = owner;

        setDocumentationIcon();
        putValue(Action.SHORT_DESCRIPTION, "Maintain designer documentation");
    }

    public void actionPerformed(ActionEvent e)
    {
        // Builds the dialog with the editor and owner and keeps no reference to it.
        new DesignerNoteDialog(editor, owner);
    }

    /**
     * Re-reads the owner's note each time, so call it again after the note changes to keep the
     * icon in step.
     */
    public void setDocumentationIcon()
    {
        putValue(Action.SMALL_ICON,
                owner.getDesignerNote() == null || owner.getDesignerNote().isEmpty() ?
                DesignerIconFactory.Instance().getImageIcon("images/pencil_empty.gif"):
                DesignerIconFactory.Instance().getImageIcon("images/pencil_full.gif")
                );
    }

    /**
     * Enabling or disabling also refreshes the icon, so toggling the action picks up note changes
     * made since the last refresh.
     */
    public void setEnabled(boolean newValue)
    {
        super.setEnabled(newValue);
        setDocumentationIcon();
    }

}
