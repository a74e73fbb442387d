/*
 * Plugs the button control into the page designer by handing out its editor, its properties
 * loader, the undoable add and delete edits, the styling assistant dialog and the property set
 * dialog. The add and delete edits are built from the page model's component model and the current
 * page id, and both carry the label "Button". Before the styling assistant shows a control, the
 * plugin also gives it local button text so the preview has something to display.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableAddControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableDeleteControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.propertySet.ButtonPropertySet;
import com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant.ButtonStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.buttons.ButtonControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.texts.SimpleText;

/**
 * This is the button plugin.
 */
public class ButtonPlugin extends BaseControlPlugin {

    /**
     * Label passed to both undoable edits so that the add and delete entries name the control
     * type.
     */
    private static final String CONTROL_NAME = "Button";

    /**
     * The deletion is wrapped in an undoable edit scoped to the current page, and notifyChange is
     * passed through unchanged.
     */
    public Edit createDeleteControlEdit(PageModel pageModel, Control controlToDelete,
            Object srcView, boolean notifyChange) {
        return new BaseUndoableDeleteControlEdit(pageModel.getComponentModel(),
                pageModel.getPage().getPageId(), controlToDelete, srcView, CONTROL_NAME, notifyChange);
    }

    /**
     * The new control is placed in destination ahead of the control named beforeControlName, with
     * both values passed to the edit as given.
     */
    public Edit createNewControlEdit(PageModel pageModel, Control newControl,
            String destination, String beforeControlName, Object srcView) {
        return new BaseUndoableAddControlEdit(pageModel.getComponentModel(),
                pageModel.getPage().getPageId(), newControl, destination, beforeControlName,
                srcView, CONTROL_NAME);
    }

    public Editor makeControlEditor(DesignerControl control, PageModel model) {
        return new ButtonEditor(control, model);
    }

    public ControlPropertiesLoader makeControlPropertiesLoader() {
        return new BaseButtonPropertiesLoader();
    }

    /**
     * Always true, so the styling assistant is offered for every button control.
     */
    public boolean isStylingAssistantDialogAvailable(Control control) {
        return true;
    }

    public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor,
            Control control) {
        return new ButtonStylingAssistantDialog(srcView, editor, control);
    }

    /**
     * The same ButtonPropertySet dialog serves both copy and non-copy use, chosen by the copy
     * flag.
     */
    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView,
            ComponentEditor editor, Control[] controls, boolean copy)
            throws PageContentsException {
        return new ButtonPropertySet(editor, controls, srcView, copy);
    }

    public void configureControlForStylingAssistant(Control control) {
        // The inherited configuration runs first, and the button text is then overwritten with the
        // local value "Button".
        super.configureControlForStylingAssistant(control);

        // give it some button text
        ButtonControlProperties props = (ButtonControlProperties) control.getControlProperties();
        EBValueUtil.setToLocalValue(props.getButtonText(), new SimpleText("Button"));
    }
}
