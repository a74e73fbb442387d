/*
 * An entity that also belongs to a project, keyed as type, project id and identity. Equality and
 * hash code extend those of Entity with the project id, and the project checks delegate to the
 * static ones in Entity.
 */
package com.evvalio.ufs.designer.server.entities;

import com.evvalio.common.StringArrayUtil;

public class ProjectEntity extends Entity {

    private String projectId;

    public ProjectEntity(String identity, String entityType, String projectId) {
        super(identity, entityType);
        this.projectId = projectId;
    }

    public ProjectEntity(ProjectEntity copy) {
        super(copy);
        this.projectId = copy.projectId;
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * The project sits between type and identity, unlike the constructor's argument order: type
     * ET_FORM, project GLOBAL and identity Order give ET_FORM:GLOBAL:Order. A null identity or
     * project is written as the text null rather than left out.
     */
    public String getKey() {
        return getEntityType() + ':' + projectId + ':' + getIdentity();
    }

    /**
     * Accepts exactly three parts, read as type, project id and identity; any other count gives
     * null.
     */
    public static Entity createFromKey(String key) {
        String[] parts = StringArrayUtil.split(key, ":");
        if (parts.length == 3) {
            String type = parts[0];
            String projectId = parts[1];
            String identity = parts[2];
            return new ProjectEntity(identity, type, projectId);
        } else {
            return null;
        }
    }

    public boolean isGlobalProject() {
        return Entity.isGlobalProject(projectId);
    }

    public boolean isIntegrationProject() {
        return Entity.isIntegrationProject(projectId);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ProjectEntity that = (ProjectEntity) o;

        return projectId != null ? projectId.equals(that.projectId) : that.projectId == null;

    }

    /**
     * Combines the hash from Entity with the project id, so objects that are equal also hash
     * alike.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (projectId != null ? projectId.hashCode() : 0);
        return result;
    }
}
