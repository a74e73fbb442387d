/*
 * Plugs the panel control into the page designer as a container. It reuses the generic container
 * properties loader and editor, and it supplies two panel-specific dialogs: a property-set dialog
 * and a styling assistant dialog. Both dialogs build the same PanelPropertyForm.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.panel;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.controls.panel.propertySet.PanelPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.panel.stylingAssistant.PanelStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerEditor;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class PanelPlugin extends ContainerPlugin {

    @Override
    public ControlPropertiesLoader makeControlPropertiesLoader() {
        ContainerPropertiesLoader props = new ContainerPropertiesLoader();
        // The loader gets three flags: the first is off and the other two are on.
        props.setShowProperties(false, true, true);
        return props;
    }

    @Override
    public Editor makeControlEditor(DesignerControl control, PageModel model) {
        return new ContainerEditor(control, model);
    }

    @Override
    public boolean isStylingAssistantDialogAvailable(Control control) {
        // Returns true for any control, so getStylingAssistantDialog below is always reachable for
        // panels.
        return true;
    }

    @Override
    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] controls, boolean copy) throws
            PageContentsException {
        // The copy flag and source view are passed through unchanged, and a PageContentsException
        // from the dialog constructor propagates to the caller.
        return new PanelPropertySetDialog(editor, controls, srcView, copy);
    }

    @Override
    public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control) {
        // Builds a new dialog on each call and keeps no reference to it here.
        return new PanelStylingAssistantDialog(srcView, editor, control);
    }
}
