package com.evvalio.ufs.runtime.resources;

import com.evvalio.ufs.runtime.HeadlessUserState;

/**
 * This class acts as a register of the custom resource state and the headless user state
 * during a custom resource request. It hosts a thread local that holds references to them
 * after they are set before a request until they are removed after it.
 */
public class ResourceRequestRegister {

    /** The thread local holding the accessor for the current request **/
    private static ThreadLocal register = new ThreadLocal();

    /**
     * This method constructs a ResourceRequestAccessor from the objects relating to the resource request
     * and puts it in the register for the current thread.
     * @param resourceState The resource state object.
     * @param headlessUserState The state of the runtime form.
     */
    public static void setResourceRequest(CustomResourceUserState resourceState, HeadlessUserState headlessUserState) {
        // Replaces any accessor already set for this thread. Each thread sees only the accessor it
        // set itself.
        register.set(new ResourceRequestAccessor(resourceState, headlessUserState));
    }

    /**
     * This method returns the resourceState object contained in the accessor (if available).
     * @return The resourceState, or null
     */
    public static CustomResourceUserState getResourceState() {
        ResourceRequestAccessor accessor = (ResourceRequestAccessor) register.get();
        // Null when nothing is registered on this thread, including after remove().
        return accessor == null ? null : accessor.getResourceState();
    }
    
    /**
     * This method returns the HeadlessUserState object contained in the accessor (if available).
     * @return The headlessUserState, or null
     */
    public static HeadlessUserState getHeadlessUserState() {
        ResourceRequestAccessor accessor = (ResourceRequestAccessor) register.get();
        return accessor == null ? null : accessor.getHeadlessUserState();
    }
    
    /**
     * This method removes the accessor object for the current thread.
     */
    public static void remove() {
        // Must be called after every request. On a pooled thread the accessor would otherwise stay
        // visible to the next request run on that thread.
        register.remove();
    }
    
}
