/*
 * Batches are registered as a designer entity type with fixed key, names and fourth constructor
 * string, and no other behaviour is added.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;

public class SvrBatchEntityType extends SvrEntityType {

    public SvrBatchEntityType() {
        super("ET_BATCH", "Batch", "Batches", "DESIGNER_BATCH_ADMINISTRATION");
    }
}
