/*
 * Identifies a designer item by an entity type and an identity, and converts that pair to and from
 * a colon-separated key. Equality, hash code and ordering all use the same two fields, and the
 * static project checks compare a project id against fixed names.
 */
package com.evvalio.ufs.designer.server.entities;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;

import java.io.Serializable;

public class Entity implements Serializable, Cloneable, Comparable {
    private String identity;
    private String entityType;

    public Entity(String identity, String entityType) {
        this.identity = identity;
        this.entityType = entityType;
    }

    /**
     * Copy constructor; copies both fields, which are immutable Strings.
     */
    public Entity(Entity copy) {
        this.identity= copy.identity;
        this.entityType = copy.entityType;
    }

    /**
     * Field-by-field copy from Object.clone, so subclasses keep their own fields and runtime
     * class.
     */
    public Object clone() {

        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        } 
    }

    public String getIdentity() {
        return identity;
    }

    public String getEntityType() {
        return entityType;
    }

    public String toString() {
        return identity;
    }

    /**
     * The identity is left out when null, so new Entity(null, ET_FOLDER) has the key ET_FOLDER,
     * while new Entity(Order, ET_FORM) has the key ET_FORM:Order.
     */
    public String getKey() {
        return (identity == null) ? entityType : entityType + ':' + identity;
    }

    /**
     * Reverses getKey: two parts give type then identity, one part gives a type with a null
     * identity, and any other count returns null.
     */
    public static Entity createFromKey(String key) {
        String[] parts = StringArrayUtil.split(key, ":");
        if (parts.length == 2) {
            String type = parts[0];
            String identity = parts[1];
            return new Entity(identity, type);
        } else if (parts.length == 1) {
            return new Entity(null, parts[0]);
        }
        return null;
    }

    public boolean isEntityType(String entityType) {
        return StringUtil.areStringsEqual(entityType, this.entityType);
    }

    public static boolean isGlobalProject(String projectId) {
        return "GLOBAL".equals(projectId);
    }
    public static boolean isLibraryProject(String projectId) {
        return "LIBRARY".equals(projectId);
    }
    public static boolean isIntegrationProject(String projectId) {
        return "Integration Services".equals(projectId);
    }
    public static boolean isSystemProject(String projectId) {
        return "System Services".equals(projectId);
    }

    /**
     * True for any id other than GLOBAL and Integration Services, including null.
     */
    public static boolean isNotGlobalOrIntegration(String projectId){
        return !(isGlobalProject(projectId) || isIntegrationProject(projectId));
    }

    /**
     * Orders by entity type, then by identity; the argument must be an Entity or the cast throws
     * ClassCastException.
     */
    public int compareTo(Object o) {
        int i = StringUtil.compareStrings(getEntityType(), ((Entity)o).getEntityType() , true);
        if (i != 0) return i;
        else
            return StringUtil.compareStrings(getIdentity(), ((Entity)o).getIdentity() , true);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared with getClass, an Entity never equals a subclass instance
        // that has the same fields.
        if (o == null || getClass() != o.getClass()) return false;

        Entity entity = (Entity) o;

        if (entityType != null ? !entityType.equals(entity.entityType) : entity.entityType != null) return false;
        if (identity != null ? !identity.equals(entity.identity) : entity.identity != null) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = (identity != null ? identity.hashCode() : 0);
        result = 31 * result + (entityType != null ? entityType.hashCode() : 0);
        return result;
    }
}
