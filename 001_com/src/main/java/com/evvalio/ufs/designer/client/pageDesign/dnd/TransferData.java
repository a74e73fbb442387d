package com.evvalio.ufs.designer.client.pageDesign.dnd;

import com.evvalio.common.gui.dockingFramework.AbstractModel;

/**
 * Represents all basic data being moved across DND
 * within an AbstractModel scope.
 */
public class TransferData {

    /**
     * Model scope the dragged data belongs to; subclasses add only their own payload.
     */
    private AbstractModel model;

    public TransferData(AbstractModel model) {
        this.model = model;
    }

    public AbstractModel getModel() { return model; }

}
