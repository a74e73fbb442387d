package com.evvalio.ufs.designer.client.entities;

import com.evvalio.ufs.designer.server.entities.Entity;

/**
 * State of one rename: the problems found while preparing it and whether the entity was locked
 * (so the lock is released again if the rename does not happen).
 */
public class RenameData
{
    private Problems problems = new Problems();
    private boolean wasLocked;

    public Problems getProblems()
    {
        return problems;
    }

    public void addProblem(Entity entity, int severity, String message)
    {
        problems.addMessage(entity, severity, message);
    }

    public boolean wasLocked()
    {
        return wasLocked;
    }

    public void setWasLocked(boolean wasLocked)
    {
        this.wasLocked = wasLocked;
    }
}
