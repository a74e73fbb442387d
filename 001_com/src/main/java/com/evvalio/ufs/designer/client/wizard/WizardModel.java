package com.evvalio.ufs.designer.client.wizard;

import java.util.HashMap;

/**
 * The pages of a wizard by identifier, and data its pages share, stored by key.
 */
public class WizardModel
{
    private HashMap<Object, Object> objects = new HashMap<Object, Object>();
    private HashMap<Object, WizardPanelDescriptor> panels = new HashMap<Object, WizardPanelDescriptor>();

    void registerPanel(Object id, WizardPanelDescriptor panel)
    {
        panels.put(id, panel);
    }

    /**
     * The page registered under the identifier, or null.
     */
    public WizardPanelDescriptor getRegisteredPanel(Object id)
    {
        return panels.get(id);
    }

    public void storeObject(Object key, Object value)
    {
        objects.put(key, value);
    }

    public Object getStoredObject(Object key)
    {
        return objects.get(key);
    }
}
