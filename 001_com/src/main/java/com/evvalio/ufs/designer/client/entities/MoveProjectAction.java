/*
 * Swing action that moves the selected entities into a project chosen in MoveProjectDialog. The
 * constructor builds its label and mnemonic the same way as the other entity actions. On OK it
 * shows a wait cursor and calls each entity type's moveToProject. When a move fails it asks
 * whether to continue if more entities remain, or shows a final error. Moved tree nodes are then
 * selected in the designer tree.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.common.gui.FrameWaitCursor;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerLockExceptionHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.server.DesignerLockException;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class MoveProjectAction extends AbstractAction {

    private Entity[] entitiesToMove;

    public static final int SHOW_MOVE_NAME = 0;
    public static final int SHOW_NAME      = 1;
    public static final int SHOW_MOVE      = 2;

    protected String getItemText() {
        return "Move";
    }

    /**
     * A type is looked up only for a single entity; an empty array, several entities or an unknown
     * type fall back to the plain "Move" label with mnemonic 'O'.
     */
    public MoveProjectAction(Entity[] entitiesToMove, int description) {

        this.entitiesToMove = entitiesToMove;

        EntityType firstEntityType = null;
        if (entitiesToMove.length == 1) {
            firstEntityType = getEntityTypeForEntity(entitiesToMove[0]);
        }
        if (firstEntityType == null) {
            description = SHOW_MOVE;
        }

        // Construct and set the action name

        String txt = null;
        char   mnu = 0;

        switch (description) {
            case SHOW_MOVE_NAME:
                txt = "Move " + firstEntityType.getSingularName();
                mnu = firstEntityType.getMnumonic();
                break;
            case SHOW_NAME:
                txt = firstEntityType.getSingularName();
                mnu = firstEntityType.getMnumonic();
                break;
            case SHOW_MOVE:
                txt = "Move";
                mnu = 'O';
                break;
        }

        putValue(Action.NAME, txt);
        putValue(Action.MNEMONIC_KEY, new Integer(mnu));

    }

    /**
     * Returns true if global project should be available for selection.
     */
    private boolean includeGlobal() {
        // If we have any forms then don't include global
        for (int i = 0; i < entitiesToMove.length; i++) {
            if (entitiesToMove[i].isEntityType("ET_FORM")) {
                return false;
            }
        }

        return true;
    }

    public void actionPerformed(ActionEvent e) {

        MoveProjectDialog dlg = new MoveProjectDialog(includeGlobal());
        if (dlg.showModal() == "OK") {

            // The wait cursor starts only after the modal dialog closes, and the finally block
            // ends it even on the early return below.
            Entity proj = dlg.getSelectedProject();
            FrameWaitCursor wait = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());
            try {
                wait.start();

                // Failures are reported one at a time rather than collected into a single dialog.
                ArrayList movedNodes = new ArrayList();

                for (int j = 0; j < entitiesToMove.length; j++) {

                    Entity entity = entitiesToMove[j];
                    // Entities whose type is unknown are skipped without any message.
                    EntityType type = getEntityTypeForEntity(entity);
                    if (type != null) {

                        EntityStoreTreeNode movedNode;
                        try {
                            movedNode = type.moveToProject(entity, proj);
                            // A null result from moveToProject counts as a move with no node to
                            // select.
                            if (movedNode != null) {
                                movedNodes.add(movedNode);
                            }
                        } catch (Exception exception) {
                            // A failure before the last entity is offered as a Yes/No choice to go
                            // on. A failure on the last entity is only reported, because nothing
                            // is left to continue with.
                            boolean isLast = (j == (entitiesToMove.length - 1));
                            String message = "Cannot move " + entity.getIdentity() + ". " + exception.getMessage();
                            if (!isLast) {
                                message += ". Do you want to continue?";
                                String continueButtons[] = { "Yes", "No" };
                                // showOptionDialog returns the index of the chosen button, and
                                // NO_OPTION is 1, the index of "No", which is also the default.
                                // Closing the window returns CLOSED_OPTION and the loop goes on.
                                int rc = JOptionPane.showOptionDialog(ModalDialog.getMainFrame(), message, "Cannot move", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, continueButtons, continueButtons[1]);
                                if (rc == JOptionPane.NO_OPTION) {
                                    return;
                                }

                            }
                            else {

                                Throwable cause = exception.getCause();
                                // A lock held by another user is reported through the lock helper
                                // when it arrives as the exception's cause; any other failure
                                // shows the built message.
                                if (cause instanceof DesignerLockException) {
                                    String singleMessage = "{0} cannot be moved.  It has been locked by user {1}";
                                    DesignerLockExceptionHelper.doExcpetionDialog((DesignerLockException)cause, singleMessage, "The items can not be moved:\n", null);
                                }
                                else {
                                    DesignerHelper.displayErrorMessage(null, message);
                                }
                            }
                        }
                    }
                    // Runs after every entity, so nodes moved on earlier passes are selected again
                    // on each later pass.
                    for (int i = 0; i < movedNodes.size(); i++) {
                        EntityStoreTreeNode entityStoreTreeNode = (EntityStoreTreeNode) movedNodes.get(i);
                        DesignerApplet.APPLET.getDesginerTree().selectEntity(entityStoreTreeNode, false);

                    }

                }

            } finally {
                wait.end();
            }
        }
    }

    private EntityType getEntityTypeForEntity(Entity entity) {
        return DesignerState.inst().entityTypes().getTypeForEntity(entity);
    }

}
