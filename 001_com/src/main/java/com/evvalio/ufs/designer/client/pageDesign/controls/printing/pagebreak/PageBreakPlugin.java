/*
 * Designer plugin for the page-break control. It supplies a properties loader that leaves out
 * layout properties, and it offers neither a control property-set dialog nor an HTML element
 * properties dialog.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.printing.pagebreak;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.controls.Control;

public class PageBreakPlugin extends BaseControlPlugin{

    @Override
    public ControlPropertiesLoader makeControlPropertiesLoader() {
        return new PageBreakPropertiesLoader();
    }

    @Override
    public boolean isControlPropertySetDialogAvailable(Control[] controls, boolean allowMixedControls) {
        return false;
    }

    /**
     * Returns null, matching isHtmlElementPropertiesDialogAvailable, which always reports false.
     */
    @Override
    public AssistantDialog getHtmlElementPropertiesDialog(Object srcView, AbstractEditor editor, Control control) {
        return null;
    }

    @Override
    public boolean isHtmlElementPropertiesDialogAvailable(Control control) {
        return false;
    }
}
