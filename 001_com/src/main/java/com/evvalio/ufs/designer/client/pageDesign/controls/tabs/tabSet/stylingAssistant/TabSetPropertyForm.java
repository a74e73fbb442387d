/*
 * Builds a styling assistant preview form for tab sets. configureControls marks the previewed
 * control with the "TABSET" ctrl value and fills it with two sample tabs, "Tab 1" and "Tab 2".
 * Each tab gets dummy children, and the second tab also gets an extra container space.
 * createStylingAssistantControls wraps the previewed control in an AssistantControl with a
 * TabSetPropertyPanel and attaches it under the model's root control.
 * getInitialControlPropertyPanel returns that panel, so it relies on
 * createStylingAssistantControls having run first.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tabSet.stylingAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.container.stylingAssistant.ContainerPropertyForm;
import com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab.TabPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;
import com.evvalio.ufs.texts.SimpleText;

/**
 * Property form for a Tab Set, previewed with two sample tabs.
 */
public class TabSetPropertyForm extends ContainerPropertyForm
{
    /**
     * Null until createStylingAssistantControls runs, and getInitialControlPropertyPanel reads it
     * without a check.
     */
    private AssistantControl control;

    public TabSetPropertyForm(PresentationTemplate template, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException
    {
        super(template, originalControl, previewHeight, stylingChanges);
    }

    protected void configureControls(Page page, Control stylee)
    {
        // The base configuration runs first, and the ctrl value and sample tabs are then set on
        // top of it.
        super.configureControls(page, stylee);

        stylee.setCtrl("TABSET");
        addTabsToTabSet(page, stylee);
    }

    protected void createStylingAssistantControls(Control stylee)
    {
        control = new AssistantControl(stylee, getModel().getControls());
        TabSetPropertyPanel tabPropertyPanel = new TabSetPropertyPanel(getModel(), control, "Tab Set", "Tab Set Properties");
        // The panel is attached to the AssistantControl before that control joins the model's
        // tree, so it is in place once the control is reachable from the root.
        control.setControlPropertyPanel(tabPropertyPanel);
        getModel().getControls().addChildControl(getModel().getControls().getRootControl(), control);
    }

    public void addTabsToTabSet(Page page, Control stylee)
    {
        TabControl tabBase = createContainerControl(new TabPlugin(), TabControl.class, page);
        // Each sample tab's caption is set as a local value, "Tab 1" here and "Tab 2" below, so
        // the preview shows two labelled tabs.
        EBValueUtil.setToLocalValue(tabBase.getControlProperties().getText(), new SimpleText("Tab 1"));
        stylee.addChildControl(tabBase);
        addDummyContainerChildren(tabBase);


        TabControl selectedTabBase = createContainerControl(new TabPlugin(), TabControl.class, page);
        EBValueUtil.setToLocalValue(selectedTabBase.getControlProperties().getText(), new SimpleText("Tab 2"));
        stylee.addChildControl(selectedTabBase);
        addDummyContainerChildren(selectedTabBase);

        // Only the second tab gets this extra space, added after its dummy children, so the two
        // sample tabs end up with different content.
        selectedTabBase.addChildControl(createContainerSpace("20px", "300px"));
    }

    public BaseControlPropertyPanel getInitialControlPropertyPanel()
    {
        return control.getControlPropertyPanel();
    }
}
