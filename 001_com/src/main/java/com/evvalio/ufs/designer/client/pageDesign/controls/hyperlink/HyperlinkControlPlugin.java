/*
 * Plugs the hyperlink control into the page designer by handing out its properties loader, editor,
 * property-set dialog and styling assistant dialog. Adding a new hyperlink first opens a modal
 * text editor for the link text. Only when that dialog yields a text edit is the text edit bundled
 * with the add-control edit into one compound edit, so the text and the new control go into the
 * editor as a single step. The styling assistant is always offered, and its sample control is
 * given local link text after the base configuration.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.hyperlink;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableAddControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.hyperlink.propertySets.HyperlinkControlPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.hyperlink.stylingAssistant.HyperlinkControlStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.hyperlink.HyperlinkEditor;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.texts.DesignerTextEditorDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkControl;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.texts.SimpleText;

public class HyperlinkControlPlugin extends BaseControlPlugin {

    /**
     * Name handed to BaseUndoableAddControlEdit for the control being added.
     */
    private static final String CONTROL_NAME = "Hyperlink";

    public ControlPropertiesLoader makeControlPropertiesLoader() {
        return new HyperlinkControlPropertiesLoader();
    }

    public Editor makeControlEditor(DesignerControl ctrl, PageModel model) {
        return new HyperlinkEditor(ctrl, model);
    }

    /**
     * Returns null when the text dialog produces no text edit or when building or showing it fails
     * with a FormException, so in those cases no add edit exists and callers must be ready for
     * null.
     */
    public Edit createNewControlEdit(PageModel model, Control control, String destinationCtrl, String beforeCtrl, Object srcView) {
        EbaseCompoundEdit edit;
        ComponentEditor editor = model.getComponentModel().getComponentEditor();
        StandaloneUFSComponent component = editor.getComponent();
        // The cast requires the incoming control to be a HyperlinkControl; any other Control type
        // throws ClassCastException before the dialog opens.
        HyperlinkControlProperties hyperlinkControlProperties = ((HyperlinkControl) control).getControlProperties();

        edit = null;

        try {
            // The dialog edits the text referenced by the control's text property id, in the
            // current user's language, against the component's text manager.
            DesignerTextEditorDialog dia = new DesignerTextEditorDialog(model.getComponentModel().getFormWrapper(),
                    EBValueUtil.getTextRefId(hyperlinkControlProperties.getText()),
                    "Create new hyperlink control", component.getComponentTextsManager(),
                    DesignerApplet.APPLET.getUserLanguageId(), editor, srcView, false,
                    control, true);

            dia.showModal();

            Edit textEdit = dia.getTextEdit();
            // A null text edit means the user left the dialog without producing text, and the
            // control is then not added at all.
            if (textEdit != null) {
                edit = new EbaseCompoundEdit("Control " + control.getCtrl() + " added");
                BaseUndoableAddControlEdit addEdit;
                addEdit = new BaseUndoableAddControlEdit(model.getComponentModel(),
                        model.getPage().getPageId(), control, destinationCtrl,
                        beforeCtrl, srcView, CONTROL_NAME);
                // The text edit is placed ahead of the add-control edit, so the compound edit
                // holds them in that order under one "Control ... added" name.
                edit.addEdit(textEdit);
                edit.addEdit(addEdit);
            }
        } catch (FormException e) {
            // The failure is shown in an error dialog rather than thrown, so the caller learns of
            // it only through the returned edit.
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }

        return edit;
    }

    public ControlPropertySetDialog getControlPropertySetDialog(
            Object srcView, ComponentEditor editor, Control[] controls, boolean copy) throws PageContentsException {
        return new HyperlinkControlPropertySetDialog(editor, controls, srcView, copy);
    }

    public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control) {
        return new HyperlinkControlStylingAssistantDialog(srcView, editor, control);
    }

    /**
     * Hyperlinks offer the styling assistant for every control, whatever its settings.
     */
    public boolean isStylingAssistantDialogAvailable(Control control) {
        return true;
    }

    /**
     * The base configuration runs first, so the local text set below is applied after it and is
     * what the sample control shows.
     */
    public void configureControlForStylingAssistant(Control control) {
        super.configureControlForStylingAssistant(control);
        HyperlinkControl hyperlinkControl = (HyperlinkControl) control;

        // Give the sample control some visible link text
        EBValueUtil.setToLocalValue(
                hyperlinkControl.getControlProperties().getText(), new SimpleText("A Hyperlink"));
    }
}
