/*
 * Acts as the page designer's plugin for tab set container controls, building on ContainerPlugin.
 * A new tab set is created already holding one tab, which is produced by a separate TabPlugin. The
 * plugin also supplies the undoable add and delete edits, a ContainerEditor, a
 * TabSetPropertiesLoader for the properties view, and the styling assistant and property set
 * dialogs. Each of those objects receives the model, control or view passed in, and this class
 * keeps no state between calls beyond the fixed control name.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tabSet;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableAddControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableDeleteControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab.TabPlugin;
import com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tabSet.propertySets.TabSetPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tabSet.stylingAssistant.TabSetStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerEditor;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tab.TabSetControl;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;

public class TabSetPlugin extends ContainerPlugin
{

    private static final String CONTROL_NAME = "Tab Set";

    // override createControl() to add a tab inside by default
    public Control createControl(Page page)
    {
        // The cast expects the base plugin to build a TabSetControl from this plugin's
        // configuration; any other control type would throw ClassCastException here.
        TabSetControl tabControl = (TabSetControl) super.createControl(page);
        // The default tab is added before the control is returned, so callers never receive an
        // empty tab set from this method.
        tabControl.addChildControl(createSimpleTabControl(page));

        return tabControl;
    }

    private Control createSimpleTabControl(Page page)
    {
        // The tab's configuration is read from the system-wide control config by the TabControl
        // class. A fresh TabPlugin is made on each call and must be given init(config) before
        // createControl, so the tab is built from that configuration.
        ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(TabControl.class);
        ControlPlugin plugin = new TabPlugin();
        plugin.init(config);
        return plugin.createControl(page);
    }

    public Edit createDeleteControlEdit(PageModel model, Control deletedControl, Object srcView, boolean pushEdit)
    {
        // The delete edit gets the page's component model, the page id and the fixed name "Tab
        // Set"; pushEdit and srcView are forwarded unchanged.
        return new BaseUndoableDeleteControlEdit(model.getComponentModel(), model.getPage().getPageId(), deletedControl, srcView, CONTROL_NAME, pushEdit);
    }

    public Edit createNewControlEdit(PageModel model, Control newControl, String parentId, String beforeControlId, Object srcView)
    {
        // This mirrors the delete edit. parentId and beforeControlId are forwarded so the edit can
        // place the new control under that parent, ahead of the named sibling.
        return new BaseUndoableAddControlEdit(model.getComponentModel(), model.getPage().getPageId(), newControl, parentId, beforeControlId, srcView, CONTROL_NAME);
    }

    public Editor makeControlEditor(DesignerControl control, PageModel model)
    {
        return new ContainerEditor(control, model);
    }

    public ControlPropertiesLoader makeControlPropertiesLoader()
    {
        return new TabSetPropertiesLoader();
    }

    public boolean isStylingAssistantDialogAvailable(Control control)
    {
        // Returns true for every control, without looking at the argument.
        return true;
    }

    public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
    {
        return new TabSetStylingAssistantDialog(srcView, editor, control);
    }

    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] selectedControls, boolean copy) throws PageContentsException
    {
        return new TabSetPropertySetDialog(editor, selectedControls, srcView, copy);
    }

    public boolean isHeightOnWholeContainer(ContainerControl control)
    {
        // Returns false for every tab set, without looking at the control.
        return false;
    }

}
