package com.evvalio.ufs.designer.server;

import java.io.Serializable;

/**
 * Used to define the locale-sensitive resource names in currently registered
 * resource types.
 * 
 */
public class RegisteredResource implements Serializable {

    public RegisteredResource(String resourceTypeID, String name) {
        this.resourceTypeID = resourceTypeID;
        this.name = name;
    }

    public String getResourceTypeID() {
        return resourceTypeID;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    private String resourceTypeID;
    private String name;
}
