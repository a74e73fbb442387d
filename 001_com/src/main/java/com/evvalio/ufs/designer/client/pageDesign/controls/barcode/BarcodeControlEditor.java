/*
 * Opens a text dialog for a barcode control when it is double-clicked in the page designer. A
 * press or a release with a click count of 2 triggers it and reports the event as handled, while
 * other clicks go to BaseEditor. The dialog text names the control's ctrl, and the text reference
 * id comes from the control's message property.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.barcode;

import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.BaseEditor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.runtime.controls.barcode.BarcodeControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.awt.event.MouseEvent;
import java.text.MessageFormat;

/**
 * @exclude
 */
@SuppressWarnings({"HardCodedStringLiteral"})
public class BarcodeControlEditor extends BaseEditor {
    // MessageFormat fills {0} with the control's ctrl name.
    private static final String BARCODE_TEXT = "Set barcode text for control {0}";

    public BarcodeControlEditor(DesignerControl control, PageModel model) {
        super(control, model);
    }

    @Override
    public boolean mouseReleased(String subCtrl, MouseEvent e,
                                 FlyingView view) {
        if (e.getClickCount() == 2) {
            doSetText(view);
            return true;
        }

        return super.mouseReleased(subCtrl, e, view);
    }

    @Override
    public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView view) {
        if (e.getClickCount() == 2) {
            doSetText(view);
            return true;
        }

        return super.mousePressed(subCtrl, e, view);
    }

    private void doSetText(FlyingView view) {
        String dialogText = MessageFormat.format(BARCODE_TEXT, control
                .getCtrl());
        // The cast requires the edited control to be a BarcodeControl; any other control throws
        // ClassCastException.
        int textRefId = EBValueUtil
                .getTextRefId(((BarcodeControl) control).getControlProperties()
                        .getMessage());
        doSetText(view, textRefId, dialogText);
    }
}
