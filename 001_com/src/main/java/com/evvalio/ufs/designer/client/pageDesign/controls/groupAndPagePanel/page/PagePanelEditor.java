/*
 * Opens the text editor dialog when the header, information or trailer area of a page panel is
 * double-clicked. It does not read ids from control properties; each area maps to a fixed text id.
 * The dialog is bound to the page of the current page model, and the page's linked state helps
 * decide read-only mode.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.page;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerEditor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.designer.client.texts.DesignerTextEditorDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.awt.event.MouseEvent;

public class PagePanelEditor extends ContainerEditor
{
    public PagePanelEditor(DesignerControl control, PageModel model)
    {
        super(control, model);
    }

    /**
     * Only a click count of exactly 2 opens the dialog; true is returned for every press.
     */
    @Override
    public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView view)
    {
        if (e.getClickCount() == 2)
            doSetText(subCtrl, view);
        return true;
    }

    /**
     * For example, "PAGE_INFO" gives the title "Set page information text" and id 2. Any other
     * name leaves -1, and the method returns before any dialog.
     */
    private void doSetText(String subCtrl, FlyingView view)
    {
        Page page = model.getPage();
        String title = null;
        int textRefId = -1;
        // the page header, info and trailer texts have the fixed ids 1, 2 and 3
        if (StringUtil.areStringsEqual("PAGE_TITLE", subCtrl))
        {
            title = "Set page header text";
            textRefId = 1;
        } 
        else if (StringUtil.areStringsEqual("PAGE_INFO", subCtrl))
        {
            title = "Set page information text";
            textRefId = 2;
        } 
        else if (StringUtil.areStringsEqual("PAGE_TRAILER", subCtrl))
        {
            title = "Set page trailer text";
            textRefId = 3;
        }
        
        if (textRefId == -1)
            return;

        try
        {
            StandaloneUFSComponent form = model.getComponentModel().getComponent();
            // Read-only when the component editor is read-only or the page is linked; the panel
            // control's own linked state is not consulted.
            boolean readOnly = model.getComponentModel().getComponentEditor().isReadOnlyComponent() || page.isLinkedComponent();
            // The page, not the panel control, is passed as the owner of the edited text.
            new DesignerTextEditorDialog(model.getComponentModel().getFormWrapper(), textRefId, title, form.getComponentTextsManager(), DesignerApplet.APPLET.getUserLanguageId(), view.getComponentEditor(), view, readOnly, page,false).showModal();
        } 
        catch (FormException fe)
        {
            // A FormException is shown as an error message with no parent window and is not
            // rethrown.
            DesignerHelper.displayErrorMessage(null, fe.getMessage());
        }
    }
}
