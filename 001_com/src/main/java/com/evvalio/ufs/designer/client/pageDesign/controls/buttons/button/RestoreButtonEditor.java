/*
 * Edits the restore button text, which lives on the page's form rather than on the page. The
 * static getTextReference reads that text through the form, and the instance hooks give the form
 * as the text container and 5 as the text id.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.texts.TextContainer;
import com.evvalio.ufs.texts.TextReference;

public class RestoreButtonEditor extends EbaseButtonEditor {

    public RestoreButtonEditor(DesignerControl control, PageModel model) {
        super(control, model);
    }

    public static TextReference getTextReference(PageModel model) {
        Form form = model.getPage().getForm();
        // A page with no form yields null here instead of throwing a NullPointerException.
        return form == null ? null : form.getRestoreButtonTextReference();
    }

    TextContainer getTextContainer(Page page, String subCtrl) {
        return page.getForm();
    }

    int getTextRefId(String subCtrl) {
        // The previous-page button also uses 5, but with the page as its container rather than the
        // form.
        return 5;
    }

    @Override
    protected String getTitleDescription(String subCtrl) {
        // subCtrl is ignored, so the title is always the fixed text below.
        return getTitleDescription();
    }

    static public String getTitleDescription() {
        return "Set restore button text";
    }

}
