/*
 * Opens the styling assistant for the control behind the property set selected in a presentation
 * template tree. The view supplies both the selection and the editor that receives the edits. When
 * exactly one property set is selected, the control's plugin provides a dialog. The dialog is
 * shown modally, and its compiled edits are performed only on "OK". Ctrl+T is bound as the
 * accelerator.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantEditCompiler;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Action to invoke the templates styling assistant.
 *
 */


public class PresentationTemplateStylingAction extends BaseAction {
    /**
     * The tree view is both the source of the selection and the parent passed to the dialog. Its
     * editor performs the edits.
     */
    private PresentationTemplateTreeView view;

    /**
     * Constructor
     *
     * @param view the presentation template tree view
     */
    public PresentationTemplateStylingAction(PresentationTemplateTreeView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        Control control = null;
        // Only a selection of exactly one yields a control. A null list, an empty list or several
        // entries leave control null, and the action then does nothing.
        List<PropertySet> selected = view.getTree().getSelectedPropertySets();
        if (selected != null && selected.size() == 1) {
            // The single selected property set is cast to ControlPropertySet.
            control = ((ControlPropertySet)selected.get(0)).getControlPropertySet();
        }

        if (control != null) {
            ControlPlugin plugin = DesignerState.inst().getControlPlugin(control.getCtrlTypeId());
            AssistantDialog dialog = plugin.getStylingAssistantDialog(view, view.getEditor(), control);

            // When the plugin offers no dialog, the action returns with no edit.
            if (dialog == null) {
                return;
            }

            // The compiler is obtained before the modal dialog opens, and its edits are collected
            // once it closes.
            AssistantEditCompiler edits = dialog.useAssistantEditCompiler();
            String result = dialog.showModal();

            if (StringUtil.areStringsEqual(result, "OK")) {
                Edit changeEdits = edits.getAllEdits();

                // Edits are applied only when the compound edit actually contains changes.
                if (changeEdits != null && ((EbaseCompoundEdit)changeEdits).hasEdits()) {
                    view.getEditor().performEdit(changeEdits);
                }
            }
        }
    }

    /**
     * @return image file path
     */
    protected String getImageFile() {
        return "images/style.png";
    }


    /**
     * stops multiple selections
     */
    protected boolean supportsMultipleControlSelection() {
        return false;
    }


    /**
     * @return menu item text for this action
     */
    protected String getItemText() {
        return "Style";
    }


    /**
     * @return tool tip description for this action
     */
    protected String getTooltip() {
        return "Opens the Styling Assistant to style this control";
    }


    /**
     * add Keystroke.getKeyStroke('T', InputEvent.CTRL_MASK)
     *
     * @return KeyStroke
     */
    public static KeyStroke getKeyStroke() {
        // The stroke is Ctrl+T. Being static, it can be read without creating the action.
        return KeyStroke.getKeyStroke('T', InputEvent.CTRL_MASK);
    }


    /**
     * @return KeyStroke for this action
     */
    @Override
    protected KeyStroke getAccelerator() {
        return getKeyStroke();
    }


}
