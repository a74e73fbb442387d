package com.evvalio.ufs.designer.server;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.security.UserLog;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Priority;

/**
 * Manages the addition and removal of the designer users currently connected to the system.
 * Each user has a unique session ID assigned by this class.
 */

public class DesignerUserCache {
    /**
     * A map to hold the current users in the system. Keyed against the session ID
     */
    private HashMap<String, DesignerUserCachedObject> _userCache;

    /**
     * Used to generate unique session IDs for users logging into this system.
     */
    private SessionIDGenerator sessionIDGenerator = new SessionIDGenerator();

    /**
     * Constructor
     */
    public DesignerUserCache () {
        _userCache = new HashMap<String, DesignerUserCachedObject>();
    }

    /**
     * Add a user to the cache. This generates a session ID which is used as the key to access the entry
     * @param userId  The user to add
     * @throws com.evvalio.ufs.kernel.FormException Thrown typically when a generating a session ID goes wrong.
     * @return The assigned session ID
     */
    String addToCache (String userId, Subject subject, String ipAddress) throws FormException {
        try {
            String sessionId = sessionIDGenerator.nextSessionId();
            addToCache(sessionId, userId, subject, ipAddress);
            return sessionId;
        } catch (NoSuchAlgorithmException e) {
            throw new FormException(e);
        }
    }
    /**
     * Actual add to cache. An existing entry for the session ID is replaced.
     * @param sessionId The sessionID assigned
     * @param userId The user's ID
     * @throws com.evvalio.ufs.kernel.FormException Declared for callers; not thrown here
     */
    void addToCache (String sessionId, String userId, Subject subject, String ipAddress) throws FormException {
        // Get the lock on the map so it cannot be added to in the middle of another operation
        synchronized (_userCache) {
            _userCache.put(sessionId, new DesignerUserCachedObject(userId, subject, ipAddress));
        }
    }

    public Subject getSubjectForSession(String sessionId) {
        DesignerUserCachedObject user = _userCache.get(sessionId);
        return user == null ? null : user.getSubject();
    }

    public void setSubjectForSession(String sessionId, Subject subject) {
        DesignerUserCachedObject user = _userCache.get(sessionId);
        if (user != null)
            user.setSubject(subject);
    }

    public String[] getSessionIdsForUser(String userId) {
        ArrayList<String> sessionIds = new ArrayList<String>();
        synchronized (_userCache) {
        Set<String> sesssionIds = _userCache.keySet();
        Iterator<String> iterator = sesssionIds.iterator();

        while (iterator.hasNext()) {
            String sessionId = iterator.next();
            DesignerUserCachedObject obj = _userCache.get(sessionId);
            if (StringUtil.areStringsEqual(obj.userId, userId, true))
                sessionIds.add(sessionId);
        }
        }

        return sessionIds.toArray(new String[sessionIds.size()]);

    }

    /**
     * Removes a session
     * @param sessionId The session ID to remove
     */
    void removeSessionFromCache (String sessionId) {
        synchronized (_userCache) {
            _userCache.remove(sessionId);
        }
    }

    String getUserId (String sessionId) {
        DesignerUserCachedObject obj = _userCache.get(sessionId);
        return obj == null ? null : obj.userId;
    }

    /**
     * Is the sessionID already in the cache
     * @param sessionId Session ID to check for
     * @return true if the sessionID is currently in the cache, false otherwise.
     */
    boolean isSessionConnected(String sessionId) {
        return _userCache.containsKey(sessionId);
    }

    /**
     * Is the userID already in the cache
     * @param userId User ID to check for
     * @return true if the userId is currently in the cache, false otherwise.
     */
    boolean isUserConnected (String userId) {
        String[] sessionIds = getSessionIdsForUser(userId);
        return (sessionIds.length > 0);
    }

    /**
     * Logs messages for the user.
     * @param sessionId  The session ID
     * @param message The message to log
     * @param priority  The priority at which to log
     */
    public void writeToLog(String sessionId, String message, Priority priority) {
        DesignerUserCachedObject user =  _userCache.get(sessionId);
        if (user == null)
            return;
        UserLog userLog;
        if (user.getUserLog() != null)
            userLog = user.getUserLog();
        else {
            userLog = new UserLog();
            user.setUserLog(userLog);
        }
        userLog.writeToLog(message, priority);
    }

    public UserLog getUserLog(String sessionId) {
        DesignerUserCachedObject user = _userCache.get(sessionId);
        return user == null ? null : user.getUserLog();
    }

    public boolean isFormSubmitAnticipatedForSession(String sessionId) {
        DesignerUserCachedObject user = _userCache.get(sessionId);
        if (user != null)
           return user.isFormSubmitAnticipated();
        else
            return false;
    }

    public void setFormSubmitAnticipatedForSession(boolean formSubmitAnticipated, String sessionId) {
        DesignerUserCachedObject user = _userCache.get(sessionId);
        if (user != null)
            user.setFormSubmitAnticipated(formSubmitAnticipated);
    }

    public void setEbaseFormSession(EbaseFormSession formSession, String sessionId, HttpSession session) {
        DesignerUserCachedObject user = _userCache.get(sessionId);
        if (user != null) {
            EbaseFormSessionHolder oldSession = user.getEbaseFormSession();
            if (oldSession != null)
                invalidateSession(oldSession.formSession, oldSession.session, session != oldSession.session);
            user.setEbaseFormSession(formSession, session);
        }
    }

    private void invalidateSession(EbaseFormSession formSession, HttpSession session, boolean clearSession) {
        UFSServletContextProxy.Instance().getLicenceManager().removeRuntimeUserSession(
                session.getId(),formSession.getFormSessionId());
        if (clearSession) {
            Enumeration e = session.getAttributeNames();
            while (e.hasMoreElements()) {
                String sessionName = (String) e.nextElement();
                session.removeAttribute( sessionName  );
            }
        } else {
            // remove the form session object so that the original session can no longer associate itself with the form session.
            session.removeAttribute(formSession.getSessionParameterName());
        }
    }

    public void clearDesignerSession(HttpSession session) {
        synchronized (_userCache) {
        for (DesignerUserCachedObject cachedObject : _userCache.values()) {
            EbaseFormSessionHolder formSession = cachedObject.getEbaseFormSession();
            if (formSession != null)
                if (session == formSession.session)
                    cachedObject.clearEbaseFormSession();
        }
        }
    }


    public EbaseFormSession getEbaseFormSession(String sessionId) {
        DesignerUserCachedObject user = _userCache.get(sessionId);
        if (user != null) {
            EbaseFormSessionHolder holder = user.getEbaseFormSession();
            return holder != null ? holder.formSession : null;
        } else
            return null;
    }

    private class DesignerUserCachedObject {
        private Subject subject;
        private UserLog userLog;
        private String ipAddress;
        private String userId;
        private boolean formSubmitAnticipated;
        private EbaseFormSessionHolder formSession;

        public DesignerUserCachedObject(String userId) {
            this.userId = userId;
        }

        public DesignerUserCachedObject(String userId, Subject subject, String ipAddress) {
            this.userId = userId;
            this.subject = subject;
            this.ipAddress = ipAddress;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public Subject getSubject() {
            return subject;
        }

        public void setSubject(Subject subject) {
            this.subject = subject;
        }

        public UserLog getUserLog() {
            return userLog;
        }

        public void setUserLog(UserLog userLog) {
            this.userLog = userLog;
        }

        public boolean isFormSubmitAnticipated() {
            return formSubmitAnticipated;
        }

        public void setFormSubmitAnticipated(boolean formSubmitAnticipated) {
            this.formSubmitAnticipated = formSubmitAnticipated;
        }

        public void setEbaseFormSession(EbaseFormSession formSession, HttpSession session) {
            this.formSession = new EbaseFormSessionHolder(formSession, session);
        }

        public EbaseFormSessionHolder getEbaseFormSession() {
            return formSession;
        }

        public void clearEbaseFormSession() {
            formSession = null;
        }

    }

    private class EbaseFormSessionHolder {
        private EbaseFormSession formSession;
        private HttpSession session;

        private EbaseFormSessionHolder(EbaseFormSession formSession, HttpSession session) {
            this.formSession = formSession;
            this.session = session;
        }
    }
}
