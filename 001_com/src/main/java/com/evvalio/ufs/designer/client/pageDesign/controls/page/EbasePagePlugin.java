/*
 * Plugin that supplies the designer parts for the page container control, each created anew per
 * call: its editor, properties loader, designer control, property set dialog and styling-assistant
 * dialog. It also stores initial local values for the control's message flags, and reports that a
 * styling assistant is available for any page control while height is never applied to the whole
 * container.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.page;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.controls.page.propertySet.PagePropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.page.stylingAssistant.PageStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.EbasePageDesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

public class EbasePagePlugin extends ContainerPlugin {

    public Editor makeControlEditor(DesignerControl control, PageModel model) {
        return new EbasePageEditor(control, model);
    }

    public ControlPropertiesLoader makeControlPropertiesLoader() {
        return new EbasePagePropertiesLoader();
    }

    @Override
    protected void setInitialProperties(Control control) {
        // Both flags are stored as local values: localMsg as true and inheritMsg as false.
        EBValueUtil.setToLocalValue(control.getControlProperties().getLocalMsg(), true);
        EBValueUtil.setToLocalValue(control.getControlProperties().getInheritMsg(), false);
    }

    @Override
    public boolean isStylingAssistantDialogAvailable(Control control) {
        // Returned for every control, so the styling assistant is always offered for pages.
        return true;
    }

    @Override
    public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control) {
        return new PageStylingAssistantDialog(srcView, editor, control);
    }

    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] controls, boolean copy)
            throws PageContentsException {

        // The dialog constructor takes the editor first and srcView third, a different order from
        // this method's parameters.
        return new PagePropertySetDialog(editor, controls, srcView, copy);
    }

    @Override
    public boolean isHeightOnWholeContainer(ContainerControl control) {
        // Returns false for every page control passed in.
        return false;
    }

    @Override
    public DesignerControl makeDesignerControl(DesignerControls controls, Control control) {
        return new EbasePageDesignerControl(controls, control);
    }
}
