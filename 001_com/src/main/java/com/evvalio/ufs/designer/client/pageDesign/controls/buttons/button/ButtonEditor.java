/*
 * Opens a text dialog when a button control is double-clicked in the page designer, acting on a
 * double click seen at either press or release and passing every other mouse event to BaseEditor.
 * The dialog is titled with the control's getCtrl() value and edits the text reference held in the
 * button's button-text property.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.BaseEditor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.runtime.controls.buttons.ButtonControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.awt.event.MouseEvent;
import java.text.MessageFormat;

public class ButtonEditor extends BaseEditor {

    public ButtonEditor(DesignerControl control, PageModel model) {
        super(control, model);
    }

    public boolean mouseReleased(String subCtrl, MouseEvent e, FlyingView flyingView) {
        // Returning true after a double click skips the inherited release handling.
        if (e.getClickCount() == 2) {
            doSetText(flyingView);
            return true;
        }
        else {
            return super.mouseReleased(subCtrl, e, flyingView);
        }
    }

    public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView flyingView) {
        if (e.getClickCount() == 2) {
            doSetText(flyingView);
            return true;
        }
        else {
            return super.mousePressed(subCtrl, e, flyingView);
        }
    }

    private void doSetText(FlyingView flyingView) {
        // For example, if getCtrl() yields "Submit", the title reads "Set button text for control
        // Submit".
        String dialogText = MessageFormat.format("Set button text for control {0}",
                new Object[] {control.getCtrl()});
        // The designer control must be a ButtonControl, or this cast fails.
        int textRefId = EBValueUtil.getTextRefId(((ButtonControl) control).getControlProperties().getButtonText());

        this.doSetText(flyingView, textRefId, dialogText);
    }
}
