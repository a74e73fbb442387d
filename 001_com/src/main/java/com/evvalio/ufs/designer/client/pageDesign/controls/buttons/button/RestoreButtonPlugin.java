/*
 * Gives the page designer the parts for a restore button: RestoreButtonEditor and
 * RestoreButtonPropertiesLoader, which read the text from the form, plus the shared button styling
 * assistant and ButtonPropertySet dialogs. Every factory method creates a new object per call, and
 * the plugin keeps no state between calls.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.propertySet.ButtonPropertySet;
import com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant.EBaseButtonStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class RestoreButtonPlugin extends BaseControlPlugin {

    public Editor makeControlEditor(DesignerControl control, PageModel model) {
        return new RestoreButtonEditor(control, model);
    }

    public ControlPropertiesLoader makeControlPropertiesLoader() {
        return new RestoreButtonPropertiesLoader();
    }

    @Override
    public boolean isStylingAssistantDialogAvailable(Control control) {
        // Always true, because the control passed in is never inspected.
        return true;
    }

    public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control) {
        return new EBaseButtonStylingAssistantDialog(srcView, editor, control);
    }

    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] controls, boolean copy) throws PageContentsException {
        // Arguments are passed on as editor, controls, srcView, copy, which is not this method's
        // parameter order. A PageContentsException raised while building the dialog propagates to
        // the caller.
        return new ButtonPropertySet(editor, controls, srcView, copy);
    }

}
