/*
 * Renders an HTML control by resolving its configured HTML text through the current form and
 * adding the result to the page output as is; when the text resolves to null or empty, nothing is
 * written.
 */
package com.evvalio.ufs.runtime.controlWriters.html;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controls.html.HTMLControlProperties;
import com.evvalio.ufs.texts.Txt;

/**
 * This class writes a HTML control.
 */
public class HTMLControlWriter extends AbstractControlWriter {

    /**
     * Creates a new HTMLControlWriter
     */
    public HTMLControlWriter() {
        super();
    }

    /**
     * @see com.evvalio.ufs.runtime.ControlWriter#writeControl
     */
    public void writeControl(EbasePageInfo context, RuntimeControl runtimeControl, ControlUserState controlState,
        InheritableProperties inheritedProperties, boolean writingInsideRow) throws ControlWriterException {

        // read control text from current runtime form:
        RuntimeFormWrapper formWrapper = context.getFormWrapper();
        HTMLControlProperties controlProperties =
            (HTMLControlProperties) runtimeControl.getControlProperties();

        // The property's runtime value for this control state goes through the form wrapper's
        // ignore-error text lookup, with null for both remaining arguments.
        String html = formWrapper.getText_ignoreError(
            controlProperties.getHtmlText().getRuntimeValue(controlState), null, null);
        // A null or empty result produces no output at all, so an unset HTML control adds nothing
        // to the page.
        if (!StringUtil.isStringNullOrEmpty(html)) {
            context.addText(html, false, false);
        }
    }

}
