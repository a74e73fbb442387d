package com.evvalio.ufs.designer.client.pageDesign.controls.texts;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableAddControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableDeleteControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.texts.propertySets.TextPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.texts.styleAssistant.TextStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.texts.DesignerTextEditorDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.texts.TextControl;
import com.evvalio.ufs.runtime.controls.texts.TextControlProperties;

/**
 * Plugin that connects the Text control to the designer: its property loader, editor, undoable add
 * and delete edits, styling assistant and property set dialog.
 */
public class TextControlPlugin extends BaseControlPlugin {

    /**
     * Label passed to both the add and the delete edit, so both describe the control the same way.
     */
    private static final String CONTROL_NAME = "Text";

    public TextControlPlugin() {
        super();
    }

    /**
     * This method returns the new instance of TextControlPropertiesLoader
     */
    @Override
    public ControlPropertiesLoader makeControlPropertiesLoader() {
        return new TextControlPropertiesLoader();
    }

    /**
     * This method returns the control editor for the given control in the PageModel
     * @param control An modifiable view of control
     * @param pageModel The pageModel which contains the specified control
     * @return TextControlEditor the Editor for the control
     */
    @Override
    public Editor makeControlEditor(DesignerControl control, PageModel pageModel) {
        return new TextControlEditor(control, pageModel);
    }

    /**
     * It returns the DeleteControlEdit that is needed to delete this control.
     * @param pageModel PageModel contains the control to be deleted
     * @param control  control that this undo action will undo.
     * @param srcView the source of action 
     * @param notifyChange whether the change is notified
     * @return BaseUndoableDeleteControlEdit UndoableDeleteControl
     */
    @Override
    public Edit createDeleteControlEdit(PageModel pageModel, Control control, Object srcView, boolean notifyChange){
        // The page id fixes which page the delete edit removes the control from.
        return new BaseUndoableDeleteControlEdit(pageModel.getComponentModel(), pageModel.getPage().getPageId(), control, srcView, CONTROL_NAME, notifyChange);
    }

    /**
     * Creating a text control first asks the user for its text. The result is null if the dialog
     * produces no text edit or a FormException occurs, and then no control is added. Otherwise one
     * compound edit holds the text edit and the add edit, so they are undone together.
     */
    @Override
    public Edit createNewControlEdit(PageModel pageModel, Control control, String destinationCtrl, String beforeCtrl, Object intialEditContext) {
        ComponentEditor editor = pageModel.getComponentModel().getComponentEditor();
        StandaloneUFSComponent component = editor.getComponent();
        // The cast requires a TextControl; any other control type throws ClassCastException.
        TextControlProperties props = ((TextControl) control).getControlProperties();

        EbaseCompoundEdit compoundEdit = null;
        try {
            DesignerTextEditorDialog dlg = new DesignerTextEditorDialog(pageModel.getComponentModel().getFormWrapper(), EBValueUtil.getTextRefId(props.getText()),
                    "Create new text control", component.getComponentTextsManager(),
                    DesignerApplet.APPLET.getUserLanguageId(), editor, intialEditContext,
                    false, control, true);
            // The text edit is read only after the modal dialog returns.
            dlg.showModal();

            Edit textEdit = dlg.getTextEdit();
            if (textEdit != null) {
                compoundEdit = new EbaseCompoundEdit("Control " + control.getCtrl() + " added");
                BaseUndoableAddControlEdit addEdit = new BaseUndoableAddControlEdit(pageModel.getComponentModel(),
                        pageModel.getPage().getPageId(), control, destinationCtrl, beforeCtrl, intialEditContext, CONTROL_NAME);
                // The text edit goes in before the add edit, so the text comes ahead of the
                // control that refers to it.
                compoundEdit.addEdit(textEdit);
                compoundEdit.addEdit(addEdit);
            }
        } catch (FormException exception) {
            // The error is shown with no parent window. compoundEdit stays null, so the caller
            // receives no edit.
            DesignerHelper.displayErrorMessage(null, exception.getMessage());
        }
        return compoundEdit;
    }


    /**
     * This method returns TextStylingAssistantDialog to get Styling Assistant Dialog to set the styling Properties.
     */
    @Override
    public AssistantDialog getStylingAssistantDialog(Object intialEditContext, AbstractEditor editor, Control control) {
        return new TextStylingAssistantDialog(intialEditContext, editor, control);
    }

    /**
     * This method  is used to specify whether TextPropertyForm is available for the type of control
     * or not.
     */
    @Override
    public boolean isStylingAssistantDialogAvailable(Control control) {
        // Always true for text controls, whatever control is passed.
        return true;
    }

    /**
     * Get a suitable control property set dialog for the control
     *
     */
    @Override
    public ControlPropertySetDialog getControlPropertySetDialog(Object intialEditContext, ComponentEditor componentEditor, Control[] editedControl, boolean copy) throws PageContentsException {
        return new TextPropertySetDialog(componentEditor, editedControl, intialEditContext, copy);
    }
}
