/*
 * Action labelled References that looks up the entity's type when triggered and asks that type for
 * the entities using it. It hands the result, with the entity and type, to the applet's references
 * tab pane, and shows a wait cursor on the main frame while this happens.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.common.gui.FrameWaitCursor;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Finds the entities that use an entity and shows them in the References view.
 */
public class UsagesAction extends AbstractAction
{
    private Entity entity;

    public UsagesAction(Entity entity, int description)
    {
        this.entity = entity;
        putValue(Action.NAME, "References");
        putValue(Action.MNEMONIC_KEY, new Integer('F'));
    }

    public void actionPerformed(ActionEvent e)
    {
        EntityType type = DesignerState.inst().entityTypes().getTypeForEntity(entity);
        FrameWaitCursor wait = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());
        // The cursor is ended in finally, so it is cleared whether the lookup succeeds or fails; a
        // ServerRequestException shows its message and leaves the references panel unchanged.
        wait.start();
        try
        {
            Entity[] usages = type.findUsages(entity);
            DesignerApplet.APPLET.getReferencesTabPane().refreshUsagesPanel(entity, usages, type);
        }
        catch (ServerRequestException ex)
        {
            DesignerHelper.displayErrorMessage(null, ex.getMessage());
        }
        finally
        {
            wait.end();
        }
    }
}
