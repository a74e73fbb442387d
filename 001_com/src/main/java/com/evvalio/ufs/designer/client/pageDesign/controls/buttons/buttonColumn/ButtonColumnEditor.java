/*
 * Lets the designer edit a button column's texts by double-clicking. A press or a release with a
 * click count of 2 opens a text dialog. The dialog targets the header text when the clicked
 * sub-control is COLUMNHEADER, and the button text otherwise. Any other click is passed on to
 * BaseEditor.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.buttonColumn;

import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.BaseEditor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.runtime.controls.buttons.ButtonColumnControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.awt.event.MouseEvent;
import java.text.MessageFormat;

/**
 * Updates button text and column header text on double-click.
 */
public class ButtonColumnEditor extends BaseEditor {

    public ButtonColumnEditor(DesignerControl control, PageModel model) {
        super(control, model);
    }

    public boolean mouseReleased(String subCtrl, MouseEvent e, FlyingView view) {
        // Both the press and the release handlers check the click count, and each returns true
        // without calling the base handler when it handles the click.
        if (e.getClickCount() == 2) {
            handleDoubleClick(view, subCtrl);
            return true;
        }
        return super.mouseReleased(subCtrl, e, view);
    }

    public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView view) {
        if (e.getClickCount() == 2) {
            handleDoubleClick(view, subCtrl);
            return true;
        }
        return super.mousePressed(subCtrl, e, view);
    }

    private void handleDoubleClick(FlyingView view, String subCtrl) {
        // Any other sub-control name, including null, leads to the button text dialog.
        if ("COLUMNHEADER".equals(subCtrl)) {
            doSetColumnText(view);
        } else {
            doSetText(view);
        }
    }

    private void doSetText(FlyingView view) {
        String dialogText = MessageFormat.format("Set button text for {0}", control.getCtrl());
        // The control is cast to ButtonColumnControl. The text reference id is read from the
        // button text property and passed, with the prompt, to the inherited doSetText overload.
        int textRefId = EBValueUtil.getTextRefId(((ButtonColumnControl) control).getControlProperties().getButtonText());
        doSetText(view, textRefId, dialogText);
    }

    private void doSetColumnText(FlyingView view) {
        String dialogText = MessageFormat.format("Set column header text for {0}", control.getCtrl());
        // Works the same way as the button text dialog, but reads the reference id from the header
        // text property.
        int textRefId = EBValueUtil.getTextRefId(((ButtonColumnControl) control).getControlProperties().getHeaderText());
        doSetText(view, textRefId, dialogText);
    }
}
