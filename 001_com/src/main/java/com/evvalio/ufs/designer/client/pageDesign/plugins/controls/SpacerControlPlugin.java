/*
 * Spacer controls get their own properties loader and never offer the property-set dialog; all
 * else is inherited from BaseControlPlugin.
 */
package com.evvalio.ufs.designer.client.pageDesign.plugins.controls;

import com.evvalio.ufs.designer.client.pageDesign.controls.spacers.SpacerControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.runtime.controls.Control;

public class SpacerControlPlugin extends BaseControlPlugin {

    public ControlPropertiesLoader makeControlPropertiesLoader() {
        return new SpacerControlPropertiesLoader();
    }

    /**
     * Always false, overriding the base check on control types.
     */
    public boolean isControlPropertySetDialogAvailable(Control[] controls, boolean allowMixedControls) {
        return false;
    }
}
