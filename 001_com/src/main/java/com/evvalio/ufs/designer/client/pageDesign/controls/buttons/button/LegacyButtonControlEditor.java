/*
 * Editor for a legacy button control made of several sub-controls, where a double click on one
 * part opens the text dialog for that part. Three parallel lookups match the sub-control name,
 * ignoring case, against Save, Restore, PrevPage, NextPage and Commit. Save, Restore and Commit
 * texts sit in the page's form, while PrevPage and NextPage texts sit in the page itself. Titles
 * are borrowed from the matching single-button editors, with Commit using the finish button's
 * title.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.texts.TextContainer;

import java.awt.event.MouseEvent;

public class LegacyButtonControlEditor extends EbaseButtonEditor {


    public LegacyButtonControlEditor(DesignerControl control, PageModel model) {
        super(control, model);
    }

    /**
     * Each id pairs with the container chosen in getTextContainer, so the id is looked up in the
     * form or the page to match; for example "nextpage" gives 4 from the page.
     */
    protected int getTextRefId(String subCtrl) {
        if (!StringUtil.isStringNullOrEmpty(subCtrl)) {
            if (subCtrl.equalsIgnoreCase("Save")) {
                return 4;
            }
            else if (subCtrl.equalsIgnoreCase("Restore")) {
                return 5;
            }
            else if (subCtrl.equalsIgnoreCase("PrevPage")) {
                return 5;
            }
            else if (subCtrl.equalsIgnoreCase("NextPage")) {
                return 4;
            }
            else if (subCtrl.equalsIgnoreCase("Commit")) {
                return 3;
            }
        }
        // An unknown or empty name gives -1, which the base editor never uses because the
        // container lookup also fails for that name.
        return -1;
    }
    
    protected String getTitleDescription(String subCtrl) {
        if (!StringUtil.isStringNullOrEmpty(subCtrl)) {
            if (subCtrl.equalsIgnoreCase("Save")) {
                return SaveButtonEditor.getTitleDescription();
            }
            else if (subCtrl.equalsIgnoreCase("Restore")) {
                return RestoreButtonEditor.getTitleDescription();
            }
            else if (subCtrl.equalsIgnoreCase("PrevPage")) {
                return PrevPageButtonEditor.getTitleDescription();
            }
            else if (subCtrl.equalsIgnoreCase("NextPage")) {
                return NextPageButtonEditor.getTitleDescription();
            }
            else if (subCtrl.equalsIgnoreCase("Commit")) {
                return FinishButtonEditor.getTitleDescription();
            }
        }
        // Null for any name that matches none of the five.
        return null;
    }

    TextContainer getTextContainer(Page page, String subCtrl) {
        if (!StringUtil.isStringNullOrEmpty(subCtrl)) {
            if (subCtrl.equalsIgnoreCase("Save")) {
                return page.getForm();
            }
            else if (subCtrl.equalsIgnoreCase("Restore")) {
                return page.getForm();
            }
            else if (subCtrl.equalsIgnoreCase("PrevPage")) {
                return page;
            }
            else if (subCtrl.equalsIgnoreCase("NextPage")) {
                return page;
            }
            else if (subCtrl.equalsIgnoreCase("Commit")) {
                return page.getForm();
            }
        }
        // A null here stops the base editor from opening any dialog.
        return null;
    }

    /**
     * The empty override keeps the inherited default click handling from running for this control.
     */
    public void doDefaultMouseClick(FlyingView flyingView, MouseEvent e, String subCtrl) {
        // nothing
    }

}
