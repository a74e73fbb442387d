/*
 * Page-designer editor for the page container: a double-click opens a modal dialog for editing the
 * form header text, while every mouse press, whatever its click count, returns true.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.page;

import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerEditor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.designer.client.texts.DesignerTextEditorDialog;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.awt.event.MouseEvent;

public class EbasePageEditor extends ContainerEditor {

    private static final String SET_HEADER_TITLE = "Set form header text";

    public EbasePageEditor(DesignerControl control, PageModel model) {
        super(control, model);
    }


    @Override
    public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView view) {
        if (e.getClickCount() == 2)
            doSetText(view);
        return true;
    }


    private void doSetText(FlyingView view) {
        StandaloneUFSComponent component = model.getComponentModel().getComponent();
        // Only a Form has header text edited here; for any other component type the double-click
        // does nothing.
        if (component instanceof Form) {
            Form form = (Form) component;
            try {
                // The dialog gets the form's texts manager, the user's language from the applet
                // and the editor's read-only check for this form.
                new DesignerTextEditorDialog(model.getComponentModel().getFormWrapper(), 1,
                        SET_HEADER_TITLE, form.getComponentTextsManager(),
                        DesignerApplet.APPLET.getUserLanguageId(), view.getComponentEditor(), view,
                        model.getComponentModel().getEditor().isReadOnlyElement(form), form, false
                ).showModal();
            }
            catch (FormException fe) {
                // A failure building or showing the dialog is shown as an error message with no
                // parent rather than thrown to the caller.
                DesignerHelper.displayErrorMessage(null, fe.getMessage());
            }
        }
    }
}
