/*
 * A do-nothing LayoutPlugin: it supplies no layout editor and no layout or layout-cell dialogs, so
 * a subclass overrides only the parts its layout actually has.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.pageDesign.LayoutEditor;
import com.evvalio.ufs.designer.client.pageDesign.LayoutPlugin;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;

public class BaseLayoutPlugin implements LayoutPlugin {

    /**
     * Returning null means no LayoutEditor is offered for the given container and page model.
     */
    public LayoutEditor makeLayoutEditor(ContainerControl control, PageModel model) {
        return null;
    }

    public boolean hasLayoutDialog() {
        return false;
    }

    /**
     * Matches hasLayoutDialog: false there and null here.
     */
    public AssistantDialog getLayoutDialog(Object srcView, AbstractEditor editor, Control control) {
        return null;
    }

    public boolean hasLayoutCellDialog() {
        return false;
    }

    public AssistantDialog getLayoutCellDialog(Object srcView, AbstractEditor editor, Control control) {
        return null;
    }
}
