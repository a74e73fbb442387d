/*
 * Designer editor for field controls that opens a text editing dialog when a part of the control
 * is double-clicked. mousePressed sends double clicks to doSetText, which picks the dialog title,
 * text reference id and text owner from the clicked part, then opens a modal
 * DesignerTextEditorDialog. The dialog is read-only when the component is read-only or the field
 * is linked.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.field;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.BaseEditor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.designer.client.texts.DesignerTextEditorDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.texts.TextContainer;

import java.awt.event.MouseEvent;
import java.text.MessageFormat;

public class FieldEditor extends BaseEditor {

    public FieldEditor(DesignerControl control, PageModel model) {
        super(control, model);
    }

    /**
     * A double click is handled here and returns true; every other press is passed to BaseEditor.
     */
    public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView view) {

        if (e.getClickCount() == 2) {
            doSetText(subCtrl, view);
            return true;
        }

        return super.mousePressed(subCtrl, e, view);
    }

    /**
     * Label and column header both edit text reference 1 on the field, info edits reference 2 on
     * the field, and the button edits the control's own buttonText reference. Any other part name
     * returns without opening a dialog.
     */
    public void doSetText(String subCtrl, FlyingView view) {
        BaseFieldControl control = (BaseFieldControl) control();
        FormField field = control.getFieldOrTable();
        String title;
        int textRefId;
        TextContainer textContainer;

        if (isLabel(subCtrl)) {
            title = MessageFormat.format("Set label text for control {0}", control.getCtrl());
            textRefId = 1;
            textContainer = field;
        } else if (isInfo(subCtrl)) {
            title = MessageFormat.format("Set information text for control {0}", control.getCtrl());
            textRefId = 2;
            textContainer = field;
        } else if (isButton(subCtrl)) {
            title = MessageFormat.format("Set button text for control {0}", control.getCtrl());
            textRefId = control.getControlSettings(BaseFieldControl.Properties.buttonText).textReferenceId();
            textContainer = control;
        } else if (isColumnHeader(subCtrl)) {
            title = MessageFormat.format("Set column header text for {0}", control.getCtrl());
            textRefId = 1;
            textContainer = field;
        } else
            return;

        StandaloneUFSComponent component = model.getComponentModel().getComponent();
        try {
            // Read-only is decided before the dialog opens, from the component editor and from
            // whether the field is linked.
            boolean readOnly = model.getComponentModel().getComponentEditor().isReadOnlyComponent() || field.isLinkedComponent();

            new DesignerTextEditorDialog(model.getComponentModel().getFormWrapper(), textRefId, title,
                    component.getComponentTextsManager(), DesignerApplet.APPLET
                            .getUserLanguageId(), view.getComponentEditor(), view, readOnly, textContainer, false).showModal();
        } catch (FormException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());

        }

    }

    /**
     * Part names are compared exactly against the fixed names used by the flying view.
     */
    private boolean isLabel(String subCtrl) {
        return StringUtil.areStringsEqual(subCtrl, "LABEL");
    }

    private boolean isInfo(String subCtrl) {
        return StringUtil.areStringsEqual(subCtrl, "INFO");
    }

    private boolean isButton(String subCtrl) {
        return StringUtil.areStringsEqual(subCtrl, "BUTTON");
    }

    private boolean isColumnHeader(String subCtrl) {
        return StringUtil.areStringsEqual(subCtrl, "COLUMNHEADER");
    }

    /**
     * The given part name is ignored, and the default click is always handled as if the label was
     * clicked.
     */
    public void doDefaultMouseClick(FlyingView flyingView, MouseEvent e, String subCtrl) {
        super.doDefaultMouseClick(flyingView, e, "LABEL");
    }
}
