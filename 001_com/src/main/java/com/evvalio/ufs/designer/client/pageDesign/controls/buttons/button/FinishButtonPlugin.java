/*
 * Plugs the finish button into the page designer, supplying its editor, its properties loader, the
 * image-capable button styling assistant and the same property set dialog the plain button uses.
 * It overrides no add or delete edit methods, so those come from BaseControlPlugin. The editor and
 * the loader both read the finish text from the page's form.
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

public class FinishButtonPlugin extends BaseControlPlugin {

    public Editor makeControlEditor(DesignerControl control, PageModel model) {
        return new FinishButtonEditor(control, model);
    }

    public ControlPropertiesLoader makeControlPropertiesLoader() {
        return new FinishButtonPropertiesLoader();
    }

    /**
     * Always true, so every finish button offers the styling assistant.
     */
    public boolean isStylingAssistantDialogAvailable(Control control) {
        return true;
    }

    public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor,
            Control control) {
        // Uses the assistant for image-capable buttons instead of the one ButtonPlugin supplies.
        return new EBaseButtonStylingAssistantDialog(srcView, editor, control);
    }

    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor,
            Control[] controls, boolean copy)
            throws PageContentsException {
        return new ButtonPropertySet(editor, controls, srcView, copy);
    }
}
