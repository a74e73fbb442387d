package com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControls;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tab.TabSetControl;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;

/**
 * Tab Styling Assistance.
 * 
 *  
 */
public class TabStylingAssistantControl extends AssistantControl {

    /**
     * Tab Styling Assistance.
     * 
     * @param control Control associated with this styling assistance.
     * @param controls Where to find the other controls.
     */
    public TabStylingAssistantControl(final Control control, final AssistantControls controls) {
        super(control, controls);
    }

    /**
     * Selects the clicked tab in its tab set before the default click handling runs, so the
     * preview shows the tab being styled.
     */
    public void boxClicked(final BaseControlPropertyPanel baseControlPropertyPanel, final AssistantModel model) {
        setNewItem();
        super.boxClicked(baseControlPropertyPanel, model);
    }

    /**
     * sets a new item if it was not previously set
     */
    private void setNewItem() {
        // A control without a parent is left alone. The casts assume the parent is a TabSetControl
        // and the control is a TabControl.
        TabSetControl owningTabSet = (TabSetControl) getControl().getParentControl();
        if (owningTabSet != null) {
            TabControl tabControl = (TabControl) getControl();
            // check if it's not currently selected
            if (!isTabCurrentlySelected(tabControl, owningTabSet)) {
                owningTabSet.setDesignerSelectedTab(tabControl.getItemName());
            }
        }
    }

    /**
     * check if a tab is currently selected
     * 
     * @param tab the tab
     * @param tabSet the tab set
     * @return true if the tab is currently selected in the tab set
     */
    private boolean isTabCurrentlySelected(final TabControl tab, final TabSetControl tabSet) {
        return tabSet.isDesignerSelectedTab(tab.getItemName());
    }

}
