/*
 * Editor for the finish button, whose text is reference id 3 held by the page's form. The static
 * helpers let other code get the same title and the form's finish text reference without an editor
 * instance.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.texts.TextContainer;
import com.evvalio.ufs.texts.TextReference;

public class FinishButtonEditor extends EbaseButtonEditor {


    public FinishButtonEditor(DesignerControl control, PageModel model) {
        super(control, model);
    }

    public static TextReference getTextReference(PageModel pageModel) {
        Page currentPage = pageModel.getPage();
        Form form = currentPage.getForm();

        // Returns null when the current page has no form.
        return (form == null) ? null : form.getFinishButtonTextReference();
    }

    TextContainer getTextContainer(Page page, String subCtrl) {
        // Returns the page's form for any sub-control, and when that is null the base editor opens
        // no dialog.
        return page.getForm();
    }

    int getTextRefId(String subCtrl) { return 3; }

    protected String getTitleDescription(String subCtrl) {
        return getTitleDescription();
    }

    public static String getTitleDescription() {
        return "Set finish button text";
    }
}
