/*
 * Builds a Swing action that runs a set of entities, each through the entity type the designer
 * state assigns to it. The constructor decides once whether the action is enabled and what its
 * label and mnemonic are. actionPerformed later runs each entity in turn and reports failures
 * without stopping.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Runs each given entity that its type can run from the designer (for example a form in the
 * browser).
 */
public class RunAction extends AbstractAction
{
    /**
     * Label styles for a single runnable entity: SHOW_RUN_NAME gives "Run " plus the type's
     * singular name, SHOW_RUN gives plain "Run", and any other value gives the singular name
     * alone.
     */
    public static final int SHOW_RUN_NAME = 0;
    public static final int SHOW_NAME = 1;
    public static final int SHOW_RUN = 2;

    private Entity[] entitiesToRun;

    public RunAction(Entity[] entitiesToRun, int description)
    {
        this.entitiesToRun = entitiesToRun;
        // An empty array leaves the action disabled, and a single entity whose type cannot run
        // from the designer disables it for all of them.
        boolean canRun = entitiesToRun.length > 0;
        for (int i = 0; i < entitiesToRun.length; i++)
            if (!getEntityType(entitiesToRun[i]).canRunFromDesigner())
                canRun = false;
        String txt = "Run";
        char mnu = 'R';
        // Several entities, or a disabled action, keep the generic "Run" and 'R'; one runnable
        // entity with SHOW_NAME is labelled with just its type's singular name and uses that
        // type's mnemonic.
        if (canRun && entitiesToRun.length == 1 && description != SHOW_RUN)
        {
            EntityType type = getEntityType(entitiesToRun[0]);
            txt = description == SHOW_RUN_NAME ? "Run " + type.getSingularName() : type.getSingularName();
            mnu = type.getMnumonic();
        }
        putValue(Action.NAME, txt);
        putValue(Action.MNEMONIC_KEY, new Integer(mnu));
        setEnabled(canRun);
    }

    private EntityType getEntityType(Entity entity)
    {
        return DesignerState.inst().entityTypes().getTypeForEntity(entity);
    }

    public void actionPerformed(ActionEvent e)
    {
        for (int i = 0; i < entitiesToRun.length; i++)
        {
            // Each entity runs inside its own try, so an exception from one shows its message and
            // the loop goes on to the next.
            try
            {
                getEntityType(entitiesToRun[i]).runEntity(entitiesToRun[i]);
            }
            catch (Exception ex)
            {
                DesignerHelper.displayErrorMessage(null, ex.getMessage());
            }
        }
    }
}
