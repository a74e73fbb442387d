/*
 * Sets a layout property on a control through ControlPropertyEdit and then tells the owning page
 * model that the control's layout changed.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;

public class LayoutPropertyEdit extends ControlPropertyEdit {
    public LayoutPropertyEdit() {
    }

    public LayoutPropertyEdit(Object sourceView, AbstractEditor editor, Control control, String propertyPath, EBValueData value) {
        super(sourceView, editor, control, propertyPath, value);
    }

    protected void setValue(Object value) {
        super.setValue(value);
        PageModel model = findPageModel();
        // When no page model is found, the value is still set but no layout notice is sent.
        if(model != null)
            model.controlLayoutChanged(getControl());
    }
}
