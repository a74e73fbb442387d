/*
 * Cached attribute values for one directory user, keyed by application attribute name, plus the
 * time the entry was created, which the factory uses to decide when to reload it.
 */
package com.evvalio.ufs.security;

import com.evvalio.ufs.kernel.FormException;

import java.util.Calendar;
import java.util.HashMap;

public class LDAPUser {
    
    private HashMap _attributes;
    private Calendar _createTimeStamp;
    private Calendar _lastAccessTimeStamp;
    
    public LDAPUser() {
        _attributes = new HashMap();
        // Set only here, so the cache timeout counts from creation and not from the last read.
        _createTimeStamp = getTimestamp();
    }
    
    public void addAttribute(String attrName,String attrValue) {
        _attributes.put(attrName,attrValue);
    }
    
    public String getValue(String attributeName) throws FormException {
        _lastAccessTimeStamp = getTimestamp();
        // Yields null for an attribute the directory did not supply.
        return (String)_attributes.get(attributeName);
    }
    
    public Calendar getTimestamp() {
        return Calendar.getInstance();
    }

    public Calendar get_createTimeStamp() {
        return _createTimeStamp;
    }
    
    
}
