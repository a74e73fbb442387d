/*
 * Plugin for component pages, built on ContainerPlugin's container behaviour. It swaps in
 * component-page versions of the editor, the properties loader and the designer control. When a
 * new control is created it also sets the local message flag. The property-set dialog is never
 * offered for component pages.
 */
package com.evvalio.ufs.designer.client.pageDesign.plugins.controls;

import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.ComponentPageDesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.designer.client.pageDesign.editors.ComponentPageEditor;
import com.evvalio.ufs.designer.client.pageDesign.editors.ComponentPagePropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

/**
 * A ControlPlugin that creates the editor, properties loader and designer control for component pages.
 */
public class ComponentPagePlugin extends ContainerPlugin {
    
    /**
     * Replaces ContainerPlugin's hook, so only LocalMsg is set here. InheritMsg is still set to
     * true by createUnstyledControl before this hook runs.
     */
    protected void setInitialProperties(Control ctrl){
        EBValueUtil.setToLocalValue(ctrl.getControlProperties().getLocalMsg(), true);
    }

    public Editor makeControlEditor(DesignerControl control, PageModel model) {
        return new ComponentPageEditor(control, model);  
    }
    
    public ControlPropertiesLoader makeControlPropertiesLoader() {
        return new ComponentPagePropertiesLoader();
    }
    
    public DesignerControl makeDesignerControl(DesignerControls controls, Control ctrl) {
        return new ComponentPageDesignerControl(controls, ctrl);
    }

    /**
     * Always false whatever the selection, whereas the base class checks that all controls are the
     * same type and support defaults.
     */
    public boolean isControlPropertySetDialogAvailable(Control[] controls, boolean allowMixedControls) {
        return false;
    }
}
