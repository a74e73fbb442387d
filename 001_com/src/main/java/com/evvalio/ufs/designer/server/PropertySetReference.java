/*
 * Refers to a property set by componentId; equality, hashing and ordering all use only componentId
 * and ignore isComponent. hashCode maps a null id to 0, while compareTo throws
 * NullPointerException when either id is null.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.common.StringUtil;

import java.io.Serializable;

public class PropertySetReference implements Serializable, Comparable<PropertySetReference> {

    public String componentId;
    public boolean isComponent;

    @Override
    public boolean equals(Object obj) {
        if ( obj == this )
            return true;
        if ( !(obj instanceof PropertySetReference) )
            return false;
        PropertySetReference ref = (PropertySetReference)obj;
        return StringUtil.areStringsEqual(ref.componentId, componentId);
    }
    
    public int compareTo(PropertySetReference o) {
    	return componentId.compareTo(o.componentId);
    }

    @Override
    public int hashCode() {
        return componentId != null ? componentId.hashCode() : 0;
    }    
    
}
