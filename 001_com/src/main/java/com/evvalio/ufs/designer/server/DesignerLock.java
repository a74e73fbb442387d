/*
 * Immutable record of one designer lock: who holds it, in which session, since when and on which
 * entity, plus static search helpers. findFirstLock walks the entities in order and returns the
 * lock of the first entity that findEntityLock matches by Entity.equals. It returns null when none
 * of the entities is locked.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.designer.server.entities.Entity;

import java.io.Serializable;
import java.util.Date;

public class DesignerLock implements Serializable 
{
    private String userId;
    private String sessionId;
    private Date timeStamp;
    private Entity entity;
    
    public DesignerLock(String userId, String sessionId, Date timeStamp, Entity entity)
    {
        this.userId = userId;
        this.sessionId = sessionId;
        this.timeStamp = timeStamp;
        this.entity = entity;
    }
    public String getUserId()
    {
        return userId;
    }
    public String getSessionId()
    {
        return sessionId;
    }
    public Date getTimeStamp()
    {
        return timeStamp;
    }
    public Entity getEntity()
    {
        return entity;
    }
    public static DesignerLock findFirstLock(DesignerLock[] locks, Entity[] entities)
    {
        for(int i=0; i<entities.length; i++) {
            DesignerLock lock = findEntityLock(locks, entities[i]);
            if(lock!=null) {
                return lock;
            }
        }
        return null;
    }
    public static DesignerLock findEntityLock(DesignerLock[] locks, Entity entity)
    {
        // Every element of locks needs a non-null entity; the first match in array order wins.
        for(int i=0; i<locks.length; i++) {
            DesignerLock lock = locks[i];
            if(lock.getEntity().equals(entity)) {
                return lock;
            }
        }
        return null;
    }
}
