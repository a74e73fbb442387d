/*
 * Keeps designer locks as rows of a locks table in the repository database, reached through the
 * proxy's connection factory. Each call opens its own connection and closes it before returning.
 * Each row links an item key to an owner key, a session, a user and a timestamp. aquireLock first
 * calls queryAquireLock, which reads the item's row through getLock and throws
 * DesignerLockException if one exists, and only then inserts a new row. verifyLock and isLocked
 * read the same row without changing anything. SQL errors are logged and rethrown as
 * FormConstructionException.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityTypeConstants;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Level;

public class DesignerLockManager 
{
    /**
     * RELEASE_LOCK matches on the owner column, so releaseLock deletes every row whose owner key
     * and session match, not only the row of one item.
     */
    private static String AQUIRE_LOCK = "insert into locks(item, owner, session_id, user_id, lock_timestamp) values(?,?,?,?,?)";
    private static String RELEASE_LOCK = "delete from locks where owner=? and session_id=?";
    private static String RELEASE_SESSION_LOCKS = "delete from locks where session_id=?";
    /**
     * GET_LOCK selects rows by item; getLock uses only the first row returned.
     */
    private static String GET_ALL_LOCK = "select * from locks";
    private static String GET_LOCK = "select * from locks where item=?";
    
    public DesignerLockManager() 
    {
    }
    public DesignerLock[] getAllLocks(IUFSServletContextProxy proxy) throws PersistenceException
    {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        Connection con = null;
        try {
            ArrayList locks = new ArrayList();
            con = getConnection(proxy);
            stmt = con.prepareStatement(GET_ALL_LOCK);
            rs = stmt.executeQuery();
            while(rs.next()) {
                String item = rs.getString("item");
                String session = rs.getString("session_id");
                String user = rs.getString("user_id");
                Timestamp when = rs.getTimestamp("lock_timestamp");
                // Each row's item key is turned back into an Entity by
                // EntityTypeConstants.fromKey; the owner column is not read.
                Entity entity = EntityTypeConstants.fromKey(item);
                // when.getTime() needs a non-null lock_timestamp in every row.
                DesignerLock lock = new DesignerLock(user, session, new Date(when.getTime()), entity);
                locks.add(lock);
            }
            return (DesignerLock[]) locks.toArray(new DesignerLock[locks.size()]);
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + GET_ALL_LOCK, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
			String msg = "SQL error fetching designer locks. " + se.getMessage();
            throw new FormConstructionException(msg);
        } finally {
            // Each close is wrapped on its own, so a resource left null by an earlier failure, or
            // an error while closing, neither hides the original exception nor skips the other
            // closes.
            try { rs.close(); } catch (Exception e) { }
            try { stmt.close(); } catch (Exception e) { }
            try { con.close(); } catch (Exception e) { }
        }
    }
    private DesignerLock getLock(Entity entity, IUFSServletContextProxy proxy) throws PersistenceException
    {
        String entityKey = entity.getKey();
        ResultSet rs = null;
        PreparedStatement stmt = null;
        Connection con = null;
        try {
            con = getConnection(proxy);
            stmt = con.prepareStatement(GET_LOCK);
            stmt.setString(1, entityKey);
            rs = stmt.executeQuery();
            // With no row the item counts as unlocked, and the method returns null after the
            // finally block has closed everything.
            if(rs.next()) {
                String session = rs.getString("session_id");
                String user = rs.getString("user_id");
                Timestamp when = rs.getTimestamp("lock_timestamp");
                return new DesignerLock(user, session, new Date(when.getTime()), entity);
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + GET_LOCK, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
			String msg = "SQL error fetching designer lock. " + entityKey + " " + se.getMessage();
            throw new FormConstructionException(msg);
        } finally {
            try { rs.close(); } catch (Exception e) { }
            try { stmt.close(); } catch (Exception e) { }
            try { con.close(); } catch (Exception e) { }
        }
        return null;
    }
    /**
     * The check and the insert run under this instance's monitor, so two concurrent calls on the
     * same manager cannot both pass queryAquireLock before either one inserts.
     */
    public synchronized void aquireLock(
            String sessionId, 
            Entity item,
            Entity ownerItem, 
            String userId, 
            IUFSServletContextProxy proxy) 
        throws PersistenceException, DesignerLockException
    {
        // Throws DesignerLockException whenever the item already has a row, even one held by the
        // same session, so acquiring the same item a second time fails.
        queryAquireLock(item, proxy);
        String itemKey = item.getKey();
        String ownerKey = ownerItem.getKey();
        PreparedStatement stmt = null;
        Connection con = null;
        try {
            con = getConnection(proxy);
            stmt = con.prepareStatement(AQUIRE_LOCK);
            stmt.setString(1, itemKey);
            // The ownerItem key goes into the owner column, which is what releaseLock later
            // matches.
            stmt.setString(2, ownerKey);
            stmt.setString(3, sessionId);
            stmt.setString(4, userId);
            // The timestamp is the server's current time at insert.
            stmt.setTimestamp(5, new Timestamp( new Date().getTime()) );
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + AQUIRE_LOCK, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            String msg = "SQL error aquiring lock " + itemKey + " " + se.getMessage();
            throw new FormConstructionException(msg);
        } finally {
            try { stmt.close(); } catch (Exception e) { }
            try { con.close(); } catch (Exception e) { }
        }
    }
    public synchronized void releaseLock(
            String sessionId, 
            Entity item, 
            IUFSServletContextProxy proxy) 
    	throws PersistenceException
    {
        String itemKey = item.getKey();
        PreparedStatement stmt = null;
        Connection con = null;
        try {
            con = getConnection(proxy);
            stmt = con.prepareStatement(RELEASE_LOCK);
            stmt.setString(1, itemKey);
            stmt.setString(2, sessionId);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + RELEASE_LOCK, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error releasing lock " + itemKey + " " + se.getMessage());
        } finally {
            try { stmt.close(); } catch (Exception e) { }
            try { con.close(); } catch (Exception e) { }
        }
    }
    public synchronized void releaseAllSessionLocks(
            String sessionId, 
            IUFSServletContextProxy proxy) 
    	throws PersistenceException
    {
        PreparedStatement stmt = null;
        Connection con = null;
        try {
            con = getConnection(proxy);
            // Removes every row of the session, whatever its item or owner.
            stmt = con.prepareStatement(RELEASE_SESSION_LOCKS);
            stmt.setString(1, sessionId);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + RELEASE_SESSION_LOCKS, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error releasing session locks " + se.getMessage());
        } finally {
            try { stmt.close(); } catch (Exception e) { }
            try { con.close(); } catch (Exception e) { }
        }
    }
    public boolean verifyLock(String sessionId, Entity item, IUFSServletContextProxy proxy) throws PersistenceException
    {
        DesignerLock lock = getLock(item, proxy);
        // True only when a row exists and its session id equals sessionId; the user is not
        // compared.
        return ((lock != null) && lock.getSessionId().equals(sessionId));
    }
    public boolean isLocked(Entity item, IUFSServletContextProxy proxy) throws PersistenceException
    {
        return getLock(item, proxy) != null;
    }
    /**
     * On its own this check reserves nothing, so a later aquireLock can still fail.
     */
    public void queryAquireLock(Entity item, IUFSServletContextProxy proxy) throws PersistenceException, DesignerLockException
    {
        DesignerLock lock = getLock(item, proxy);
        if (lock != null) {
            throw new DesignerLockException(lock);
        }
    }

    private Connection getConnection(IUFSServletContextProxy proxy) throws PersistenceException
    {
        return proxy.getRepositoryDatabaseConnectionFactory().getConnection();
    }
}
