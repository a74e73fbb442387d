/*
 * Defines the save button by overriding hooks of EbaseButtonRuntimeControl, with an
 * EbaseButtonControlWriter fixed in the constructor. In the designer, only the form's save/restore
 * setting decides whether it is enabled. At runtime the user's hidden flag and browser cookie
 * support also count.
 */
package com.evvalio.ufs.runtime.runtimeControls.buttons;

import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.buttons.EbaseButtonControlWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.TextReference;

public class SaveButtonRuntimeControl extends EbaseButtonRuntimeControl {

    public SaveButtonRuntimeControl(RuntimePage runtimePage, Control control) {
        super(runtimePage, control);
        setWriters(new EbaseButtonControlWriter());
    }

    @Override
    public String getHtmlName() {
        return HTMLNames.makePageHTMLName('S', false);
    }

    @Override
    public String getAlternateText(EbasePageInfo pageInfo) throws FormException {
        return pageInfo.getFormWrapper().getSystemText(SystemText.SAVE_TEXT_ID);
    }

    /**
     * At runtime saving also needs the button not hidden and a browser with cookies enabled.
     */
    @Override
    public boolean isButtonEnabled(EbasePageInfo pageInfo) {
        Form form = pageInfo.getUserForm().getForm();
        if (pageInfo.getFormEngine().isDesigner()) {
            // Unlike restore, save is not limited to the first page, and a null form simply
            // disables the button.
            return (form != null) && form.isSaveRestore();
        } else {
            PresentationAttributes pa = EbaseSession.getPresentationAttributes();
            // The && chain stops at the first false term, so cookie support is read only when
            // presentation attributes exist.
            return (form.isSaveRestore() &&
                    (!(pageInfo.getUserForm()).isSaveButtonHidden()) &&
                    (pa != null) && (pa.getBrowserAttributes()).isCookiesEnabled());
        }
    }

    @Override
    public String getButtonText(EbasePageInfo pageInfo) throws FormException {
        Form form = pageInfo.getUserForm().getForm();
        // Without a form, the label is the empty string and no text lookup is made.
        if (form == null) return "";
        TextReference textRef = form.getTextReference(4);
        return pageInfo.getFormWrapper().getText(textRef);
    }

    @Override
    public boolean doOptionalValidation() {
        return false;
    }

    @Override
    public String getSubControlName() {
        return "Save".toUpperCase();
    }
}
