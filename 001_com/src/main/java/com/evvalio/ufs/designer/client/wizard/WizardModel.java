package com.evvalio.ufs.designer.client.wizard;

import java.util.HashMap;

/**
 * Data a wizard's pages share, stored by key.
 */
public class WizardModel
{
    private HashMap<Object, Object> objects = new HashMap<Object, Object>();

    public void storeObject(Object key, Object value)
    {
        objects.put(key, value);
    }

    public Object getStoredObject(Object key)
    {
        return objects.get(key);
    }
}
