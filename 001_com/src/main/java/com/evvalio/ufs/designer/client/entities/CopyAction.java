/*
 * Menu action that copies one entity tree node through that node's entity type, with a wait cursor
 * on the main frame while the copy runs. The constructor picks the label and mnemonic from one of
 * three styles. When the node has no entity type, the label falls back to a plain "Copy" with
 * mnemonic C, and triggering the action then does nothing.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.common.gui.FrameWaitCursor;
import com.evvalio.ufs.designer.client.DesignerApplet;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class CopyAction extends AbstractAction {

    private EntityStoreTreeNode toCopy;

    /**
     * Label styles for the description argument: "Copy" plus the type's singular name, the type
     * name alone, or plain "Copy".
     */
    public static final int SHOW_COPY_NAME = 0;
    public static final int SHOW_NAME = 1;
    public static final int SHOW_COPY = 2;

    public CopyAction(EntityStoreTreeNode toCopy, int description) {
        this.toCopy = toCopy;

        EntityType entityType = toCopy.getEntityType();
        if (entityType == null) {
            // Forcing the plain label keeps the switch below from dereferencing a null type.
            description = SHOW_COPY;
        }

        String txt = null;
        char mnu = 0;

        // A description value outside 0 to 2 matches no case, which leaves the name null and the
        // mnemonic 0.
        switch (description) {
            case SHOW_COPY_NAME:
                txt = "Copy " + entityType.getSingularName();
                mnu = entityType.getMnumonic();
                break;
            case SHOW_NAME:
                txt = entityType.getSingularName();
                mnu = entityType.getMnumonic();
                break;
            case SHOW_COPY:
                txt = "Copy";
                mnu = 'C';
                break;
        }

        putValue(Action.NAME, txt);
        putValue(Action.MNEMONIC_KEY, new Integer(mnu));
    }

    public void actionPerformed(ActionEvent e) {
        FrameWaitCursor wait = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());
        try {
            wait.start();

            EntityType entityType = toCopy.getEntityType();
            if (entityType != null) {
                entityType.copyEntity(toCopy, true, true);
            }
        } finally {
            // Ending the wait cursor in finally means an exception from the copy does not leave
            // the cursor showing.
            wait.end();
        }
    }
}
