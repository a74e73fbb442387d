/*
 * Abstract base for plugins of container controls. It gives them a container editor and a
 * container properties loader. It also adds layout-assistant helpers: containers report height as
 * applying to the whole container, and height adjustment is passed on to the container control
 * itself.
 */
package com.evvalio.ufs.designer.client.pageDesign.plugins.controls;

import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerEditor;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

public abstract class ContainerPlugin extends BaseControlPlugin {

    public Editor makeControlEditor(DesignerControl control, PageModel model) {
        return new ContainerEditor(control, model);
    }

    /**
     * Override from super ie. BaseControlPlugin.
     */
    protected void setInitialProperties(Control ctrl){
        // Replaces BaseControlPlugin's empty hook and sets the same InheritMsg flag that
        // createUnstyledControl has already set.
        EBValueUtil.setToLocalValue(ctrl.getControlProperties().getInheritMsg(), true);
    }

    public ControlPropertiesLoader makeControlPropertiesLoader() {
        return new ContainerPropertiesLoader();
    }

    /**
     * Returns true for every container in this class.
     */
    public boolean isHeightOnWholeContainer(ContainerControl ctrl){
        return true;
    }

    /**
     * Passes the total height string to the control unchanged, and the control adjusts its
     * contents.
     */
    public void adjustHeightForLayoutAssistant(String totalCompHeight, ContainerControl containerCtrl) {
        containerCtrl.adjustContentsHeight(totalCompHeight);
    }
}
