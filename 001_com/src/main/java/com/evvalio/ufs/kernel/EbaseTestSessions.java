package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;

import java.util.HashMap;

/**
 * Session container for tester sessions.  This is required so that multiple server sessions get multiplexed
 * into one client session for the tester situation.
 */
public class EbaseTestSessions {
    private HashMap<String,EbaseFormSession> sessions;  //Unique session id to form session
    private HashMap<String,SessionKey> sessionKeys;  //Url tester session id to full server session key

    public EbaseTestSessions() {
        sessions = new HashMap<String,EbaseFormSession>();
        sessionKeys = new HashMap<String,SessionKey>();
    }
    
    /**
     * Adds a UFS form session into the global session list.
     * @param uniqueSessionId Full unique session id, usually of the form httpsessionid_formSessionId
     * @param session UFS form session data for the unique session id specified.
     */
    public void addSession(String uniqueSessionId, EbaseFormSession session) {
        sessions.put(uniqueSessionId,session);
        String urlTestId = session.getUrlTestSessionID();
        sessionKeys.put(urlTestId,new SessionKey(uniqueSessionId,urlTestId));
    }
    
    /**
     * Returns the UFS form session data for the session id specified if it exists, or null otherwise.
     * @param urlTestId Tester url session id, of the form formSessionId_creationTimestamp.
     * @return UFS FormSession object if the session id is found, null otherwise.
     */
    public EbaseFormSession lookupSession(String urlTestId) {
        SessionKey sessionKey = sessionKeys.get(urlTestId);
        if(sessionKey != null) {
            return sessions.get(sessionKey.uniqueSessionId);
        } else {
            return null;
        }
    }
    
    /**
     * Removes the unique session id specified from the form session system.
     * @param uniqueSessionId Unique session id to remove, usually of the form httpsessionid_formSessionId.
     */
    public void removeSession(String uniqueSessionId) {
        sessions.remove(uniqueSessionId);
        String urlTestId = null;
        for(SessionKey sessionKey:sessionKeys.values()) {
            if(StringUtil.areStringsEqual(uniqueSessionId,sessionKey.uniqueSessionId)) {
                urlTestId = sessionKey.urlTestId;
                break;
            }
        }
        if(urlTestId != null) {
            sessionKeys.remove(urlTestId);
        }
    }
    
    /**
     * Internal convenience class for holding the mapping between short session id and full session id
     */
    private class SessionKey {
        private String uniqueSessionId;
        private String urlTestId;
        
        private SessionKey(String uniqueSessionId, String urlTestId) {
            this.uniqueSessionId = uniqueSessionId;
            this.urlTestId = urlTestId;
        }
    }
}
