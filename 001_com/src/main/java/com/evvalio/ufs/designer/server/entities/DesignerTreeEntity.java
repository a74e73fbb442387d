/*
 * Pairs an entity with its creation, modification and import statistics in one serializable holder
 * for the designer tree; both references are stored as given and can be replaced through the
 * setters.
 */
package com.evvalio.ufs.designer.server.entities;

import java.io.Serializable;

public class DesignerTreeEntity implements Serializable {
    private Entity entity;
    private EntityStats entityStats;

    public DesignerTreeEntity(Entity entity, EntityStats entityStats) {
        this.entity = entity;
        this.entityStats = entityStats;
    }

    public Entity getEntity() {
        return entity;
    }

    public EntityStats getEntityStats() {
        return entityStats;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public void setEntityStats(EntityStats entityStats) {
        this.entityStats = entityStats;
    }
}
