/*
 * Builds the styling-assistant form for a vertical menu whose depth comes from the menu's
 * number-of-levels property. configureControls fills the sample page with a chain of static items,
 * two per level. createStylingAssistantControls mirrors the menu's item tree as AssistantControl
 * nodes whose panels MenuLevels picks by depth and level count. Both read the count through
 * determineNumberOfLevels, so the sample item names and the panel types follow the same limit of
 * four named levels plus a drop-out level.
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
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

public class VerticalMenuPropertyForm extends AssistantPropertiesForm {
    private AssistantControl control;

    public VerticalMenuPropertyForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    @Override
    protected void configureControls(Page page, Control stylee) {
        super.configureControls(page, stylee);

        StaticMenuItemPlugin itemPlugin = new StaticMenuItemPlugin();
        // The cast requires stylee to be a VerticalMenuControl; any other control fails with
        // ClassCastException.
        int numberOfLevels = determineNumberOfLevels((VerticalMenuControl) stylee);
        Control firstChild = stylee;

        addLevelControls(page, itemPlugin, firstChild, MenuLevels.first);
        if (numberOfLevels > 1) {
            // Each deeper pair goes under the first child of the previous parent, so only one item
            // per level has children.
            firstChild = firstChild.getFirstChild();
            addLevelControls(page, itemPlugin, firstChild, MenuLevels.second);

            if (numberOfLevels > 2) {
                firstChild = firstChild.getFirstChild();
                addLevelControls(page, itemPlugin, firstChild, MenuLevels.third);

                if (numberOfLevels > 3) {
                    firstChild = firstChild.getFirstChild();
                    addLevelControls(page, itemPlugin, firstChild, MenuLevels.fourth);
                }
            }
        }

        // This step runs for every count, so a drop-out pair is always added below the deepest
        // named level. With numberOfLevels 2, the menu gets two First Level items, the first of
        // those gets two Second Level items, and the first Second Level item gets two Drop Out
        // Level items. A count of 1 or less gives the first level plus drop-out, and counts over 4
        // stop at fourth.
        firstChild = firstChild.getFirstChild();
        addLevelControls(page, itemPlugin, firstChild, MenuLevels.nth);
    }

    /**
     * Reads the property's runtime value for all users on each call; both setup methods rely on
     * it.
     */
    private int determineNumberOfLevels(VerticalMenuControl stylee) {
        return stylee.getControlProperties().getNumberOfLevels().getRuntimeValueForAllUsers();
    }

    /**
     * Adds exactly two items, so each level shows siblings in the sample.
     */
    private void addLevelControls(Page page, StaticMenuItemPlugin plugin, Control parent, MenuLevels level) {
        createMenuItem(page, plugin, level, parent);
        createMenuItem(page, plugin, level, parent);
    }

    /**
     * The level name becomes the new item's default-language text, and the item is returned so
     * deeper levels can be attached.
     */
    private Control createMenuItem(Page page, StaticMenuItemPlugin itemPlugin, MenuLevels type, Control parent){
        StaticMenuItemControl control = createContainerControl(itemPlugin, StaticMenuItemControl.class, page);
        parent.addChildControl(control);
        TextReference textTextRef = EBValueUtil.getTextReferenceRuntimeForAllUsers(control.getControlProperties().getText());
        TextUtil.updateLocalTextInDefaultLanguage(page.getRootComponent().getComponentTextsManager(), textTextRef, type.getLevelName());
        return control;
    }

    @Override
    protected void createStylingAssistantControls(Control stylee) {
        control = new AssistantControl(stylee, getModel().getControls());
        control.setControlPropertyPanel(MenuLevels.verticalMenu.getPropertyPanel(getModel(), control));
        getModel().getControls().addChildControl(getModel().getControls().getRootControl(), control);
        // The count is read once here and passed unchanged down the recursion, so getNextLevel can
        // decide when to fall back to nth.
        addLevels(control, MenuLevels.verticalMenu, determineNumberOfLevels((VerticalMenuControl) stylee));
    }

    private void addLevels(AssistantControl parentControl, MenuLevels parentLevel, int totalNumberOfLevels) {
        // With a count of 2, the menu's children get first-level panels, their children get
        // second-level panels, and anything deeper gets nth.
        MenuLevels level = parentLevel.getNextLevel(totalNumberOfLevels);

        for (Control child : parentControl.getControl().getChildren()) {
            AssistantControl childAssControl = new AssistantControl(child, getModel().getControls(),
                level.getPropertyPanel(getModel(), control));
            parentControl.addChild(childAssControl);
            addLevels(childAssControl, level, totalNumberOfLevels);
        }
    }

    @Override
    protected BaseControlPropertyPanel createControlPropertyPanelForPage(AssistantControl control) {
        // Ignores its argument and returns the root's panel, or null before the assistant tree
        // exists.
        if (this.control != null){
            return this.control.getControlPropertyPanel();
        }
        return null;
    }

    /**
     * Assumes createStylingAssistantControls has already set control.
     */
    @Override
    public BaseControlPropertyPanel getInitialControlPropertyPanel() {
        return control.getControlPropertyPanel();
    }
}
