/*
 * Serves per-user LDAP attribute values to fields from an in-memory cache of LDAPUser objects
 * keyed by user id. The attribute map, installed by the loader through setLDAPAttributes, decides
 * which names may be requested and which directory attribute each one maps to.
 * getUserAttributeValue validates the request, loads the user on first use or after the refresh
 * period, then reads the cached value. Each load opens a fresh context, searches for the user and
 * closes everything again. Both methods that touch the cache are synchronized on the factory.
 */
package com.evvalio.ufs.security;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.log4j.Level;

public class LDAPUserAttributeFactory {
    
    /**
     * Application attribute name to LDAPAttribute; only names in this map can be requested.
     */
    private HashMap _LDAPAttributes;
    private IUFSServletContextProxy _proxy;
    /**
     * User id to LDAPUser; an entry is replaced when it is reloaded.
     */
    private HashMap _LDAPUsers;
    /**
     * True when a registry host is configured; setEnabled can override it.
     */
    private boolean _LDAPEnabled;
    /**
     * Minutes after which a cached user is reloaded; zero means never.
     */
    private int _LDAPCacheRefreshPeriod;
    /**
     * Directory attribute holding the user id, used in the search filter.
     */
    private String _LDAPUserKeyName;
    
    public LDAPUserAttributeFactory(IUFSServletContextProxy proxy) {
        _proxy = proxy;
        _LDAPAttributes = new HashMap();
        _LDAPUsers = new HashMap();
        _LDAPEnabled = proxy.getUfsProps().getLdapRegistryHost() != null;
        _LDAPUserKeyName = proxy.getUfsProps().getUserKeyAttributeName();
        _LDAPCacheRefreshPeriod = proxy.getUfsProps().getLdapCacheRefreshPeriod();
    }
    
    public HashMap getLDAPAttributes() {
        return _LDAPAttributes;
    }

    public synchronized void loadUserAttributes(String user) throws FormException {
        LDAPUser lUser = new LDAPUser();
        
        InitialDirContext context = null;
        NamingEnumeration answer = null;
        try {
            context = LDAPContextFactory.getLDAPContext(_proxy.getUfsProps());
            
            // load LDAP info
            Attributes attributes = null;
       
            // the user id is passed as a filter argument so that it is escaped
            String filter = "(" + _LDAPUserKeyName + "={0})";
           
            SearchControls ctls = new SearchControls();
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);

            // With key name uid the filter is (uid={0}), and the user id is substituted as a
            // filter argument. The search covers the whole subtree under the base DN.
            answer = context.search( getBaseString(), filter,new Object[] {user},ctls);
    
            // Only the first match is used; any further matches are ignored.
            if (answer.hasMore()) {
                SearchResult sr = (SearchResult) answer.next();
                if (sr != null) {
                     attributes = sr.getAttributes();
                }
            }

            // Debug mode lists every attribute the directory returned for the user, which shows
            // the names usable as directory-attribute-name in the file.
            if (_proxy.getUfsProps().isldapDebug()) {
                System.out.println("LDAP debug list of attributes availabe for user " + user + " :-");
                if (attributes == null || attributes.size() == 0) {
                    System.out.println("   No attributes found");
                }
                if (attributes != null) {
                    NamingEnumeration ne = attributes.getAll();
                    while (ne.hasMore()) {
                        Attribute attr = (Attribute)ne.next();
                        System.out.println("   Attribute: " + attr.getID());
                    }
                }
            }

            if (attributes != null) {
                // Each configured attribute is looked up by its directory name and stored under
                // its application name; absent ones are logged at INFO and left out.
                Iterator it = _LDAPAttributes.keySet().iterator();
                while (it.hasNext()) {
                    String attrName = (String)it.next();
                    LDAPAttribute ldapAttr = (LDAPAttribute)_LDAPAttributes.get(attrName);
                    Attribute attr = attributes.get(ldapAttr.getLDAPName());
                    if (attr == null) {
                        String m = "LDAP attribute " + ldapAttr.getLDAPName() + " not found in LDAP Repository for user " + user;
                        ELogger.log(Level.INFO,m,false);
                    } else { 
                        // Attribute.get returns the first value, so a multi-valued directory
                        // attribute contributes only one value.
                        lUser.addAttribute(ldapAttr.getName(),(String)attr.get());
                    }
        
                }
            }

        } catch (NamingException ne) {
             // A PartialResultException is absorbed, so the user is still cached with whatever
             // attributes were gathered before it, possibly none; any other naming error throws
             // and nothing is cached.
             if (!(ne instanceof PartialResultException)) { 
               
                ne.printStackTrace();
                String m = "Error reading LDAP Repository: " + ne.getMessage();
                ELogger.log(Level.ERROR,m,false);
                throw new FormException(m);
             } else {
                 if (_proxy.getUfsProps().isldapDebug()) {
                    String m = "PartialResultException ignored while extracting LDAP attributes for user " + user;
                    ELogger.log(Level.INFO,m,false);
                }
             }
            
        } finally {
           
            // The search results and the context are closed on every path, and errors from closing
            // them are ignored.
            if (answer != null) {
                try {
                    answer.close();
                } catch (NamingException ne) {
                }
            }
            if (context != null) {
                try {
                    context.close();
                } catch (NamingException ne) {
                }
            }
        }
        // Overwrites any existing entry for this user.
        _LDAPUsers.put(user,lUser);
    }

    public boolean cacheTimeoutExpired(LDAPUser lUser) {
        // With a period of 15 and creation at 10:00 the refresh time is 10:15, so a read at 10:16
        // counts as expired while one at exactly 10:15 does not.
        if (_LDAPCacheRefreshPeriod == 0) return false;
        Calendar refreshTimeTime = (Calendar)lUser.get_createTimeStamp().clone();
        Calendar currentTime = lUser.getTimestamp();
        refreshTimeTime.add(Calendar.MINUTE,_LDAPCacheRefreshPeriod);
        if (refreshTimeTime.before(currentTime)) return true;
        return false;
    }
    
    public synchronized String getUserAttributeValue(String user,String attributeName) throws FormException {
        
        // Checked first so that no directory access is attempted when LDAP is not configured.
        if (!_LDAPEnabled) {
            String m = "No LDAP registry host specified: UFSSetup.properties parameter ldap.registryHost";
            ELogger.log(Level.ERROR,m,false);
            throw new FormException(m);   
        }
        
        if (!_LDAPAttributes.containsKey(attributeName)) {
            String m = "User attribute " + attributeName + " is not specified in the LDAP attributes file";
            ELogger.log(Level.ERROR,m,false);
            throw new FormException(m);
        }
        
        
        // The first request for a user loads it; later requests use the cache until it expires.
        if (!_LDAPUsers.containsKey(user)) {
            loadUserAttributes(user);
        }
        
        LDAPUser lUser = (LDAPUser)_LDAPUsers.get(user);
        // On expiry the entry is dropped before reloading, so a failed reload throws and leaves
        // the user uncached.
        if (cacheTimeoutExpired(lUser)) {
            _LDAPUsers.remove(user);
            loadUserAttributes(user);
            lUser = (LDAPUser)_LDAPUsers.get(user);
            System.out.println("LDAP attributes refreshed for user " + user);
        }
        return lUser.getValue(attributeName);   
        
    }


    public void setLDAPAttributes(HashMap map) {
        _LDAPAttributes = map;
    }

    public void setEnabled(boolean LDAPEnabled) {
        this._LDAPEnabled = LDAPEnabled;
    }

    private String getBaseString() {
        String baseString = _proxy.getUfsProps().getLdapBaseDistinguishedName();
        // A null base DN becomes the empty name, so the search starts at the context given by the
        // provider URL.
        if (baseString == null) {
            baseString = "";
        } 
        return baseString;
    }

    public boolean existsLDAPField(String fieldName) {
        // A null map is tolerated here, since setLDAPAttributes can install one.
        if (_LDAPAttributes != null && _LDAPAttributes.containsKey(fieldName)) {
            return true;
        } else {
            return false;
        }
    }
}
