/*
 * Deletes one or more entities in a fixed sequence: a yes/no confirmation, then a prepare step for
 * each entity that can veto and can record problems in a shared DeleteData. An optional problems
 * dialog follows, then the server delete calls, and last a completion callback to the type of each
 * prepared entity. initialise checks up front whether every entity's type allows deletion and
 * enables the action only in that case. The no-argument constructor leaves the entity array unset,
 * so initialise must be called before the action is used.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.common.gui.FrameWaitCursor;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Helper;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class DeleteAction extends AbstractAction {

    private Entity[] entitiesToDelete;

    /**
     * Label styles for the description argument. They are honoured only when exactly one deletable
     * entity is given.
     */
    public static final int SHOW_DELETE_NAME = 0;
    public static final int SHOW_NAME = 1;
    public static final int SHOW_DELETE = 2;

    public DeleteAction() {
    }

    public DeleteAction(Entity entityToDelete, int description, boolean icon) {
        this(new Entity[] { entityToDelete }, description, icon);
    }

    public DeleteAction(Entity[] entitiesToDelete, int description, boolean icon) {
        initialise(entitiesToDelete, description, icon);
    }

    /**
     * Can be called again to retarget an existing instance. Each call resets the entities, label,
     * mnemonic and enabled state.
     */
    public void initialise(Entity[] entitiesToDelete, int description, boolean icon) {
        this.entitiesToDelete = entitiesToDelete;

        // Check we can delete all these entities
        boolean canDelete = entitiesToDelete.length > 0;
        // If even one entity has an unknown type or a type that refuses deletion, the whole action
        // is disabled. An empty array also leaves canDelete false, giving a disabled action
        // labelled "Delete".
        for (int i = 0; i < entitiesToDelete.length; i++) {
            Entity entity = entitiesToDelete[i];
            EntityType type = getEntityTypeForEntity(entity);
            if (type == null || !type.canDeleteEntity(entity)) {
                canDelete = false;
            }
        }

        // Only a single deletable entity can show its type name
        EntityType firstEntityType = null;
        // For example, two deletable entities with description SHOW_NAME still get the plain label
        // "Delete" and mnemonic D.
        if (!canDelete || entitiesToDelete.length != 1) {
            description = SHOW_DELETE;
        } else {
            firstEntityType = getEntityTypeForEntity(entitiesToDelete[0]);
        }

        String txt = null;
        char mnu = 0;

        switch (description) {
            case SHOW_DELETE_NAME:
                txt = "Delete " + firstEntityType.getSingularName();
                mnu = firstEntityType.getMnumonic();
                break;
            case SHOW_NAME:
                txt = firstEntityType.getSingularName();
                mnu = firstEntityType.getMnumonic();
                break;
            case SHOW_DELETE:
                txt = "Delete";
                mnu = 'D';
                break;
        }

        putValue(AbstractAction.NAME, txt);
        putValue(AbstractAction.MNEMONIC_KEY, new Integer(mnu));
        // When the flag is false, any icon set by an earlier initialise call stays in place.
        if (icon) {
            Icon image = new ImageIcon("images/remove.gif");
            putValue(AbstractAction.SMALL_ICON, image);
        }

        setEnabled(canDelete);
    }

    public void actionPerformed(ActionEvent e) {
        // Only emptiness is checked again here. The per-type deletability check shows up only in
        // the enabled state that initialise set.
        if (entitiesToDelete.length == 0) {
            return;
        }

        // One DeleteData is shared by every step. It collects problems, prepared entities and the
        // deletes that succeeded.
        DeleteData deleteData = new DeleteData(entitiesToDelete);

        try {
            // Prompt for 'Are you sure?'
            if (doConfirmationDialog()) {
                // Give each item of the entity type the opportunity to prepare for deleting the entity
                if (doPrepareDelete(deleteData)) {

                    // Display any problems raised while preparing
                    if (doMessagesDialog(deleteData)) {

                        // OK, everything is ready. Delete the entity.
                        doDelete(deleteData);
                    }
                }
            }
        } finally {
            // Runs even after a cancel or a veto, but it notifies only entities already in the
            // prepared list, each with whether its delete succeeded.
            deleteComplete(deleteData);
        }
    }

    private EntityType getEntityTypeForEntity(Entity entity) {
        return DesignerState.inst().entityTypes().getTypeForEntity(entity);
    }

    /**
     * Prepares entities in array order and stops at the first veto. Entities prepared before the
     * veto stay in the prepared list and still receive deleteComplete; the vetoing entity does
     * not.
     */
    private boolean doPrepareDelete(DeleteData deleteData) {
        for (int i = 0; i < entitiesToDelete.length; i++) {
            Entity entity = entitiesToDelete[i];
            EntityType type = getEntityTypeForEntity(entity);
            if (!type.prepareForDelete(entity, deleteData)) {
                return false;
            }
            deleteData.addPreparedEntity(entity);
        }
        return true;
    }

    /**
     * True only when every entity's type allows change while referenced. A single type that does
     * not allow it opens the problems dialog with that option false.
     */
    private boolean checkForReferences() {
        for (int i = 0; i < entitiesToDelete.length; i++) {
            Entity entity = entitiesToDelete[i];
            EntityType type = getEntityTypeForEntity(entity);
            if (!type.canChangeIfReferenced()) {
                return false;
            }
        }
        return true;
    }

    private boolean doMessagesDialog(DeleteData deleteData) {
        Problems messages = deleteData.getProblems();
        // With no recorded problems the dialog is skipped and the delete goes ahead.
        if (messages.hasMessages()) {
            boolean canProcessIfReferencesExist = checkForReferences();
            ProblemsDialog dialog = new ProblemsDialog(messages, "Delete messages", canProcessIfReferencesExist);
            return dialog.showModal() == "OK";
        } else {
            return true;
        }
    }

    /**
     * For several entities the message carries the count, so three entities give "Please confirm
     * deletion of the 3 selected items."
     */
    private boolean doConfirmationDialog() {
        String message;
        if (entitiesToDelete.length == 1) {
            Entity entity = entitiesToDelete[0];
            EntityType type = getEntityTypeForEntity(entity);
            message = Helper.stringSubstitution("Please confirm deletion of $ $.", "$", type.getSingularName());
            message = Helper.stringSubstitution(message, "$", entity.toString());
        } else {
            message = Helper.stringSubstitution("Please confirm deletion of the $ selected items.", "$", Integer.toString(entitiesToDelete.length));
        }

        String[] deletePromptButtons = {"Yes", "No"};

        // "No" is the default button and only index 0 ("Yes") confirms. Closing the dialog returns
        // -1, so it also counts as declining.
        return (JOptionPane.showOptionDialog(ModalDialog.getMainFrame(), message, "Confirmation", JOptionPane.DEFAULT_OPTION,
            JOptionPane.QUESTION_MESSAGE, null, deletePromptButtons, deletePromptButtons[1]) == 0);
    }

    private void doDelete(DeleteData deleteData) {
        FrameWaitCursor wait = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());
        try {
            wait.start();
            // Each entity is deleted by its own server call. A failure shows an error and the loop
            // moves on, so some entities may be deleted and others not. Only the entities that
            // succeeded are marked in deleteData.
            for (int i = 0; i < entitiesToDelete.length; i++) {
                try {
                    ServerCall.deleteEntity(entitiesToDelete[i]);
                    deleteData.setWasDeleted(entitiesToDelete[i]);
                } catch (ServerRequestException ex) {
                    DesignerHelper.displayErrorMessage(null, ex.getMessage());
                }
            }
        } finally {
            wait.end();
        }
    }

    /**
     * Runs under its own wait cursor and looks up each prepared entity's type again before the
     * callback.
     */
    private void deleteComplete(DeleteData deleteData) {
        FrameWaitCursor wait = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());
        try {
            wait.start();
            ArrayList preparedEntities = deleteData.getPreparedEntities();
            for (int i = 0; i < preparedEntities.size(); i++) {
                Entity entity = (Entity)preparedEntities.get(i);
                EntityType type = getEntityTypeForEntity(entity);
                type.deleteComplete(entity, deleteData, deleteData.wasDeleted(entity));
            }
        } finally {
            wait.end();
        }
    }
}
