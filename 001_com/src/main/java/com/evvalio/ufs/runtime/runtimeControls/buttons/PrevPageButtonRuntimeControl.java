/*
 * Defines a page's previous-page button by overriding hooks of EbaseButtonRuntimeControl, with an
 * EbaseButtonControlWriter fixed in the constructor. The enabled test scans every runtime page in
 * the designer, but reads the user's page wrapper at runtime.
 */
package com.evvalio.ufs.runtime.runtimeControls.buttons;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.controlWriters.buttons.EbaseButtonControlWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.TextReference;

public class PrevPageButtonRuntimeControl extends EbaseButtonRuntimeControl {

    public PrevPageButtonRuntimeControl(RuntimePage runtimePage, Control control) {
        super(runtimePage, control);
        setWriters(new EbaseButtonControlWriter());
    }

    @Override
    public String getHtmlName() {
        // The letter 'P' sets this button's HTML name apart from the restore ('R') and save ('S')
        // buttons, which are built the same way.
        return HTMLNames.makePageHTMLName('P', false);
    }

    @Override
    public String getAlternateText(EbasePageInfo pageInfo) throws FormException {
        return pageInfo.getFormWrapper().getSystemText(SystemText.PREV_PAGE_TEXT_ID);
    }

    /**
     * In the designer the button is enabled when some page names this page as its next page;
     * at runtime when a previous page exists and the button is not hidden.
     */
    @Override
    public boolean isButtonEnabled(EbasePageInfo pageInfo) {
        if (pageInfo.getFormEngine().isDesigner()) {
            int thisId = this.getPage().getPageId();
            // Returns true at the first page whose next page is this one. Pages without a Page
            // object are skipped, so no match, or no pages at all, gives false.
            for (RuntimePage rtPage : getRuntimeForm().getRuntimePages()) {
                Page page = rtPage.getPage();
                if (page != null) {
                    if (page.getNextPageId() == thisId) return true;
                }
            }
            return false;
        } else {
            RuntimePageWrapper page = getPageWrapper(pageInfo.getUserForm());
            // A null previous-page id disables the button whatever the hidden flag says.
            return (page.getPreviousPageId() != null) && (!page.isPreviousPageButtonHidden());
        }
    }

    @Override
    public String getButtonText(EbasePageInfo pageInfo) throws FormException {
        // Takes text reference 5 of the user's current page rather than of this control's own
        // page.
        TextReference textRef = pageInfo.getUserForm().getCurrentPage().getTextReference(5);
        return pageInfo.getFormWrapper().getText(textRef);
    }

    @Override
    public boolean doOptionalValidation() {
        return false;
    }

    @Override
    public String getSubControlName() {
        return "PrevPage".toUpperCase();
    }
}
