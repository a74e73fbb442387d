/*
 * Models one tab inside a tab set as a container control identified by an item name. When a tab is
 * cloned into a component, its local image URL is rewritten with the component name prefix. When a
 * tab fragment is attached, the tab is renamed if another tab in the owning set already uses its
 * item name. The owning set is found by climbing parent controls through nested tabs.
 */
package com.evvalio.ufs.runtime.controls.tab.tab;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tab.TabSetControl;

import java.util.HashMap;

public class TabControl extends ContainerControl
{
    public static String SUB_ID = "Tab";
    public static String PANEL_SUB_ID = "TabPanel";
    public static String PANEL_SURROUND_SUB_ID = "TabPanelSurround";
    public static final String IMAGE_SUB_ID = "TabImage";

    @Override
    public TabProperties getControlProperties()
    {
        return (TabProperties) super.getControlProperties();
    }

    public String getItemName()
    {
        return getControlProperties().getItemName().getLocalValue();
    }

    public void setItemName(String itemName)
    {
        EBValueUtil.setToLocalValue(getControlProperties().getItemName(), itemName);
    }

    @Override
    public Object clone(Control parent, ComponentHolder holder, HashMap<Integer, Integer> oldToNewFieldIdMap, String componentNamePrefix, Page page)
    {
        // The rewrite happens only for a non-empty prefix, and only when the image URL is a local,
        // non-empty value. The source page's root component is passed for the adjustment.
        TabControl clone = (TabControl)super.clone(parent, holder, oldToNewFieldIdMap, componentNamePrefix, page);
        if (!StringUtil.isStringNullOrEmpty(componentNamePrefix)) {
            EBValue<String> imageURL = clone.getControlProperties().getImageURL();
            if (EBValueUtil.isLocalValue(imageURL) && !StringUtil.isStringNullOrEmpty(imageURL.getLocalValue())) {
                String adjusted = ComponentHelper.adjustFieldVariableReferenceForComponent(imageURL.getLocalValue(), getPage().getRootComponent(), componentNamePrefix);
                EBValueUtil.setToLocalValue(imageURL, adjusted);
            }
        }
        return clone;
    }

    public TabSetControl getOwningTabSet()
    {
        try
        {
            Control parent = getParentControl();
            if (parent == null)
            {
                return null;
            }
            // Recurses through TabControl parents until a TabSetControl is reached. A parent of
            // any other type makes the cast throw, and the catch turns that into null; a missing
            // parent also yields null.
            return (parent instanceof TabSetControl) ? (TabSetControl) parent : ((TabControl) parent).getOwningTabSet();
        }
        catch (Exception e)
        {
            return null;
        }
    }

	/**
	 * Create a brand new set of default properties.
	 */
	@Override protected void createDefaultProperties(Control defaultControl) 
	{
		super.createDefaultProperties(defaultControl);
		
		TabProperties properties = (TabProperties) defaultControl.getControlProperties();

		// The default image position is Left, applied to the default control's properties after
		// the superclass defaults are in place.
		EBValueUtil.setToLocalValue(properties.getImagePosition(), "Left");
	}
    
    @Override
    public void attached(Control fragmentRootNode)
    {
        super.attached(fragmentRootNode);
        // Renaming runs only when the attached fragment's root is itself a tab.
        if (this.renameTab(fragmentRootNode))
        {
           this.rename();
        }
    }
    
    private boolean renameTab(Control fragmentRootNode)
    {
        return fragmentRootNode instanceof TabControl;
    }
    
    /**
     * Appends a numeric suffix to the item name when another tab in the owning tab set already uses it.
     */
    private void rename()
    {
        TabSetControl owningTabSet = this.getOwningTabSet();
        String itemName = this.getItemName();
        Control matchingItem = owningTabSet.findTab(itemName);
        // The lookup may find this tab itself, which does not count as a clash. Example: if
        // another tab holds Main and a tab named Main_1 also exists, Main_1 is skipped and Main_2
        // is set.
        if (matchingItem != null && matchingItem != this)
        {
            String newItemName;
            int suffix = 1;
            // Each suffix is appended to the original name, not to the previous candidate, giving
            // Main_1, Main_2 rather than Main_1_2.
            for (newItemName = this.createNewName(itemName, suffix); owningTabSet.findTab(newItemName) != null; newItemName = this.createNewName(itemName, suffix))
            {
                suffix++;
            }
            this.setItemName(newItemName);
        }
    }
    
    private String createNewName(String originalName, int suffix)
    {
        return originalName + '_' + suffix;
    }
}
