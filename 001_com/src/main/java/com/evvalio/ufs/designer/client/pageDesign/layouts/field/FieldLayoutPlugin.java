/*
 * Registers the field grid layout with the designer. It returns a FieldLayoutEditor for a
 * container and reports that both a layout dialog and a layout cell dialog exist. Every call to
 * makeLayoutEditor, getLayoutDialog or getLayoutCellDialog creates a new FieldLayoutEditor,
 * FieldLayoutDialog or FieldLayoutCellDialog for the given control.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.field;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.pageDesign.LayoutEditor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.layouts.BaseLayoutPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;

public class FieldLayoutPlugin extends BaseLayoutPlugin {

    public LayoutEditor makeLayoutEditor(ContainerControl control, PageModel model) {
        return new FieldLayoutEditor(control, model);
    }

    public boolean hasLayoutDialog() {
        return true;
    }
    
    public AssistantDialog getLayoutDialog(Object srcView, AbstractEditor editor, Control control) {
        return new FieldLayoutDialog(srcView, editor, control);
    }

    public boolean hasLayoutCellDialog() {
        return true;
    }

    public AssistantDialog getLayoutCellDialog(Object srcView, AbstractEditor editor, Control control) {
        return new FieldLayoutCellDialog(srcView, editor, control);
    }
}
