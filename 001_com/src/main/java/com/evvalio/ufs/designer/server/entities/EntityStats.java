/*
 * Holds audit details for one entity: who created it, last modified it and imported it, and when.
 * The key comes from the wrapped entity, and clone copies that entity as well.
 */
package com.evvalio.ufs.designer.server.entities;

import java.io.Serializable;
import java.util.Date;

public class EntityStats implements Serializable, Cloneable {

    //Entity identity
    private Entity entity;

    //entity stats
    private String createByUser;
    private String modifiedByUser;
    private String importUser;
    private Date createdDate;
    private Date modifiedDate;
    private Date importedDate;


    /**
     * Only the entity is set here; the user and date fields stay null until their setters are
     * called.
     */
    public EntityStats(Entity entity) {
        this.entity = entity;
    }

    public String getCreateByUser() {
        return createByUser;
    }

    public String getModifiedByUser() {
        return modifiedByUser;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setCreateByUser(String createByUser) {
        this.createByUser = createByUser;
    }

    public void setModifiedByUser(String modifiedByUser) {
        this.modifiedByUser = modifiedByUser;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getImportUser() {
        return importUser;
    }

    public Date getImportedDate() {
        return importedDate;
    }

    public void setImportUser(String importUser) {
        this.importUser = importUser;
    }

    public void setImportedDate(Date importedDate) {
        this.importedDate = importedDate;
    }

    /**
     * Returns the wrapped entity's key, so a wrapped ProjectEntity gives its three-part form.
     */
    public String getKey() {
        return entity.getKey();
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /**
     * Object.clone copies fields by reference, so the entity is cloned separately to give the copy
     * its own instance; the Date fields stay shared with the original, so changing one Date object
     * shows in both.
     */
    public Object clone() {
        try {
            EntityStats stats = (EntityStats)super.clone();
            stats.setEntity((Entity)entity.clone());
            return stats;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
