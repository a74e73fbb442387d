package com.evvalio.ufs.bindings;

import com.evvalio.ufs.bindings.shared.BindingResourceProp;

import java.util.HashMap;
import java.util.Map;

/**
 * State shared by all users of one binding resource: its implementation, its configuration and
 * named attributes the implementation and adapters keep (e.g. a web service client).
 */
public class ResourceState
{
    private final BindingImplementation implementation;
    private final BindingResourceProp resourceProp;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public ResourceState(BindingImplementation implementation, BindingResourceProp resourceProp)
    {
        this.implementation = implementation;
        this.resourceProp = resourceProp;
    }

    public BindingImplementation getImplementation()
    {
        return implementation;
    }

    public BindingResourceProp getResourceProp()
    {
        return resourceProp;
    }

    public synchronized Object getAttribute(String name)
    {
        return attributes.get(name);
    }

    public synchronized void setAttribute(String name, Object value)
    {
        attributes.put(name, value);
    }
}
