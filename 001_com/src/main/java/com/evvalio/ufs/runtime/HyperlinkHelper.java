package com.evvalio.ufs.runtime;

import com.evvalio.html.pagewriter.html.InputWriter;
import com.evvalio.html.pagewriter.html.SpanWriter;
import com.evvalio.ufs.utility.jsScripting.JSGenerator;

/**
 * Writes out a hyper link button.  If UI is compatible with Javascript then
 * writes out an a link based hyperlink.  Otherwise writes out a input submit button based hyper
 */
@Deprecated

public class HyperlinkHelper {

    /**
     * First checks to see if this browser is compatible with javascript.  If it is then
     * writes out an a link based hyperlink.  Otherwise writes out a input submit button based hyper
     *
     * @param pageInfo
     * @param hyperlinkText
     * @param controlName
     * @param controlId
     * @param cssClass
     */
    public static void writeHyperlink(EbasePageInfo pageInfo, String hyperlinkText, String controlName, String controlId,
                                      String cssClass) {

        // Script-driven link when the page allows JavaScript; otherwise a plain submit button,
        // which works without scripts.
        boolean isJavascriptEnabled = pageInfo.isJavascriptEnabled();

        if (isJavascriptEnabled) {
            writeForJS(pageInfo, controlName, hyperlinkText, cssClass);
        } else {
            writeInputHyperLink(pageInfo, controlName, controlId, hyperlinkText, cssClass);
        }
    }

    private static void writeForJS(EbasePageInfo pageInfo,
                                   String controlName, String hyperlinkText, String cssClass) {
        // The link calls hyperlinkClicked with the control name as its argument.
        String href = JSGenerator.callMethod("javascript:hyperlinkClicked", controlName);
        // The span is opened before the link and closed by writeAfter, so the link is written
        // inside it.
        SpanWriter spanWriter = (SpanWriter) pageInfo.htmlSpanWriter().setCssClass(cssClass).write();

        // The focus handler calls disableReturnKey and the blur handler calls enableReturnKey, so
        // the two calls bracket the time the link has focus.
        pageInfo.htmlAWriter().setHref(href).setOnFocus("javascript:disableReturnKey()").
                setOnBlur("javascript:enableReturnKey()").setId(controlName).
                writeWrappedText(hyperlinkText, false, false);

        spanWriter.writeAfter();
    }

    private static void writeInputHyperLink(EbasePageInfo pageInfo,
                                            String controlName,
                                            String controlId,
                                            String hyperlinkText,
                                            String cssClass) {
        // A submit input named after the control, so the browser posts the name and the value with
        // the form.
        pageInfo.htmlInputWriter().setType(InputWriter.TYPE_SUBMIT)
                .setName(controlName)
                .setValue(hyperlinkText)
                .setId(controlId)
                .setCssClass(cssClass)
                .write();
    }

    private static void writeNetscapeButtonHyperlink(EbasePageInfo pageInfo,
                                                     String controlName,
                                                     String controlId,
                                                     String hyperlinkText,
                                                     String cssClass) {
    }

}
