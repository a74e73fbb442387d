/*
 * A plugin for the static menu item control. When a new control is set up it gets a unique name
 * and an item name. If the control is already on a page, its default-language text is also set.
 * The plugin builds undoable delete and add edits; the add uses CreateNewMenuItemEdit rather than
 * the generic add edit. It also provides the item's editor, properties loader, designer control,
 * styling assistant dialog and the shared property-set dialog. An extra styling action lets the
 * user style the owning menu from one of its items.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.staticmenuitems;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableDeleteControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.CreateNewMenuItemEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.propertySets.MenuItemPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.menus.menuitems.styleAssistant.MenuItemStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.MenuItemDesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions.OwningMenuStyleControlAction;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.menus.StaticMenuItemControl;
import com.evvalio.ufs.runtime.controls.menus.StaticMenuItemProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

public class StaticMenuItemPlugin extends ContainerPlugin
{
    private static final String CONTROL_NAME = "Menu Item";

    /**
     * For ctrl "MenuItem" at time 12345 the name becomes "MenuItem12345" and the item name becomes
     * "menuitem". The name keeps the ctrl's case, unlike the dynamic item plugin, which
     * lower-cases the whole name. When there is a page, the text in the default language is set to
     * "menuitem" as well.
     */
    protected void setInitialProperties(Control control)
    {
        StaticMenuItemControl menuItemControl = (StaticMenuItemControl) control;
        StaticMenuItemProperties menuItemProperties = menuItemControl.getControlProperties();
        String name = control.getCtrl() + System.currentTimeMillis();
        String itemName = control.getCtrl().toLowerCase();

        // set the name to be something unique
        EBValueUtil.setToLocalValue(menuItemProperties.getName(), name);
        // the item name is the control name in lower case
        EBValueUtil.setToLocalValue(menuItemProperties.getItemName(), itemName);

        Page page = control.getPage();
        // A control that is not yet on a page keeps its current text; only its name and item name
        // are set.
        if (page != null)
        {
            // The text reference is resolved for all users, and the text is then updated through
            // the texts manager of the page's root component.
            TextReference textTextRef = EBValueUtil.getTextReferenceRuntimeForAllUsers(menuItemControl.getControlProperties().getText());
            TextUtil.updateLocalTextInDefaultLanguage(page.getRootComponent().getComponentTextsManager(), textTextRef,
                    itemName);
        }
    }

    public Edit createDeleteControlEdit(PageModel model, Control control, Object srcView, boolean notifyChange)
    {
        return new BaseUndoableDeleteControlEdit(model.getComponentModel(), model.getPage().getPageId(), control,
                srcView, CONTROL_NAME, notifyChange);
    }

    public Edit createNewControlEdit(PageModel model, Control control, String destinationCtrl, String beforeCtrl,
            Object srcView)
    {
        // The menu-item-specific add edit receives the same placement arguments as a generic add
        // edit.
        return new CreateNewMenuItemEdit(model.getComponentModel(), model.getPage().getPageId(), control,
                destinationCtrl, beforeCtrl, srcView, CONTROL_NAME);
    }

    public Editor makeControlEditor(DesignerControl control, PageModel model)
    {
        return new StaticMenuItemEditor(control, model);
    }

    public ControlPropertiesLoader makeControlPropertiesLoader()
    {
        return new StaticMenuItemPropertiesLoader();
    }

    public DesignerControl makeDesignerControl(DesignerControls controls, Control control)
    {
        return new MenuItemDesignerControl(controls, control);
    }

    public boolean isStylingAssistantDialogAvailable(Control control)
    {
        // Returns true for any control.
        return true;
    }

    public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
    {
        return new MenuItemStylingAssistantDialog(srcView, editor, control);
    }

    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] controls,
            boolean copy) throws PageContentsException
    {
        return new MenuItemPropertySetDialog(editor, controls, srcView, copy);
    }

    /**
     * The action targets a one-element array holding the item's owning menu, so the styling
     * applies to the menu and not to the item. Any other control type gets null, which callers
     * have to handle.
     */
    public ControlAction getAdditionalStylingAction(Control control, ComponentModel model, ControlView srcView)
    {
        if (control instanceof StaticMenuItemControl)
        {
            return new OwningMenuStyleControlAction(new Control[]
                    {
                            ((StaticMenuItemControl) control).getOwningMenuControl()
                    }, model, srcView);
        }
        else
            return null;
    }
}
