/*
 * Renders the closing page of a form as a centred HTML table: an optional header text row, an
 * optional info text row, a spacer row, one row per final message held on the user's form state,
 * another spacer row, and a row holding a return button. writeControl calls the helpers in that
 * fixed order. Each row helper opens its tr and td with write plus increaseIndent and closes them
 * with decreaseIndent plus writeAfter, so the markup and indentation stay balanced only if
 * openTable runs first and closeTable last. Classes and styles come from the runtime form's
 * final-page settings, and a FormException raised while writing is rethrown as a
 * ControlWriterException.
 */
package com.evvalio.ufs.runtime.controlWriters.panels;

import com.evvalio.html.pagewriter.html.InputWriter;
import com.evvalio.html.pagewriter.html.TableWriter;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.BrowserInfo;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.UserMessage;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.texts.TextReference;

import java.util.ArrayList;
import java.util.Iterator;

public class FinalPagePanelWriter extends AbstractControlWriter
{
    public FinalPagePanelWriter()
    {
    }

    public void writeControl(EbasePageInfo pageInfo,
                             RuntimeControl rtc,
                             ControlUserState state,
                             InheritableProperties inheritedProperties,
                             boolean fill)
        throws ControlWriterException
    {
        try
        {
            // Opens the table and raises the indent that closeTable lowers again at the end.
            openTable(pageInfo);
            // Text types 8 and 9 share one row writer, and each row is skipped when its text is
            // null or empty, so either row may be missing from the output.
            writeTextRow(pageInfo, 8, pageInfo.getUserForm().getRuntimeHeadless().getFinalPageHeaderClass(), pageInfo.getUserForm().getRuntimeHeadless().getFinalPageHeaderStyle());
            writeTextRow(pageInfo, 9, pageInfo.getUserForm().getRuntimeHeadless().getFinalPageInfoClass(),   pageInfo.getUserForm().getRuntimeHeadless().getFinalPageInfoStyle());
            writeEmptyRow(pageInfo);
            // The messages sit between the two spacer rows; when there are none, the two spacer
            // rows are written back to back.
            writeFinalMessages(pageInfo);
            writeEmptyRow(pageInfo);
            writeReturnUrlButton(pageInfo);
            closeTable(pageInfo);
        }
        catch (FormException fe)
        {
            // Text lookups throw FormException, which is wrapped here so callers only have to
            // handle ControlWriterException.
            throw new ControlWriterException(fe);
        }
    }

    /**
     * Writes a row holding one cell that contains only a non-breaking space, which serves as
     * vertical spacing between sections.
     */
    private void writeEmptyRow(EbasePageInfo pageInfo)
    {
        pageInfo.htmlTrWriter().write().newLine().increaseIndent();
        pageInfo.htmlTdWriter().write().increaseIndent().newLine();
        pageInfo.writeNbsp();
        pageInfo.htmlTdWriter().decreaseIndent().newLine().writeAfter().newLine();
        pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
    }

    /**
     * The table gets an empty summary, centre alignment, and the class and style from the
     * final-page table settings; the indent stays raised until closeTable.
     */
    private void openTable(EbasePageInfo pageInfo)
    {
        pageInfo.htmlTableWriter()
                .setSummary("")
                .setAlign("center")
                .setCssClass(pageInfo.getUserForm().getRuntimeHeadless().getFinalPageTableClass())
                .setStyle(pageInfo.getUserForm().getRuntimeHeadless().getFinalPageTableStyle()).write().newLine()
                .increaseIndent();
    }


    /**
     * Looks up the form's text reference for textType and resolves it through the form wrapper
     * with null for the other two arguments. A full-width row with the given class and style is
     * emitted only when the value is non-empty.
     */
    private void writeTextRow(EbasePageInfo pageInfo, int textType, String cssClass, String style)
        throws FormException, ControlWriterException
    {
        TextReference tref = pageInfo.getUserForm().getForm().getTextReference(textType);
        TextValue tv = pageInfo.getFormWrapper().getTextValue(tref, null, null);
        if (!TextValue.isNullOrEmpty(tv))
        {
            pageInfo.htmlTrWriter().write().newLine().increaseIndent();
            pageInfo.htmlTdWriter().setWidth("100%").setCssClass(cssClass).setStyle(style).write().newLine().increaseIndent();
            pageInfo.writeText(tv);
            pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
            pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
        }
    }

    private void writeFinalMessages(EbasePageInfo pageInfo)
    {
        // A null list writes nothing; otherwise each entry is cast to UserMessage and becomes its
        // own top-aligned row, in list order.
        ArrayList finalMessages = pageInfo.getUserForm().getFinalMessages();
        if (finalMessages != null)
        {
            for (Iterator it = finalMessages.iterator(); it.hasNext(); )
            {
                UserMessage um = (UserMessage) it.next();
                pageInfo.htmlTrWriter().write().newLine().increaseIndent();
                pageInfo.htmlTdWriter().setVAlign("top").setCssClass(pageInfo.getUserForm().getRuntimeHeadless().getFinalPageMsgClass()).setStyle(pageInfo.getUserForm().getRuntimeHeadless().getFinalPageMsgStyle()).write().newLine().increaseIndent();
                // Escaping is turned off, so any HTML markup in the message text is emitted as
                // markup rather than shown as literal characters.
                pageInfo.htmlTextWriter().setText(um.getMessage()).setEscapeHTMLChars(false).write();
                pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
                pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
            }
        }
    }


    /**
     * Writes the return button of the final page.
     *
     * @param pageInfo
     * @throws FormException
     */
    private void writeReturnUrlButton(EbasePageInfo pageInfo)
            throws FormException
    {
        RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();
        pageInfo.htmlTrWriter().write().newLine().increaseIndent();
        pageInfo.htmlTdWriter().setAlign(TableWriter.ALIGN_LEFT).write().newLine().increaseIndent();
        Form form = pageInfo.getUserForm().getForm();
        // A null final-page URL is allowed: the JavaScript branch then only blocks the submit, and
        // the other branch omits the hidden URL field.
        String url = form.getFinalPageUrl();
        // The button label comes from text reference type 10 of the form.
        TextReference tref = form.getTextReference(10);
        String urlText = formWrapper.getText(tref);

        String buttonClass = formWrapper.getRuntimeForm().getFinalPageReturnButtonClass();
        String buttonStyle = formWrapper.getRuntimeForm().getFinalPageReturnButtonStyle();

        BrowserInfo browserInfo = pageInfo.getUserForm().getUserState().getBrowserInfo();

        if (pageInfo.isJavascriptEnabled())
        {
            // javascript is enabled -- just use
            // a button on page for the final form

            pageInfo.htmlFormWriter().setAction("").setMethod("POST").write().newLine().increaseIndent();

            // Builds the click handler; the empty-action POST form only hosts the submit button,
            // and the handler always cancels that submit.
            StringBuffer js = new StringBuffer();
            if (url != null)
            {
                // Backslashes are doubled before quotes are escaped, so the backslash added in
                // front of each quote is not doubled again; for example a'b\c becomes a\'b\\c
                // inside location.replace('...').
                js.append("location.replace('");
                // escape the url for use inside a single-quoted JavaScript string
                js.append(url.replace("\\", "\\\\").replace("'", "\\'"));
                js.append("');");
            }
            js.append("return false;"); // block form submit

            pageInfo.htmlBrWriter().write();
            InputWriter inputWriter = pageInfo.htmlInputWriter();
            inputWriter.setType(InputWriter.TYPE_SUBMIT).setValue(urlText).setCssClass(buttonClass).setStyle(buttonStyle);
            inputWriter.setOnClick(js.toString());
            // Some browsers also need a key-press handler; it runs the same script only when
            // checkEnter(event) returns true.
            if (browserInfo.browserRequiresOnKeyPressForKeypadOperation())
                inputWriter.setOnKeyPress("if (checkEnter(event)) {" + js.toString() + "}");
            inputWriter.write().newLine();

            pageInfo.htmlFormWriter().decreaseIndent().writeAfter().newLine();
        }
        else
        {
            // javascript is not enabled -- use
            // a submit button, and a redirect

             pageInfo.htmlFormWriter().setAction("Redirect").setMethod("POST").newLine().write().increaseIndent();
             // Without JavaScript the form posts to Redirect and carries the URL in a hidden field
             // named URL when one is set; with no URL, only the submit button is posted.
             if (url != null)
             {
                 pageInfo.htmlInputWriter().setType(InputWriter.TYPE_HIDDEN).setName("URL").setValue(url).write();
             }
             pageInfo.htmlInputWriter().setType(InputWriter.TYPE_SUBMIT).setValue(urlText).setCssClass(buttonClass).setStyle(buttonStyle).write();
             pageInfo.htmlFormWriter().decreaseIndent().writeAfter();
        }

        // Closes the cell and row opened at the top of this method, after either branch has closed
        // its own form.
        pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
        pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
    }

    /**
     * Must run last, matching the indent raised in openTable.
     */
    private void closeTable(EbasePageInfo pageInfo)
    {
        pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
    }
}
