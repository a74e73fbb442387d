/*
 * Page-level next-page button, disabled when it is hidden for the page or when the next page is
 * the final page. Its visible text comes from the current page's text reference, and its alternate
 * text comes from the system next-page text.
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

public class NextPageButtonRuntimeControl extends EbaseButtonRuntimeControl
{


    public NextPageButtonRuntimeControl(RuntimePage runtimepage, Control control)
    {
        super(runtimepage, control);
        setWriters(new EbaseButtonControlWriter());
    }

    public String getHtmlName()
    {
        return HTMLNames.makePageHTMLName('N', false);
    }

    public String getAlternateText(EbasePageInfo ebasepageinfo)
        throws FormException
    {
        return ebasepageinfo.getFormWrapper().getSystemText(SystemText.NEXT_PAGE_TEXT_ID);
    }

    public boolean isButtonEnabled(EbasePageInfo ebasepageinfo)
    {
        RuntimePageWrapper runtimepagewrapper = getPageWrapper(ebasepageinfo.getUserForm());
        // Complements FinishButtonRuntimeControl: whenever isNextPageFinalPage is true this
        // returns false, which is the case where the finish button can be enabled.
        return !runtimepagewrapper.isNextPageButtonHidden() && !runtimepagewrapper.isNextPageFinalPage();
    }

    public String getButtonText(EbasePageInfo ebasepageinfo)
        throws FormException
    {
        // Text is read from the current page rather than from the form, unlike the finish button.
        Page page = ebasepageinfo.getUserForm().getCurrentPage();
        TextReference textreference = page.getTextReference(4);
        return ebasepageinfo.getFormWrapper().getText(textreference);
    }

    public String getSubControlName()
    {
        // Returns "NEXTPAGE", the upper-cased NEXTPAGE type string.
        return "NextPage".toUpperCase();
    }
}
