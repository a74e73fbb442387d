/*
 * Drives an entity rename through the entity's type. The constructor chooses the label from a
 * display mode and enables the action only when the type allows a rename. actionPerformed runs
 * prepareForRename, shows any problems, and calls renameEntity under a wait cursor. Once
 * preparation has succeeded, renameComplete always runs, whether the rename went ahead, was
 * cancelled or failed.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.common.gui.FrameWaitCursor;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Renames an entity: its type prepares (locks it and collects problems), the problems are shown,
 * the type asks for the new name and renames it on the server, and the type completes the rename.
 */
public class RenameAction extends AbstractAction
{
    /**
     * SHOW_RENAME_NAME gives "Rename" plus the singular type name and SHOW_NAME gives just that
     * name, each with the type's mnemonic; any other value gives "Rename" with R.
     */
    public static final int SHOW_RENAME_NAME = 0;
    public static final int SHOW_NAME = 1;
    public static final int SHOW_RENAME = 2;

    private Entity entityToRename;

    public RenameAction(Entity entityToRename, int description)
    {
        this.entityToRename = entityToRename;
        EntityType type = getEntityType();
        String txt = "Rename";
        char mnu = 'R';
        if (description == SHOW_RENAME_NAME)
        {
            txt = "Rename " + type.getSingularName();
            mnu = type.getMnumonic();
        }
        else if (description == SHOW_NAME)
        {
            txt = type.getSingularName();
            mnu = type.getMnumonic();
        }
        putValue(Action.NAME, txt);
        putValue(Action.MNEMONIC_KEY, new Integer(mnu));
        setEnabled(type.canRenameEntity(entityToRename));
    }

    private EntityType getEntityType()
    {
        // The type is looked up again on each call rather than kept.
        return DesignerState.inst().entityTypes().getTypeForEntity(entityToRename);
    }

    public void actionPerformed(ActionEvent e)
    {
        EntityType type = getEntityType();
        RenameData renameData = new RenameData();
        // When preparation fails nothing else happens, and renameComplete is not called.
        if (!type.prepareForRename(entityToRename, renameData))
            return;
        Entity renamed = null;
        try
        {
            Problems problems = renameData.getProblems();
            // A result other than "OK" returns here, but the finally block still calls
            // renameComplete with a null result.
            if (problems.hasMessages() && new ProblemsDialog(problems, "Rename messages", true).showModal() != "OK")
                return;
            FrameWaitCursor wait = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());
            wait.start();
            try
            {
                renamed = type.renameEntity(entityToRename);
            }
            finally
            {
                // The wait cursor is ended even when renameEntity throws.
                wait.end();
            }
        }
        catch (Exception ex)
        {
            // Any failure shows its message, and renamed stays null.
            DesignerHelper.displayErrorMessage(null, ex.getMessage());
        }
        finally
        {
            // renameComplete receives the original entity, the renamed one (null when cancelled or
            // failed) and the prepare data.
            type.renameComplete(entityToRename, renamed, renameData);
        }
    }
}
