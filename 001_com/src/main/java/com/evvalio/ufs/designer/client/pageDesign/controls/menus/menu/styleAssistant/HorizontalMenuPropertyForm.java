/*
 * Builds the styling-assistant form for a horizontal menu. It fills a sample page with static menu
 * items and mirrors the menu's item tree as AssistantControl nodes, each holding the property
 * panel for its depth. configureControls adds sample items under the styled control.
 * createStylingAssistantControls wraps the styled control and recurses through its children,
 * letting MenuLevels choose the panel for each level. The root AssistantControl is kept in a
 * field, and its panel is what both panel getters return.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.staticmenuitems.StaticMenuItemPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.menus.StaticMenuItemControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

public class HorizontalMenuPropertyForm extends AssistantPropertiesForm{
    /**
     * Root of the assistant tree, set by createStylingAssistantControls and null until then.
     */
    private AssistantControl control;

    public HorizontalMenuPropertyForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    @Override
    protected void configureControls(Page page, Control stylee) {
        super.configureControls(page, stylee);

        // Sample structure: two top-level items under the menu, then two drop-down items under the
        // first top item only, giving one top item with children and one without.
        StaticMenuItemPlugin itemPlugin = new StaticMenuItemPlugin();
        Control topLevelWithChildren = createMenuItem(page, itemPlugin, MenuLevels.top, stylee);
        createMenuItem(page, itemPlugin, MenuLevels.top, stylee);
        createMenuItem(page, itemPlugin, MenuLevels.dropdown, topLevelWithChildren);
        createMenuItem(page, itemPlugin, MenuLevels.dropdown, topLevelWithChildren);
    }

    @Override
    protected void createStylingAssistantControls(Control stylee) {
        control = new AssistantControl(stylee, getModel().getControls());
        control.setControlPropertyPanel(MenuLevels.horizontalMenu.getPropertyPanel(getModel(), control));
        getModel().getControls().addChildControl(getModel().getControls().getRootControl(), control);
        addLevels(control, MenuLevels.horizontalMenu);
    }

    private void addLevels(AssistantControl parentControl, MenuLevels parentLevel) {
        // The 2 is ignored on the horizontal path: horizontalMenu gives top, top gives dropdown,
        // and dropdown gives itself, so every depth below the top items gets a drop-down panel.
        MenuLevels level = parentLevel.getNextLevel(2);

        for (Control child : parentControl.getControl().getChildren()) {
            AssistantControl childAssControl = new AssistantControl(child, getModel().getControls(),
                level.getPropertyPanel(getModel(), control));
            parentControl.addChild(childAssControl);
            addLevels(childAssControl, level);
        }
    }

    @Override
    protected BaseControlPropertyPanel createControlPropertyPanelForPage(AssistantControl control) {
        // Ignores its argument and returns the root's panel, or null if the assistant tree has not
        // been built yet.
        if (this.control != null){
            return this.control.getControlPropertyPanel();
        }
        return null;
    }

    /**
     * Creates a static menu item, attaches it to parent and writes the level name, for example
     * "Top Level", as its default-language text. The item is returned so callers can nest children
     * under it.
     */
    private Control createMenuItem(Page page, StaticMenuItemPlugin itemPlugin, MenuLevels menuLevels, Control parent){
        StaticMenuItemControl item = createContainerControl(itemPlugin, StaticMenuItemControl.class, page);
        parent.addChildControl(item);
        TextReference textTextRef = EBValueUtil.getTextReferenceRuntimeForAllUsers(item.getControlProperties().getText());
        TextUtil.updateLocalTextInDefaultLanguage(page.getRootComponent().getComponentTextsManager(), textTextRef, menuLevels.getLevelName());
        return item;
    }

    /**
     * Expects createStylingAssistantControls to have run first, because control is not
     * null-checked here.
     */
    @Override
    public BaseControlPropertyPanel getInitialControlPropertyPanel() {
        return control.getControlPropertyPanel();
    }
}
