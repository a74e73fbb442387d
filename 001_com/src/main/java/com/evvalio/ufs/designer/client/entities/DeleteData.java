/*
 * Mutable record shared across one delete run. Prepare steps add problems and mark entities as
 * prepared or locked, the delete step marks successes, and the completion step reads both. The
 * getters return the live lists and problem set, so a caller that adds to them changes this
 * record.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.ufs.designer.server.entities.Entity;

import java.util.ArrayList;
import java.util.HashSet;

public class DeleteData {

    private Problems problems = new Problems();

    private Entity[] entitiesToDelete;

    private ArrayList lockedEntities = new ArrayList();
    private ArrayList preparedEntities = new ArrayList();
    /**
     * Membership depends on the entities' equals and hashCode.
     */
    private HashSet wasDeleted = new HashSet();

    public DeleteData(Entity[] entitiesToDelete) {
        this.entitiesToDelete = entitiesToDelete;
    }

    public Entity[] getEntitiesToDelete() {
        return entitiesToDelete;
    }

    public Problems getProblems() {
        return problems;
    }

    public void addProblem(Entity entity, int severity, String message) {
        problems.addMessage(entity, severity, message);
    }

    public ArrayList getPreparedEntities() {
        return preparedEntities;
    }

    public void addPreparedEntity(Entity entity) {
        preparedEntities.add(entity);
    }

    public void setWasDeleted(Entity entity) {
        wasDeleted.add(entity);
    }

    public boolean wasDeleted(Entity entity) {
        return wasDeleted.contains(entity);
    }

    public ArrayList getLockedEntities() {
        return lockedEntities;
    }

    public void addLockedEntity(Entity entity) {
        lockedEntities.add(entity);
    }
}
