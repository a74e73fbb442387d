package com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab.stylingAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab.TabPlugin;
import com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tabSet.TabSetPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tab.TabSetControl;
import com.evvalio.ufs.runtime.controls.tab.TabSetProperties;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;
import com.evvalio.ufs.runtime.controls.tab.tab.TabProperties;
import com.evvalio.ufs.texts.SimpleText;

/**
 * Previews a single tab inside a tab set next to a second dummy tab. configureControls must run
 * before createStylingAssistantControls, because the latter links an assistant control to
 * dummyTab.
 */
public class TabPropertyForm extends AssistantPropertiesForm {
    private AssistantControl tab;
    private Control dummyTab;

    /**
     * Property form for the Tab Assistant.
     * 
     * @param presentationTemplate the current presentation template
     * @param originalControl the original control
     * @param previewHeight the preview HTML height
     * @param stylingChanges listener for changes to the property form
     * @throws PageContentsException a general exception
     */
    public TabPropertyForm(final PresentationTemplate presentationTemplate, final Control originalControl, final int previewHeight,
            final AssistantStateChanges stylingChanges) throws PageContentsException {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    /**
     * The styled tab is detached from the root control so that it can be placed in a tab set
     * instead.
     */
    protected void configureControls(final Page page, final Control stylee) {
        super.configureControls(page, stylee);
        page.getRootControl().removeChildControl(stylee);
        TabSetControl tabSet;

        // When the original tab has a parent, that parent is copied into the preview so its tab
        // set styling applies. The cast assumes the parent is a TabSetControl. A parentless tab
        // gets a default tab set.
        if (getOriginalControl().getParentControl() != null) {
            tabSet = (TabSetControl) addControlAsChildOfCurrentControl(page.getRootControl(), getOriginalControl().getParentControl(), true);
        } else {
            tabSet = createNewTabSet(page);
            page.getRootControl().addChildControl(tabSet);
        }

        addTabToTabSet(stylee, tabSet);


        // tab will need to be set at correct state
        if (isOriginalTabSelected()) {
            // The preview mirrors the original's selection. If the original is not its set's
            // selected tab, no selection is set here.
            if (getOriginalControl().getParentControl() != null) {
                String itemName = ((TabControl) stylee).getItemName();
                tabSet.setDesignerSelectedTab(itemName);
            } else {
                tabSet.setDesignerSelectedTab("STYLE_TAB");
            }
        }
    }

    /**
     * creates a new tab set
     * 
     * @param page the page
     * @return the tab set control
     */
    public static TabSetControl createNewTabSet(final Page page) {
        TabSetControl tabSet = createContainerControl(new TabSetPlugin(), TabSetControl.class, page);
        tabSet.setCtrl("TAB_SET");
        TabSetProperties tabsetProperties = tabSet.getControlProperties();
        // set styling & borders
        EBValueUtil.setToLocalValue(tabsetProperties.getAllState().getAllPadding(), "5px");
        EBValueUtil.setToLocalValue(tabsetProperties.getTabCornerType(), "Rounded");
        EBValueUtil.setLocalValue(tabsetProperties.getTabBorderColor(), "black");
        EBValueUtil.setLocalValue((tabsetProperties.getTabAllColor()), "white");
        EBValueUtil.setLocalValue(tabsetProperties.getWidth(), "100%");
        page.getRootControl().addChildControl(tabSet);
        return tabSet;
    }

    /**
     * checks if the original tab was selected
     * 
     * @return true if the original control is still a root item, or is the current selected tab
     */
    private boolean isOriginalTabSelected() {
        // Returns true for a parentless tab, so such a tab is always previewed as selected.
        // Assumes the original is a TabControl whose parent, if any, is a TabSetControl.
        TabControl tabControl = (TabControl) getOriginalControl();
        TabSetControl originalParent = (TabSetControl) tabControl.getParentControl();

        return originalParent == null || originalParent.isDesignerSelectedTab(tabControl.getItemName());
    }

    /**
     * adds the styled tab to the tab set
     * 
     * @param stylee the styled item
     * @param tabSet the tab set
     */
    private void addTabToTabSet(final Control stylee, final Control tabSet) {
        // insert the tab
        tabSet.addChildControl(stylee);
        // add some space
        stylee.addChildControl(createContainerSpace("20px", "300px"));

        // add a dummy tab as another tab
        dummyTab = createDummyTab(getPage());
        tabSet.addChildControl(dummyTab);
        dummyTab.addChildControl(createContainerSpace("20px", "300px"));
    }

    /**
     * creates a simple dummy tab
     * 
     * @param page the page
     * @return the new dummy tab
     */
    private Control createDummyTab(final Page page) {
        // The dummy tab's control name and item name are both "DUMMY_TAB".
        TabControl dummyTab = createContainerControl(new TabPlugin(), TabControl.class, page);
        TabProperties tabProperties = dummyTab.getControlProperties();
        dummyTab.setCtrl("DUMMY_TAB");
        EBValueUtil.setToLocalValue(tabProperties.getItemName(), "DUMMY_TAB");
        EBValueUtil.setToLocalValue(tabProperties.getText(), new SimpleText("Another Tab"));
        return dummyTab;
    }

    /**
     * creates the styling assistant controls linked to the original control
     */
    protected void createStylingAssistantControls(final Control stylee) {
        tab = new TabStylingAssistantControl(stylee, getModel().getControls());
        TabPropertyPanel panel = new TabPropertyPanel(getModel(), tab, "Tab", "Tab Header Properties");
        tab.setControlPropertyPanel(panel);
        getModel().getControls().getRootControl().addChild(tab);

        // add another dummy control linked to the same panel, for another tab
        TabStylingAssistantControl dummyControl = new TabStylingAssistantControl(dummyTab, getModel().getControls());
        dummyControl.setControlPropertyPanel(panel);
        getModel().getControls().getRootControl().addChild(dummyControl);
    }

    /**
     * Default initial panel to first item
     */
    public BaseControlPropertyPanel getInitialControlPropertyPanel() {
        // Is null until createStylingAssistantControls has run.
        return tab.getControlPropertyPanel();
    }

}
