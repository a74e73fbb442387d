/*
 * Page-level commit button, enabled only when the next page is the final page and the user's
 * commit button is not hidden. Its visible text comes from the form's text reference, and its
 * alternate text comes from the system commit text.
 */
package com.evvalio.ufs.runtime.runtimeControls.buttons;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.controlWriters.buttons.EbaseButtonControlWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.TextReference;

public class FinishButtonRuntimeControl extends EbaseButtonRuntimeControl
{


    public FinishButtonRuntimeControl(RuntimePage runtimepage, Control control)
    {
        super(runtimepage, control);
        setWriters(new EbaseButtonControlWriter());
    }

    public String getHtmlName()
    {
        return HTMLNames.makePageHTMLName('C', false);
    }

    public String getAlternateText(EbasePageInfo ebasepageinfo)
        throws FormException
    {
        return ebasepageinfo.getFormWrapper().getSystemText(SystemText.COMMIT_TEXT_ID);
    }

    public boolean isButtonEnabled(EbasePageInfo ebasepageinfo)
    {
        FormUserState formuserstate = ebasepageinfo.getUserForm();
        RuntimePageWrapper runtimepagewrapper = formuserstate.getRuntimeFormWrapper().getCurrentPage();
        // For example, a final next page with commit not hidden gives true, while either condition
        // failing gives false.
        if (runtimepagewrapper.isNextPageFinalPage() && !formuserstate.isCommitButtonHidden())
            return true;
        else
            return false;
    }

    public String getButtonText(EbasePageInfo ebasepageinfo)
        throws FormException
    {
        Form form = ebasepageinfo.getUserForm().getForm();
        // With no form, the button text is an empty string rather than an exception.
        if (form == null)
        {
            return "";
        } else
        {
            TextReference textreference = form.getTextReference(3);
            return ebasepageinfo.getFormWrapper().getText(textreference);
        }
    }

    public String getSubControlName()
    {
        // Returns "COMMIT", the upper-cased FINISH type string.
        return "Commit".toUpperCase();
    }
}
