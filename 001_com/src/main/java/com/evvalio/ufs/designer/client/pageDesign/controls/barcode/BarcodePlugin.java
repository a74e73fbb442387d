/*
 * Supplies the barcode-specific parts to the control plugin framework: a BarcodePropertiesLoader
 * for the control's properties and a BarcodeControlEditor for editing it, each created new on
 * every call.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.barcode;

import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;

/**
 * @exclude
 */
public class BarcodePlugin extends BaseControlPlugin {
    @Override
    public ControlPropertiesLoader makeControlPropertiesLoader() {
        return new BarcodePropertiesLoader();
    }

    @Override
    public Editor makeControlEditor(DesignerControl control, PageModel model) {
        return new BarcodeControlEditor(control, model);
    }
}
