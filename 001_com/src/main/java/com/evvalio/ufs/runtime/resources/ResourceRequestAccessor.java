/*
 * Pairs a custom resource's user state with the headless user state so both can be passed around
 * as one object. Both references are set once in the constructor and have no setters.
 */
package com.evvalio.ufs.runtime.resources;

import com.evvalio.ufs.runtime.HeadlessUserState;

/**
 * Accessor for resource user state
 * 
 */
public class ResourceRequestAccessor {

    private CustomResourceUserState resourceState;
    private HeadlessUserState headlessUserState;

    public ResourceRequestAccessor(CustomResourceUserState resourceState,
            HeadlessUserState headlessUserState) {
        this.resourceState = resourceState;
        this.headlessUserState = headlessUserState;
    }

    public CustomResourceUserState getResourceState() {
        return resourceState;
    }

    public HeadlessUserState getHeadlessUserState() {
        return headlessUserState;
    }
}
