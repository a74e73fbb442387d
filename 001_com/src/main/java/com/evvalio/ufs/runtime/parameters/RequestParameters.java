/*
 * Keeps one RequestParameter per request key in a sorted map. The setters look up the existing
 * entry or create one with null values, so values, x and y set for the same key all land on one
 * object.
 */
package com.evvalio.ufs.runtime.parameters;

import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;

/**
 * Abstraction class for parameters in a servlet request. Holds a
 * RequestParameter instance for each parameter key.
 * 
 */
public class RequestParameters {

    /**
     * Keys are held in natural string order, so getParameterKeys and getParameters iterate
     * alphabetically by key.
     */
    private TreeMap<String,RequestParameter> parameterParts;

    public RequestParameters() {
        this.parameterParts = new TreeMap<String,RequestParameter>();
    }
    
    public RequestParameter addParameter(String key, String[] values) {
        RequestParameter param = new RequestParameter(key, values);
        // put replaces any entry already stored under this key, discarding its values, x and y.
        parameterParts.put(key, param);
        return param;
    }
    
    public RequestParameter setParameterValue(String key, String[] values) {
        RequestParameter p = getOrAddParameter(key);
        p.setValues(values);
        return p;
    }
    
    

    public RequestParameter setParameterX(String key, int x) {
		RequestParameter p = getOrAddParameter(key);
		p.setX(x);
		return p;
	}
    public RequestParameter setParameterY(String key, int y) {
    	RequestParameter p = getOrAddParameter(key);
    	p.setY(y);
    	return p;
    }
	private RequestParameter getOrAddParameter(String key) {
		RequestParameter p = getParameter(key);
    	if (p == null) {
    		// A new entry starts with null values, so getParameterValue returns null for it until
    		// values are set.
    		p = addParameter(key, null);
    	}
		return p;
	}

    public RequestParameter getParameter(String key) {
        return parameterParts.get(key);
    }
    
    public Set<String> getParameterKeys() {
        return parameterParts.keySet();
    }
    
    public Collection<RequestParameter> getParameters() {
        return parameterParts.values();
    }
    
    public String getParameterValue(String key) {
    	RequestParameter rp = getParameter(key);
    	if (rp == null) {
    		return null;
    	} else {
    		// Null when the key is absent or when every value is null or empty.
    		return rp.getFirstNonEmptyValue();
    	}
    }
}
