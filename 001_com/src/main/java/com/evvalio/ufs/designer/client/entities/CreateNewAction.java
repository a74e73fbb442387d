/*
 * Action that creates a new entity of one type, optionally from a source entity, and keeps the
 * created tree node so the caller can query it after the action has run. The type is passed in
 * directly or looked up by name in the designer state's entity types. The label and mnemonic
 * follow a description style, with a plain "Create" and mnemonic C when the type is null.
 * getCreatedEntity returns null, and wasCreated returns false, until a run stores a non-null node.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.common.gui.FrameWaitCursor;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CreateNewAction extends AbstractAction {

    private EntityType entityType;
    private Entity createSource;
    private boolean openFrame;
    private boolean selectNode;
    private EntityStoreTreeNode createdEntity;

    /**
     * These are mutable static ints, but the switch below matches the literals 0, 1 and 2. The two
     * agree only while these fields keep their initial values.
     */
    public static int SHOW_CREATE_NAME = 0;
    public static int SHOW_NAME = 1;
    public static int SHOW_CREATE = 2;

    public CreateNewAction(String entityType, int description, Entity createSource, boolean openFrame, boolean selectNode) {
        this(DesignerState.inst().entityTypes().lookup(entityType), description, createSource, openFrame, selectNode);
    }

    public CreateNewAction(EntityType entityType, int description, Entity createSource, boolean openFrame, boolean selectNode) {
        this.entityType = entityType;
        this.createSource = createSource;
        this.openFrame = openFrame;
        this.selectNode = selectNode;

        // A null type forces the plain label so the switch does not dereference it.
        if (entityType == null) {
            description = SHOW_CREATE;
        }

        String txt = null;
        char mnu = 0;

        // 0 = create and name, 1 = name only, 2 = create only
        switch (description) {
            case 0:
                txt = "Create " + entityType.getSingularName();
                mnu = entityType.getMnumonic();
                break;
            case 1:
                txt = entityType.getSingularName();
                mnu = entityType.getMnumonic();
                break;
            case 2:
                txt = "Create";
                mnu = 'C';
                break;
        }

        putValue(AbstractAction.NAME, txt);
        putValue(AbstractAction.MNEMONIC_KEY, new Integer(mnu));
    }

    public EntityStoreTreeNode getCreatedEntity() {
        return createdEntity;
    }

    public boolean wasCreated() {
        return createdEntity != null;
    }

    public void actionPerformed(ActionEvent e) {
        FrameWaitCursor wait = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());
        try {
            wait.start();

            if (entityType != null) {
                // Each run overwrites the stored node with whatever createEntity returns. When the
                // type is null, the result of an earlier run is left unchanged.
                createdEntity = entityType.createEntity(createSource, openFrame, selectNode);
            }
        } finally {
            wait.end();
        }
    }
}
