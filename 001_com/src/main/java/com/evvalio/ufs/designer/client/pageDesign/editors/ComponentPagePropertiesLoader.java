/*
 * Properties loader for component pages that hides the three show sections and labels the layout
 * section "Test Layout". In init it decides, for each control, whether layout properties are
 * shown: only when the page is not deployed.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.ComponentPageControl;
import com.evvalio.ufs.runtime.controls.ContainerControl;

/**
 * this class OVERLAPS the Container properties;
 * layout properties are only shown for pages that are not deployed
 */
public class ComponentPagePropertiesLoader extends ContainerPropertiesLoader {

    public ComponentPagePropertiesLoader() {

        setShowProperties(false, false, false);
        setLayoutLabelTxt("Test Layout");

    }

    /**
     * Overridden to do nothing, so no container layout properties are loaded here.
     */
    protected void loadLayoutProperties(ContainerControl control) {
        // nop
    }

    public void init(Object control) {
        ComponentPageControl c;
        // Accepts either a DesignerControl or the bare runtime control. Either one must resolve to
        // a ComponentPageControl, or the cast throws.
        if (control instanceof DesignerControl) {
            c = (ComponentPageControl)((DesignerControl)control).getControl();
        } else {
            c = (ComponentPageControl)control;
        }
        // This is set before super.init, so the inherited init already sees this page's deployed
        // state.
        setShowLayoutProperties(!c.isDeployed());
        super.init(control);
    }

}
