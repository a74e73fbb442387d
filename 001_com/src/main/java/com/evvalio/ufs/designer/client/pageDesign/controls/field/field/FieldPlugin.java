/*
 * Plugs the field control type into the page designer. Each method is a factory that the designer
 * calls to get field-specific editors, designer controls, property loaders, dialogs, context-menu
 * actions and undoable add/delete edits. Most methods just build the matching field class from
 * their arguments. getControlActions holds the real logic: it narrows a selection down to field
 * controls, then picks single-control or set/unset actions by how many remain. The add and delete
 * edits both read the page id through model.getPage(), so the model needs a current page before
 * either is called.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.field;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.fields.FieldDesignerControl;
import com.evvalio.ufs.designer.client.htmlElementProperties.assistantDialogs.FieldHtmlElementPropertiesDialog;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddFieldAndFieldControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteFieldControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.field.field.propertySet.FieldPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.field.field.stylingAssistant.FieldStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.SetHyperlinkControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.SetHyperlinkControlsAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.SetImmediateValidationControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.SetImmediateValidationControlsAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.SetMandatoryControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.SetMandatoryControlsAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.UnsetHyperlinkControlsAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.UnsetImmediateValidationControlsAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.UnsetMandatoryControlsAction;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import java.util.ArrayList;

public class FieldPlugin extends BaseControlPlugin {

    public Editor makeControlEditor(DesignerControl control, PageModel model) {
        return new FieldEditor(control, model);
    }

    /**
     * Builds the context-menu actions for the current selection. Non-field controls are dropped
     * first, so a selection of three controls where two are fields yields the six multi-control
     * actions for those two fields. Exactly one field gives three single-control actions. Two or
     * more give set/unset pairs for mandatory, immediate validation and hyperlink, with a
     * separator after the first two unset actions. A selection with no field controls returns
     * null, not an empty array.
     */
    public ControlAction[] getControlActions(Control[] controls, ComponentModel model,ControlView srcView) {
        BaseFieldControl[] fieldControls = filterControls(controls);
        if (!CollectionUtil.isEmptyOrNull(fieldControls)) {

            if (fieldControls.length == 1) {
                ControlAction mandAction = new SetMandatoryControlAction(fieldControls, model,srcView);
                ControlAction immAction = new SetImmediateValidationControlAction(fieldControls, model, srcView);
                ControlAction hyperAction = new SetHyperlinkControlAction(fieldControls, model, srcView);
                return new ControlAction[]{mandAction, immAction, hyperAction};
            } else {
                ControlAction setMandAction = new SetMandatoryControlsAction(fieldControls, model, srcView);
                ControlAction unsetMandAction = new UnsetMandatoryControlsAction(fieldControls, model, srcView);
                unsetMandAction.setRequiresSeparatorAfter(true);

                ControlAction setImmAction = new SetImmediateValidationControlsAction(fieldControls, model, srcView);
                ControlAction unsetImmAction = new UnsetImmediateValidationControlsAction(fieldControls, model, srcView);
                unsetImmAction.setRequiresSeparatorAfter(true);

                ControlAction setHyperlinkAction = new SetHyperlinkControlsAction(fieldControls, model, srcView);
                ControlAction unsetHyperlinkAction = new UnsetHyperlinkControlsAction(fieldControls, model, srcView);
                return new ControlAction[]{setMandAction, unsetMandAction, setImmAction, unsetImmAction, setHyperlinkAction, unsetHyperlinkAction};
            }
        }
        return null;
    }

    /**
     * Keeps only BaseFieldControl instances, in selection order, and never returns null: a
     * selection with no fields gives an empty array. A null controls array throws
     * NullPointerException on iteration.
     */
    private BaseFieldControl[] filterControls(Control[] controls) {
        ArrayList<BaseFieldControl> filtered = new ArrayList<BaseFieldControl>();
        for (Control control : controls) {
            if (control instanceof BaseFieldControl) {
                filtered.add((BaseFieldControl) (control));
            }
        }
        return filtered.toArray(new BaseFieldControl[filtered.size()]);
    }

    public ControlPropertiesLoader makeControlPropertiesLoader() {
        return new FieldControlPropertiesLoader();
    }

    /**
     * Creates the undoable edit that adds both a new field and its field control to the page,
     * placed using destinationCtrl and beforeCtrl. The control must be a BaseFieldControl or the
     * cast throws ClassCastException. If building the edit throws FormException, the message is
     * shown in an error dialog and null is returned, so callers must handle a null edit.
     */
    public Edit createNewControlEdit(PageModel model, Control control, String destinationCtrl,
            String beforeCtrl, Object srcView) {
        try {
            int pageId = model.getPage().getPageId();
            return new AddFieldAndFieldControlEdit(model.getComponentModel(), pageId, (BaseFieldControl) control, destinationCtrl, beforeCtrl, srcView);
        } catch (FormException fe) {
            DesignerHelper.displayErrorMessage(null, fe.getMessage());
            return null;
        }
    }

    /**
     * Builds the edit that deletes the field control from the page whose id comes from the model's
     * current page. The edit receives the component model, that page id and the control cast to
     * BaseFieldControl.
     */
    public Edit createDeleteControlEdit(PageModel model, Control control,Object srcView,boolean notifyChange) {
        int pageId = model.getPage().getPageId();
        return new DeleteFieldControlEdit(model.getComponentModel(), pageId, (BaseFieldControl) control);
    }

    public DesignerControl makeDesignerControl(DesignerControls controls, Control control) {
        return new FieldDesignerControl(controls, control);
    }

    /**
     * Opens the property-set dialog for one or more field controls, passing copy through
     * unchanged; the dialog's constructor can throw PageContentsException.
     */
    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor,
            Control[] controls, boolean copy) throws PageContentsException {
        return new FieldPropertySetDialog(editor, controls, srcView, copy);
    }


    public AssistantDialog getStylingAssistantDialog(Object srcView,
            AbstractEditor editor, Control control) {
        return new FieldStylingAssistantDialog(srcView, editor, control);
    }

    /**
     * Return the HTML element properties dialog for the control.
     * @param srcView The source view
     * @param editor The source editor
     * @param control The control
     * @return the HTML element properties dialog for the control
     */
    public AssistantDialog getHtmlElementPropertiesDialog(Object srcView,
                                                          AbstractEditor editor,
                                                          Control control) {
        return new FieldHtmlElementPropertiesDialog(srcView, editor, control);

    }

    /**
     * Field controls always offer the styling assistant, whichever control is passed in.
     */
    public boolean isStylingAssistantDialogAvailable(Control control) {
        return true;
    }

}
