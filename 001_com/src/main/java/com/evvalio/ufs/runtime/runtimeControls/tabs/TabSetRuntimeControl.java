/*
 * Runtime side of a tab set. It tracks the selected child tab through a runtime-only selected
 * property that holds a tab item name. When that property is unset, it falls back to the first
 * non-hidden child tab.
 */
package com.evvalio.ufs.runtime.runtimeControls.tabs;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.tabs.TabSetWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.RuntimeSettings;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;
import com.evvalio.ufs.runtime.runtimeControls.ContainerRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.tabsets.TabSetStyleWriter;

public class TabSetRuntimeControl extends ContainerRuntimeControl
{


    public enum Properties
    {   
    	@RuntimeSettings(isRuntimeOnly = true) selected;
    }
    public TabSetRuntimeControl(RuntimePage runtimePage, Control control)
    {
        super(runtimePage, control, ControlUserState.class);

        this.setControlWriter(new TabSetWriter());
        this.setStyleWriter(new TabSetStyleWriter());
    }

    public Object getSelected(FormUserState userState)
    {
        String selectedTab = (String)getProperty(userState, Properties.selected, false,false);
        
        // A null or empty property falls back to the default tab, which can itself be null.
        return  StringUtil.isStringNullOrEmpty(selectedTab)?getDefaultSelectedTab(userState):selectedTab;

    }

    public boolean isSelectedTab(FormUserState userState, String tabId)
    {
        if (tabId != null)
        {
        	String selectedTab = getPropertyAsString(userState, Properties.selected);
        	// A stored name is compared exactly and case-sensitively. Only a null property uses
        	// the default, which is compared ignoring case.
        	return selectedTab != null? selectedTab.equals(tabId):compareDefaultSelectedTab(userState,tabId);
        }

        return false;
    }
    
    private boolean compareDefaultSelectedTab(FormUserState userState,String tabId)
    {
        if(getDefaultSelectedTab(userState)==null || getDefaultSelectedTab(userState).equalsIgnoreCase(tabId))
        {
            return true;
        }
        return false;
    }
    
    private String getDefaultSelectedTab(FormUserState userState)
    {
        // Children are scanned in getChildren order: with A hidden and B shown, B's item name is
        // returned; null if every child is hidden.
        for (RuntimeControl child : getChildren())
        {
            if(!child.isHidden(userState))
            {
                // Assumes every child wraps a TabControl.
                return ((TabControl)child.getControl()).getItemName();
            }
        }
        return null;
    }

}
