/*
 * Base runtime behaviour for a single tab whose parent is a tab set. Selection is stored on the
 * parent's selected property, keyed by this tab's item name.
 */
package com.evvalio.ufs.runtime.runtimeControls.tabs;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tab.TabSetControl;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;
import com.evvalio.ufs.runtime.runtimeControls.ContainerRuntimeControl;

public abstract class AbstractTabRuntimeControl extends ContainerRuntimeControl implements RuntimeTabInterface
{
    public AbstractTabRuntimeControl(RuntimePage runtimePage, Control control)
    {
        super(runtimePage, control, ControlUserState.class);
    }

    public void setSelected(FormUserState userState)
    {
        String itemName = ((TabControl)getControl()).getItemName();
        // Only one name is stored on the parent, so at runtime the sibling tabs stop reporting
        // themselves as selected.
        parent.setProperty(userState, TabSetRuntimeControl.Properties.selected, itemName);
    }

    public boolean isSelected(FormUserState userState)
    {
        String itemName = ((TabControl)getControl()).getItemName();
        // In the designer, the tab set control's own designer choice decides, not the user-state
        // property.
        if(getRuntimeForm().getFormEngine().isDesigner())
        {
            return ((TabSetControl)parent.getControl()).isDesignerSelectedTab(itemName);
        }
        else
        {
            return ((TabSetRuntimeControl)parent).isSelectedTab(userState, itemName);
        }
    }
}
