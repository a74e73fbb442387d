/*
 * Plugs the column layout into the page designer. It makes a ColumnLayoutEditor for a container on
 * a page. It reports that both a layout dialog and a per-cell dialog exist, and returns a new
 * ColumnLayoutDialog or ColumnLayoutCellDialog on every call.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.column;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.pageDesign.LayoutEditor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.layouts.BaseLayoutPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;

public class ColumnLayoutPlugin extends BaseLayoutPlugin {

    public LayoutEditor makeLayoutEditor(ContainerControl control, PageModel model) {
        return new ColumnLayoutEditor(control, model);
    }

    /**
     * Pairs with getLayoutDialog; returning true tells callers that the dialog below can be
     * requested.
     */
    public boolean hasLayoutDialog() {
        return true;
    }

    public AssistantDialog getLayoutDialog(Object srcView, AbstractEditor editor, Control control) {
        return new ColumnLayoutDialog(srcView, editor, control);
    }

    /**
     * Pairs with getLayoutCellDialog in the same way for the per-cell dialog.
     */
    public boolean hasLayoutCellDialog() {
        return true;
    }

    public AssistantDialog getLayoutCellDialog(Object srcView, AbstractEditor editor, Control control) {
        return new ColumnLayoutCellDialog(srcView, editor, control);
    }
}
