/*
 * Swing action that opens the editor frame of each given entity through its entity type's
 * displayFrame. The label and mnemonic follow the same single-entity rule as the other entity
 * actions, falling back to "Open" with mnemonic 'O'. Unlike ExportAction, it never disables itself
 * for an empty selection.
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

public class OpenFrameAction extends AbstractAction {

    private Entity[] entitiesToOpen;

    public static final int SHOW_OPEN_NAME = 0;
    public static final int SHOW_NAME      = 1;
    public static final int SHOW_OPEN      = 2;

    protected String getItemText() {
        return "Open";
    }

    /**
     * An empty array also takes the SHOW_OPEN fallback, since the type is looked up only when
     * there is exactly one entity.
     */
    public OpenFrameAction(Entity[] entitiesToOpen, int description) {

        this.entitiesToOpen = entitiesToOpen;

        EntityType firstEntityType = null;
        if (entitiesToOpen.length == 1) {
            firstEntityType = getEntityTypeForEntity(entitiesToOpen[0]);
        }
        if (firstEntityType == null) {
            description = SHOW_OPEN;
        }

        // Construct and set the action name

        String txt = null;
        char   mnu = 0;

        switch (description) {
            case SHOW_OPEN_NAME:
                // For one form with SHOW_OPEN_NAME this reads "Open " followed by the type's
                // singular name.
                txt = "Open " + firstEntityType.getSingularName();
                mnu = firstEntityType.getMnumonic();
                break;
            case SHOW_NAME:
                txt = firstEntityType.getSingularName();
                mnu = firstEntityType.getMnumonic();
                break;
            case SHOW_OPEN:
                txt = "Open";
                mnu = 'O';
                break;
        }

        putValue(Action.NAME, txt);
        putValue(Action.MNEMONIC_KEY, new Integer(mnu));
    }

    /**
     * Opens the entities in array order under one wait cursor. The finally block restores the
     * cursor even if an exception other than ServerRequestException escapes the loop.
     */
    public void actionPerformed(ActionEvent e) {
        FrameWaitCursor wait = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());
        try {
            wait.start();
            for (int j = 0; j < entitiesToOpen.length; j++) {
                Entity entity = entitiesToOpen[j];
                EntityType type = getEntityTypeForEntity(entity);
                // Entities with no registered type are skipped silently.
                if (type != null) {
                    try {
                        type.displayFrame(entity);
                    }
                    catch (ServerRequestException exception) {
                        DesignerHelper.displayErrorMessage(null, exception.getMessage());
                    }
                }
            }

        } finally {
            wait.end();
        }
    }

    private EntityType getEntityTypeForEntity(Entity entity) {
        return DesignerState.inst().entityTypes().getTypeForEntity(entity);
    }

}
