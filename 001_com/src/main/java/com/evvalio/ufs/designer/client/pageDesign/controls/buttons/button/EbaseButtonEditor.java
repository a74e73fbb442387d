/*
 * Base editor for buttons whose text lives in a text container on the page or its form rather than
 * on the control itself. A double click, caught on press or release, opens a modal text editor
 * dialog for the sub-control that was clicked. Subclasses decide, for each sub-control name, the
 * text reference id, the container that holds the text and the dialog title. Other mouse events
 * fall through to BaseEditor.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.BaseEditor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.designer.client.texts.DesignerTextEditorDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.texts.TextContainer;

import java.awt.event.MouseEvent;

public abstract class EbaseButtonEditor extends BaseEditor {

    public EbaseButtonEditor(DesignerControl control, PageModel model) {
        super(control, model);
    }

    public boolean mouseReleased(String subCtrl, MouseEvent e, FlyingView flyingView) {
        if (e.getClickCount() == 2) {
            // The clicked sub-control name is forwarded so subclasses can choose which text to
            // edit.
            doSetText(flyingView, subCtrl);
            return true;
        } else {
            return super.mouseReleased(subCtrl, e, flyingView);
        }
    }

    public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView flyingView) {
        if (e.getClickCount() == 2) {
            doSetText(flyingView, subCtrl);
            return true;
        } else {
            return super.mousePressed(subCtrl, e, flyingView);
        }
    }

    private void doSetText(FlyingView flyingView, String subCtrl) {
        StandaloneUFSComponent component = this.model.getComponentModel().getComponent();

        try {
            // A null or empty sub-control name opens no dialog.
            if (!StringUtil.isStringNullOrEmpty(subCtrl)) {
                // The dialog is read-only when the component editor marks the component read-only
                // or when the control belongs to a linked component.
                boolean readOnlyComponent = this.model.getComponentModel().getComponentEditor().isReadOnlyComponent() ||
                                            control.isLinkedComponent();
                String title = getTitleDescription(subCtrl);
                Page page = this.model.getPage();

                // When the subclass finds no container, for example a page without a form, no
                // dialog is shown.
                if (getTextContainer(page, subCtrl) != null) {
                    new DesignerTextEditorDialog(model.getComponentModel().getFormWrapper(),
                                                 getTextRefId(subCtrl),
                                                 title,
                                                 component.getComponentTextsManager(),
                                                 DesignerApplet.APPLET.getUserLanguageId(),
                                                 flyingView.getComponentEditor(),
                                                 flyingView,
                                                 readOnlyComponent,
                                                 getTextContainer(page, subCtrl),
                                                 false).showModal();
                }
            }
        } catch (FormException e1) {
            // A FormException raised while building or showing the dialog is reported as an error
            // message instead of being propagated.
            DesignerHelper.displayErrorMessage(null, e1.getMessage());
        }
    }

    /**
     * Subclasses map each sub-control name to its text id, container and title, and the three must
     * agree for the dialog to edit the right text.
     */
    abstract int getTextRefId(String subCtrl);
    abstract TextContainer getTextContainer(Page newPage, String subCtrl);
    abstract protected String getTitleDescription(String subCtrl);
}
