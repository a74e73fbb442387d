package com.evvalio.ufs.utility;

import javax.naming.Reference;

/**
 * A JNDI reference to a resource (such as a DataSource) that the named object factory builds from
 * the address entries added to it.
 */
public class ResourceRef extends Reference {

    public ResourceRef(String resourceClassName, String factoryClassName) {
        super(resourceClassName, factoryClassName, null);
    }
}
