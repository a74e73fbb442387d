/*
 * Defines the restore button by overriding hooks of EbaseButtonRuntimeControl, with an
 * EbaseButtonControlWriter fixed in the constructor. Its enabled test reads the form definition
 * and the user's FormUserState. At runtime it also reads the session's presentation attributes.
 */
package com.evvalio.ufs.runtime.runtimeControls.buttons;

import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.buttons.EbaseButtonControlWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.TextReference;

public class RestoreButtonRuntimeControl extends EbaseButtonRuntimeControl {

    public RestoreButtonRuntimeControl(RuntimePage runtimePage, Control control) {
        super(runtimePage, control);
        setWriters(new EbaseButtonControlWriter());
    }

    @Override
    public String getHtmlName() {
        return HTMLNames.makePageHTMLName('R', false);
    }

    @Override
    public String getAlternateText(EbasePageInfo pageInfo) throws FormException {
        return pageInfo.getFormWrapper().getSystemText(SystemText.RESTORE_TEXT_ID);
    }

    /**
     * Restore is only offered on the form's first page; at runtime it also needs saved work
     * and a browser with cookies enabled.
     */
    @Override
    public boolean isButtonEnabled(EbasePageInfo pageInfo) {
        Form form = pageInfo.getUserForm().getForm();
        FormUserState formUserState = pageInfo.getUserForm();
        // In the designer, pages are matched by their ids. The runtime branch instead compares
        // page objects with ==, so there the current page must be the very object returned by
        // form.getFirstPage().
        if (pageInfo.getFormEngine().isDesigner()) {
            if (form == null) return false;
            return ((form.isSaveRestore())
                    && (form.getFirstPageId() == formUserState.getCurrentPage().getPageId()));
        } else {
            // This can be null, and pa is tested before its browser attributes are read, so a
            // missing value disables the button rather than throwing.
            PresentationAttributes pa = EbaseSession.getPresentationAttributes();
            return (form.isSaveRestore()&
            		(!formUserState.isRestoreButtonHidden()) &&
                    (formUserState.getCurrentPage() == form.getFirstPage()) &&
                    formUserState.isSavedWork() &&
                    (pa != null) &&
                    (pa.getBrowserAttributes().isCookiesEnabled()));
        }
    }

    @Override
    public String getButtonText(EbasePageInfo pageInfo) throws FormException {
        Form form = pageInfo.getUserForm().getForm();
        // Without a form, the label is the empty string and no text lookup is made.
        if (form == null) return "";
        // The restore label uses the form's text reference 5, the save button uses reference 4,
        // and the previous-page button uses reference 5 of the current page.
        TextReference textRef = form.getTextReference(5);
        return pageInfo.getFormWrapper().getText(textRef);
    }

    @Override
    public String getSubControlName() {
        return "Restore".toUpperCase();
    }

    @Override
    public boolean doOptionalValidation() {
        return false;
    }
}
