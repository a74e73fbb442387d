/*
 * Renders a whole HTML document for a form page control, from the html and head elements through
 * the body to the closing tags. writeControl runs a fixed order of steps: the optional JSP
 * existence checks, then the head content (content-type meta, metadata, title, print CSS, linked
 * and embedded style sheets, script links), then the body opening, the header panel, the PDF
 * margin boxes, the child controls with page messages, and a generated bottom script that starts
 * the client-side API. The helpers read shared state from the page info object and its user form
 * state. They write through writers that object supplies, so each helper's output lands at the
 * point where it is called. Print mode, designer mode, whether JavaScript is available and whether
 * the page is the final page each switch several of these steps on or off.
 */
package com.evvalio.ufs.runtime.runtimeControls.page;

import com.evvalio.common.StringPrintWriter;
import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.Driver;
import com.evvalio.html.pagewriter.html.BodyWriter;
import com.evvalio.html.pagewriter.html.HeadWriter;
import com.evvalio.html.pagewriter.html.MetaWriter;
import com.evvalio.html.pagewriter.html.ScriptWriter;
import com.evvalio.html.pagewriter.html.StyleWriter;
import com.evvalio.html.pagewriter.html.TableWriter;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionDisplayable;
import com.evvalio.ufs.designer.client.stylingAssistant.previewPanel.AssistantBoxOptions;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.kernel.BrowserPopUp;
import com.evvalio.ufs.kernel.ClientScript;
import com.evvalio.ufs.kernel.ClientScriptResolved;
import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormFieldValueResolver;
import com.evvalio.ufs.kernel.GlobalMetadata;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.MetadataElement;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.BrowserInfo;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeForm;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.RuntimeStyleSheet;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.UserMessage;
import com.evvalio.ufs.runtime.controlWriters.ContainerControlWriter;
import com.evvalio.ufs.runtime.controlWriters.messages.MessageWriter;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.runtime.controls.page.EbasePageControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.focus.FocusStrategy;
import com.evvalio.ufs.runtime.focus.ScrollLevel;
import com.evvalio.ufs.runtime.inputs.InputField;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.Txt;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.FieldSubstituter;
import com.evvalio.ufs.utility.HttpUtil;
import com.evvalio.ufs.utility.RegionalDateFormatter;
import com.evvalio.ufs.utility.RegionalFormatter;
import com.evvalio.ufs.utility.RegionalNumberFormatter;
import com.evvalio.ufs.utility.StyleSheetGenerator;
import com.evvalio.ufs.utility.jsScripting.JSGenerator;
import com.evvalio.ufs.utility.jsScripting.JSNewInstance;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * Writes the page as the root container; child controls are written through writeChildren, which
 * is not declared here.
 */
public class EbasePageControlWriter extends ContainerControlWriter {

    /**
     * Location suffixes for the header and footer PDF margin boxes. Each is appended to the page
     * name to form a running element name, e.g. "eb-Page1top-left".
     */
    public static final String CSS_HEADER_POSITION = "top-left";
    public static final String CSS_FOOTER_POSITION = "bottom-left";
    /**
     * Sub ids passed to the class-name builders so each part of the page gets its own generated
     * class: the body uses BODY_SUB_ID and PDF_TABLE_SUB_ID, and the contents div uses
     * CONTENTS_SUB_ID.
     */
    public static final String FORM_HEADER_SUB_ID = "FormHeader";
    public static final String FORM_HEADER_TABLE_ID = "FormHeaderTable";
    public static final String BODY_SUB_ID = "Body";
    public static final String BODY_TABLE_SUB_ID = "BodyTable";
    public static final String SURROUND_SUB_ID = "Surround";
    public static final String CONTENTS_SUB_ID = "Contents";
    public static final String PDF_TABLE_SUB_ID = "PDFBody";
    /**
     * Holds printing.css once getPrintingCSS has loaded it; it is read and written only under that
     * method's class-level lock.
     */
    private static String printCSS;

    /**
     * Gets a fresh control state from ctrl.getRuntimeState for the user form, with the
     * for-all-users flag taken from the inherited properties, and writes with that state instead
     * of the cus argument. Always returns true.
     */
    @Override
    public boolean write(EbasePageInfo runtime, RuntimeControl ctrl, ControlUserState cus,
                            InheritableProperties inheritedProperties, boolean leaveBlank) throws ControlWriterException {
        writeControl(runtime, ctrl, ctrl.getRuntimeState(runtime.getUserForm(), inheritedProperties.isForAllUsers(), false),
                inheritedProperties, leaveBlank);
        return true;
    }

    @Override
    public void writeControl(EbasePageInfo pageInfo, RuntimeControl runime, ControlUserState controlUserState,
                             InheritableProperties properties, boolean leaveBlank) throws ControlWriterException {
        // Paired with notifyEndControl at the end of this method; the pair brackets all output of
        // this control.
        pageInfo.notifyStartControl(runime, null);

        // The casts assume this writer only receives page controls with page runtime controls; any
        // other type throws ClassCastException.
        EbasePageControl control = (EbasePageControl) runime.getControl();
        EbasePageRuntimeControl pageRuntimeControl = (EbasePageRuntimeControl) runime;
        EbasePageControlProperties pageProperties = (EbasePageControlProperties) pageRuntimeControl.getControlProperties();
        FormUserState formUserState = pageInfo.getUserForm();
        RuntimeFormWrapper form = formUserState.getRuntimeFormWrapper();
        boolean isFinalPage = control.isFinalPage();

        HeadWriter headTagWriter;

        headTagWriter = pageInfo.htmlHeadWriter();

        try {
            // JSP checks run only when the engine does not exclude JSPs and the headless runtime
            // uses them. Each call checks one side. The first missing JSP throws before any HTML
            // has been written.
            if (!formUserState.getFormEngine().isExcludeJSPs() && formUserState.getRuntimeHeadless().isUseJSPs()) {
                checkJsp(pageInfo, runime, controlUserState, 0);
                checkJsp(pageInfo, runime, controlUserState, 2);
                checkJsp(pageInfo, runime, controlUserState, 1);
                checkJsp(pageInfo, runime, controlUserState, 3);
            }
        } catch (FormException f) {
            throw new ControlWriterException(f);
        }
        //  <html>
        pageInfo.htmlHtmlWriter().setLanguage(form.getUsersLanguageId()).write().newLine();

        //    <!--
        //    Powered by Ebase
        //    www.evvalio.com
        //    -->
        String[] comments = new String[] {"", "Powered by Ebase", "www.evvalio.com", ""};
        pageInfo.htmlCommentWriter().setCommentLines(comments).write().newLine();
        //    <head>
        headTagWriter.write().newLine();

        //      <META http-equiv="Content-Type" content="text/html; charset=Windows-1252">
        String charset = "";
        // A recorded character encoding is appended to the content type, e.g. "UTF-8" gives
        // "text/html; charset=UTF-8". With none recorded, the content is just "text/html".
        String chr = pageInfo.getUserState().getLatestCharEnc();
        if (!StringUtil.isStringNullOrEmpty(chr)) {
            charset = "; charset="+chr;
        }
        pageInfo.htmlMetaWriter().setContent("text/html"+charset).setHttpequiv("Content-Type").write().newLine();
        try {
            // Metadata and title are written only for forms, and metadata is also skipped in the
            // designer.
            if (formUserState.isForm()) {
                if (!pageInfo.getFormEngine().isDesigner()) {
                    // System metadata tags before user
                    GlobalMetadata gmd = runime.getRuntimeForm().getGlobalMetadata();
                    // Global metadata is optional and is skipped when null.
                    if (gmd != null) {
                        Vector<MetadataElement> elements = gmd.getElements();
                        outputMetadata(pageInfo, form, elements);
                    }
                    // User metadata tags after system
                    Vector<MetadataElement> elements = pageInfo.getUserForm().getForm().getFormMetadata().getElements();
                    outputMetadata(pageInfo, form, elements);
                }
                // Output the title
                outputHtmlTitle(pageInfo);
            }

            // Output the PDF Designer CSS
            if (pageInfo.isPrintMode()) {
                // In print mode the bundled printing.css is embedded before the linked and
                // embedded sheets, so their rules come later and win at equal specificity.
                outputPDFStyleSheet(pageInfo);
            }

            // Output the linked style sheets
            outputLinkedStyleSheets(pageInfo, runime);

            // Output the embedded style sheet
            outputStyleSheets(pageInfo);

            // Output the javascript
            if (!isFinalPage) {
                // The final page gets no script links and no early API call.
                outputJavaScript(pageInfo);
                outputClientScriptsLinks(pageInfo);
            }

            // Called on every page because the method itself returns early in the designer and on
            // the final page.
            outputJQueryEventRegistration(pageInfo);

            if (formUserState.isForm()) {
                // User HTML additions come last in the head, after all generated links and
                // scripts.
                outputUserHtmlHeaderAdditions(pageInfo);
            }

            // Closes the head, so every step above must write only head content.
            headTagWriter.writeAfter().newLine();

            // Body tag
            if (isFinalPage) {
                // The final page gets a plain body whose class and style come from the headless
                // runtime properties. Other pages get the full body with the onload script and the
                // designer hooks.
                openFinalPageBody(pageInfo);
            } else {
                openBody(pageInfo, runime, pageProperties, controlUserState, properties);
            }

            // writeBefore and writeAfter bracket the header panel, the margins and the page
            // content, so they must stay around those calls in this order.
            BodyContentsWriter bodyContents = new BodyContentsWriter();

            bodyContents.writeBefore(pageInfo, pageRuntimeControl, controlUserState, properties, isFinalPage, control);

            if (formUserState.isForm()) {
                // The form header panel is written only for forms whose headless runtime enables
                // it.
                if (formUserState.getRuntimeHeadless().isUseFormHeader()) {
                    FormPanelWriter formPanelWriter = new FormPanelWriter();
                    formPanelWriter.write(pageInfo, runime, properties, control);
                }
            }

           // The PDF margins
            outputPDFMargin(pageInfo, controlUserState, runime, pageProperties.getPdfHeaderText(),
                                pageProperties.getPdfHeaderMarginTextClass(),
                                pageProperties.getPdfHeaderMarginTextStyle(), CSS_HEADER_POSITION);
            // Neither margin call writes anything outside print mode. The header box comes before
            // the footer box, and both precede the page content inside the body.
            outputPDFMargin(pageInfo, controlUserState, runime, pageProperties.getPdfFooterText(),
                                pageProperties.getPdfFooterMarginTextClass(),
                                pageProperties.getPdfFooterMarginTextStyle(), CSS_FOOTER_POSITION);

            // The child controls and the page messages are written inside the contents div.
            writePageContent(pageInfo, runime, pageProperties, control, controlUserState, properties);

            bodyContents.writeAfter(pageInfo, pageRuntimeControl, controlUserState, isFinalPage);

            // JavaScript that must go at the bottom
            outputBottomJavaScript(pageInfo, runime);

            // close body
            pageInfo.htmlBodyWriter().writeAfter().newLine();

            // close html
            pageInfo.htmlHtmlWriter().writeAfter().newLine();

        } catch (FormException e) {
            throw new ControlWriterException(e);
        }
        // Reached only when no exception was thrown above.
        pageInfo.notifyEndControl(runime, null);
    }

    /**
     * Wraps the child controls and the page messages in one contents div. On the final page the
     * div's class and style come from the headless final-page settings. On other pages they come
     * from the page's content properties, evaluated for the control state.
     */
    private void writePageContent(EbasePageInfo pageInfo, RuntimeControl runime,
                                     EbasePageControlProperties pageProperties, EbasePageControl control,
                                     ControlUserState controlRuntime, InheritableProperties properties)
            throws ControlWriterException {

        boolean isFinalPage = control.isFinalPage();
        FormUserState userState = pageInfo.getUserForm();
        String contentClassProperty = null;
        String contentStyleProperty = null;
        // If the runtime control is not a page runtime control, the content class and style both
        // stay null.
        if (runime instanceof EbasePageRuntimeControl) {
            if (isFinalPage) {
                contentClassProperty = userState.getRuntimeHeadless().getFinalPageContentsClass();
                contentStyleProperty = userState.getRuntimeHeadless().getFinalPageContentsStyle();
            } else {
                contentClassProperty = pageProperties.getContentClass().getRuntimeValue(controlRuntime);
                contentStyleProperty = pageProperties.getContentStyle().getRuntimeValue(controlRuntime);
            }
        }

        // book the child area as a droppable with index of -1
        pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(runime.getControl()).setChildDropzoneLocation(true));

        // The class is built by CSSUtil.makeCSSClass from the content class and the Contents sub
        // id. increaseIndent makes the following lines nest inside the div.
        pageInfo.htmlDivWriter().setCssClass(CSSUtil.makeCSSClass(userState, contentClassProperty,
                                runime, properties, CONTENTS_SUB_ID)).setStyle(contentStyleProperty).write().increaseIndent()
                                .newLine().newLine();

        // Output the contents of the contents table
        Driver driver = pageInfo.getDriver();
        // setIndent returns the previous indent. Children are written from indent zero, and the
        // saved value is restored afterwards so the closing div lines up with its opening tag.
        short indentBeforeControlWriters = driver.setIndent((short) 0);
        writeChildren(pageInfo, runime, controlRuntime, properties);
        driver.setIndent(indentBeforeControlWriters);

        // Messages follow the children and stay inside the contents div.
        writePageMessages(pageInfo, runime);

        // end content table
        pageInfo.htmlDivWriter().newLine().newLine().decreaseIndent().writeAfter().newLine();
    }

    /**
     * Writes nothing unless the control displays local messages and has at least one. The messages
     * are placed in a centred, 98% wide table with small vertical margins.
     */
    private void writePageMessages(EbasePageInfo pageInfo, RuntimeControl runime) {
        if (runime.getControl().isDisplayLocalMessages()) {
            List<UserMessage> messages = runime.getMessages(pageInfo.getUserForm(), false);
            if ((messages != null) && !messages.isEmpty()) {
                pageInfo.htmlTableWriter().setWidth("98%").setSummary("").setBorder(0).setCellpadding("0").setCellspacing(
                        "0").setAlign(TableWriter.ALIGN_CENTER).setStyle("margin-top: 0.25em; margin-bottom: 0.25em").write()
                        .newLine();
                MessageWriter messageWriter = new MessageWriter(true, 1);
                messageWriter.writeControlMessages(pageInfo, runime);
                pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
            }
        }
    }

    /**
     * The same meta writer is reused for every element, so clear() drops the attributes left from
     * the previous element before the new ones are set. Each content value passes through
     * evaluateMetadataContent first.
     */
    private void outputMetadata(EbasePageInfo pageInfo, RuntimeFormWrapper form,
                                Vector<MetadataElement> elements) throws FormException {
        MetaWriter meta = pageInfo.htmlMetaWriter();
        for (MetadataElement el : elements) {
            String content = evaluateMetadataContent(el.getContent(), form);
            meta.clear();
            meta.setName(el.getItemName()).setContent(content).setScheme(el.getScheme()).setHttpequiv(el.getHttpEquiv()).
                    write().newLine();
        }
    }

    /**
     * Resolves content tokens that start with '$'. Null, empty and non-'$' input is returned
     * unchanged, and so is any unrecognised '$' token. $LANGUAGE is matched after trimming and
     * yields the user's language id.
     */
    private String evaluateMetadataContent(String input, RuntimeFormWrapper form) throws FormException {
        if (StringUtil.isStringNullOrEmpty(input) || (input.charAt(0) != '$')) {
            return input;
        }
        if (input.trim().equals("$LANGUAGE")) {
            return form.getUsersLanguage().getLanguageId();
        }
        FormUserState formUserState = form.getUserState();
        // The title uses text reference 2 and falls back to text reference 1 when that text is
        // empty.
        if (StringUtil.areStringsEqual(input, "$FORM_TITLE", false, true)) {
            Form doc = formUserState.getForm();
            String titleText = formUserState.getRuntimeFormWrapper().getText(doc.getTextReference(2));
            if (StringUtil.isStringNullOrEmpty(titleText)) {
                titleText = formUserState.getRuntimeFormWrapper().getText(doc.getTextReference(1));
            }
            return titleText;
        }
        // Uses the imported-on date, or the created-on date when the import date formats to empty
        // and a creation date exists. Only a formatted date of at least eight characters is passed
        // to DateFormat.dateToYYYY_MM_DD with its detected delimiter; shorter or missing dates
        // return null.
        if (StringUtil.areStringsEqual(input, "$FORM_IMPORT_DATE", false, true)) {
            Form doc = formUserState.getForm();
            String date = DateFormat.getFormattedDate(doc.getImportedOnDate());
            if (StringUtil.isStringNullOrEmpty(date) && (doc.getCreatedOnDate() != null)) {
                date = DateFormat.getFormattedDate(doc.getCreatedOnDate());
            }
            if (date != null && date.length() >= 8) {
                return  DateFormat.dateToYYYY_MM_DD(date, false, DateFormat.detectDelimiter(date),true);
            }
            return null;
        }
        return input;
    }

    /**
     * The title comes from text reference 2 only, with no fallback, unlike the $FORM_TITLE
     * metadata token.
     */
    private void outputHtmlTitle(EbasePageInfo pageInfo) throws FormException {
        FormUserState formUserState = pageInfo.getUserForm();
        Form form = formUserState.getForm();
        TextReference textRef = form.getTextReference(2);
        String title = formUserState.getRuntimeFormWrapper().getText(textRef);
        // <title>xxxxxx</title>
        pageInfo.htmlTitleWriter().writeWrappedText(title, true, false).newLine();
    }

    /**
     * Builds the embedded sheet in memory, then writes it inside a style element, wrapped in an
     * HTML comment. The text holds the focus styles, then the print-mode sheet text, then the
     * control styles, so later rules win at equal specificity.
     */
    private void outputStyleSheets(EbasePageInfo pageInfo) throws FormException, ControlWriterException {
        FormUserState formUserState = pageInfo.getUserForm();
        StringPrintWriter writer = new StringPrintWriter();

        // START STYLE SHEET
        writer.println();
        writeFocusStyle(formUserState, writer);
        // Table filters are applied before the control styles are generated; this call adds no CSS
        // text.
        applyTableFilters(pageInfo);
        writeStyleSheets(pageInfo, writer);
        writeAllControlsStyle(pageInfo, writer);
        if (writer.getStringBuffer().length() != 0) {
            StyleWriter styleWriter = pageInfo.htmlStyleWriter();
            styleWriter.write().newLine();
            pageInfo.htmlCommentWriter().setCommentLine(writer.getString()).write().newLine();
            styleWriter.writeAfter().newLine();
        }
    }

    /**
     * Skipped in the designer. Otherwise the current page's root control applies the filters,
     * starting from fresh InheritableProperties.
     */
    private void applyTableFilters(EbasePageInfo pageInfo) throws FormException {
        if (pageInfo.getFormEngine().isDesigner()) {
            return;
        }
        RuntimeControl root = pageInfo.getUserForm().getCurrentRuntimePage().getRootRuntimeControl();
        InheritableProperties props = new InheritableProperties();
        root.applyTableFilters(pageInfo, props);

    }

    /**
     * Write the focus styles (custom ones if set in headless runtime properties).
     * @param formUserState current logged in user data.
     * @param out writes current focus style strings
     */
    private void writeFocusStyle(FormUserState formUserState, PrintWriter out) {
        String standardFocusStyle = formUserState.getRuntimeHeadless().getStandardFocusStyle();
        String errorFocusStyle = formUserState.getRuntimeHeadless().getErrorFocusStyle();

        StyleSheetGenerator ssg = new StyleSheetGenerator();
        ssg.outputFocusStyle(out, standardFocusStyle, errorFocusStyle);
    }

    @SuppressWarnings("unchecked")
    public void writeStyleSheets(EbasePageInfo pageInfo, PrintWriter out) throws FormException {
        // Embedded style sheets
        if (pageInfo.isPrintMode()) {
            RuntimePage currentPage = pageInfo.getUserForm().getCurrentRuntimePage();
            RuntimeForm runtimeForm = currentPage.getRuntimeForm();
            ArrayList<StyleSheetSelectionDisplayable> assignedSheets = currentPage.getResolvedStyleSheets();
            for (StyleSheetSelectionDisplayable css : assignedSheets) {
                if (css.isSelected()) {
                    RuntimeStyleSheet rss = runtimeForm.getStyleSheet(css.getSheetId());
                    if (rss != null && !rss.isExternal()) {
                        out.print("/* --- Start of ");
                        out.print(rss.getStyleSheetId());
                        out.println(" --- */");
                        String style = rss.getStyleSheetText();
                        // A sheet with empty text still gets both markers.
                        if (!StringUtil.isStringNullOrEmpty(style)) {
                            out.println(style);
                        }
                        out.print("/* --- End of ");
                        out.print(rss.getStyleSheetId());
                        out.println("--- */");
                    }
                }
            }
        }
    }

    /**
     * Chooses which style passes run. In the designer outside print mode only the for-all-users
     * pass runs, and at runtime outside print mode only the user-specific pass. Print mode runs
     * both, the for-all-users pass first.
     */
    public void writeAllControlsStyle(EbasePageInfo pageInfo, PrintWriter out)
            throws ControlWriterException {
        // styles for all users: in the designer or in print mode
        if (pageInfo.getFormEngine().isDesigner() || pageInfo.isPrintMode()) {
            writeControlStyleInlineStyleSheet(pageInfo, out, true);
        }
        // user specific styles: outside the designer or in print mode
        if (!pageInfo.getFormEngine().isDesigner() || pageInfo.isPrintMode()) {
            writeControlStyleInlineStyleSheet(pageInfo, out, false);
        }
    }

    /**
     * Each pass builds a fresh StylingPropertiesSheet. The current page's root control writes its
     * styles into it with the chosen for-all-users and PDF-rendering flags, and the generated CSS
     * text is appended to out.
     */
    private void writeControlStyleInlineStyleSheet(EbasePageInfo pageInfo, PrintWriter out, boolean forAllUsers) {
        StylingPropertiesSheet sheet = new StylingPropertiesSheet();
        RuntimeControl rootControl = pageInfo.getUserForm().getCurrentRuntimePage().getRootRuntimeControl();
        InheritableProperties props = new InheritableProperties();
        props.setForAllUsers(forAllUsers);
        props.setPdfRendering(pageInfo.isPrintMode());
        rootControl.writeStyle(sheet, pageInfo.getUserForm(), props);
        out.write(sheet.generateStyleSheet());
    }

    /**
     * Nothing is written when JavaScript is disabled or prevented, or on the final page. The
     * script defines com.evvalio.ufs.html.init and calls it at once. The whole body is wrapped
     * in an HTML comment inside the script element.
     */
    private void outputBottomJavaScript(EbasePageInfo pageInfo, RuntimeControl runtime) throws FormException {
        boolean isFinalPage = ((EbasePageControl) runtime.getControl()).isFinalPage();
        Request request = pageInfo.getRequest();
        FormUserState formUserState = pageInfo.getUserForm();
        RuntimeFormWrapper formWrapper = formUserState.getRuntimeFormWrapper();
        RuntimePageWrapper currentPage = formWrapper.getCurrentPage();

        // No javascript
        if (!pageInfo.isJavascriptEnabled() || pageInfo.isPreventJavascript() || isFinalPage) {
            return;
        }
        StringPrintWriter writer = new StringPrintWriter();

        writer.println();
        // The namespace object is reassigned each time the script runs, so init replaces any
        // earlier definition.
        writer.println("com.evvalio.ufs.html = {}");
        writer.println("com.evvalio.ufs.html.init = function(){");
        writer.println("var eb = com.evvalio.ufs;");
        writer.println("var ebmn = eb.Main;");

        String esessionid = EbaseFormSession.getFormSessionID();
        String scrollXPosParam = HTMLNames.makePageHTMLName('X', false);
        String scrollYPosParam = HTMLNames.makePageHTMLName('Y', false);
        String focusParam = HTMLNames.makePageHTMLName('F', false);
        // initufs receives the form session id and the page field names built from X, Y and F.
        JSGenerator.outputCallMethod(writer, 0, "ebmn.initufs", esessionid, scrollXPosParam, scrollYPosParam,focusParam);

        String extParam = HTMLNames.makePageHTMLName('E', true);
        String extBackParam = HTMLNames.makePageHTMLName('B', true);
        // The next-page and commit names are mutually exclusive: when the next page is the final
        // page the commit name is passed and the next name is null, and otherwise the reverse. The
        // previous-page name is passed only when a previous page id exists.
        String nextPageParam = !currentPage.isNextPageFinalPage() ? HTMLNames.makePageHTMLName('N', true) : null;
        String prevPageParam = currentPage.getPreviousPageId() != null ? HTMLNames.makePageHTMLName('P', true) : null;

        String commitFormParam = currentPage.isNextPageFinalPage() ? HTMLNames.makePageHTMLName('C', true) : null;

        JSGenerator.outputCallMethod(writer, 0, "ebmn.initAPI", extParam, extBackParam, nextPageParam, prevPageParam,
                                commitFormParam);

        // Set form object properties
        outputProperties(request, writer);
        // Initialise the input types
        outputInputTypes(request, writer);
        // Displays the HTML elements
        outputHTMLInputElements(request, writer);
        // Set up the save restore dialog
        initSaveRestore(pageInfo, writer);
        // Set up the help functionality
        initHelpPopup(writer);
        // Set up the focus
        initFocus(request, writer);
        writer.println("}");
        writer.println("com.evvalio.ufs.html.init();");

        // When the back button is not supported, a page restored from the browser's page cache
        // moves forward again after 10 ms.
        if (!formUserState.getRuntimeHeadless().isBrowserBackButtonSupported()) {
            writer.println("window.onpageshow=function(evt){if(evt.persisted)setTimeout('history.forward();', 10);}");
            writer.println("window.history.navigationMode='compatible';");
        }

        ScriptWriter scriptWriter =pageInfo.htmlScriptWriter().setLanguage(ScriptWriter.LANGUAGE_JAVASCRIPT)
                .setType(ScriptWriter.TYPE_TEXT_JAVASCRIPT);
        scriptWriter.write();
        // The MSIE helper functions are appended to the writer after the script tag opens but
        // before writer.getString is read. They therefore land inside the same comment-wrapped
        // script.
        outputMenuJavaScriptIfIE6(pageInfo, writer);
        pageInfo.htmlCommentWriter().setCommentLine(writer.getString()).write();

        scriptWriter.writeAfter().newLine();

    }

    /**
     * Adds two display helpers only when the browser type is exactly MSIE and the reported version
     * is 6 or lower. A null type adds nothing.
     */
    private void outputMenuJavaScriptIfIE6(EbasePageInfo pageInfo, StringPrintWriter writer) {

        BrowserInfo browserInfo = pageInfo.getUserState().getBrowserInfo();
        String browser = browserInfo.getBrowserType();
        int ver = browserInfo.getIEVersion();

        if (browser!= null && browser.equals("MSIE") && ver <= 6) {
            writer.println("function ebDisplayElement(element){\tdocument.getElementById(element).style.display=\"inline\"; }");
            writer.println("function ebHideElement(element){ document.getElementById(element).style.display=\"none\"; }");
        }
    }

    /**
     * Emits client settings as calls into ebmn: the mandatory-field error text, the parameter
     * substitution string, every number and date format symbol, and the calendar texts.
     */
    private void outputProperties(Request request, StringPrintWriter writer) throws FormException {
        FormUserState formUserState = request.getUserForm();
        // Set the Manditory  Error Text method
        JSGenerator.outputCallMethod(writer, 0, "ebmn.setManErrTxt", formUserState.getRuntimeFormWrapper().getSystemText(SystemText.MANDATORY_FIELD_MISSING_JS));

        // Set the parameter substitution string method
        String substitutionString = RWProperties.getParameterSubstitutionString();
        JSGenerator.outputCallMethod(writer, 0, "ebmn.setParamSubStr", substitutionString);

        // Number formatting
        RegionalFormatter frm = formUserState.getRuntimeFormWrapper().getFormatter(FieldInputTypes.getNumberType());
        // The casts assume the number and date formatters are the regional number and date
        // formatter classes. Each symbol key k becomes a setFormat call named "numF_k", or
        // "dateF_k" in the date loop, carrying its value.
        Map symbols = ((RegionalNumberFormatter) frm).getFormatSymbols();
        for (Object key : symbols.keySet()) {
            JSGenerator.outputCallMethod(writer, 0, "ebmn.setFormat", "numF_" + key, symbols.get(key));
        }
        // Date Formatting
        frm = formUserState.getRuntimeFormWrapper().getFormatter(FieldInputTypes.getDateType());
        Map dateSymbols =
                ((RegionalDateFormatter) frm).getFormatSymbols();
        for (Object key : dateSymbols.keySet()) {
            JSGenerator.outputCallMethod(writer, 0, "ebmn.setFormat", "dateF_" + key, dateSymbols.get(key));
        }
        // todayString
        outputCalendarProperty(formUserState, writer, "todayString", SystemText.CALENDAR_TEXT_TODAY);
        // weekString
        outputCalendarProperty(formUserState, writer, "weekString", SystemText.CALENDAR_TEXT_WEEK);
        // scrollLeftMessage
        outputCalendarProperty(formUserState, writer, "scrollLeftMessage", SystemText.CALENDAR_TEXT_PREV_MONTH_HELP);
        // scrollRightMessage
        outputCalendarProperty(formUserState, writer, "scrollRightMessage", SystemText.CALENDAR_TEXT_NEXT_MONTH_HELP);
        // selectMonthMessage
        outputCalendarProperty(formUserState, writer, "selectMonthMessage", SystemText.CALENDAR_TEXT_SELECT_MONTH_HELP);
        // selectYearMessage
        outputCalendarProperty(formUserState, writer, "selectYearMessage", SystemText.CALENDAR_TEXT_SELECT_YEAR_HELP);
        // selectDateMessage
        outputCalendarProperty(formUserState, writer, "selectDateMessage", SystemText.CALENDAR_TEXT_SELECT_DATE_HELP);
        // gotoString
        outputCalendarProperty(formUserState, writer, "gotoString", SystemText.CALENDAR_TEXT_GOTO_CURRENT_MONTH);

    }

    /**
     * Sends the system text for ebaseTextId to ebmn.setCalTxt under the given JavaScript property
     * name.
     */
    private static void outputCalendarProperty(FormUserState formUserState, StringPrintWriter writer, String javascriptName,
            int ebaseTextId) throws FormException {
        JSGenerator.outputCallMethod(writer, 0, "ebmn.setCalTxt", javascriptName, formUserState.getRuntimeFormWrapper()
                .getSystemText(ebaseTextId));
    }

    /**
    * Output the input type objects from the SystemConfig file
    */
    private void outputInputTypes(Request request, StringPrintWriter writer) throws FormException {
        // Every configured field input type is registered, with no filtering by what the page
        // uses.
        FieldInputType[] fieldtypes = SystemConfigInstance.getInstance().getFieldInputTypes().getAllFieldTypes();

        FormUserState formUserState = request.getUserForm();
        for (FieldInputType fieldtype : fieldtypes) {
            String typeId = fieldtype.getTypeID();
            RegionalFormatter formatter = formUserState.getRuntimeFormWrapper().getFormatter(typeId);
            // The value pattern comes from an empty system value of the type, with the user's
            // formatter for that type id.
            String pattern = fieldtype.makeSystemValue(null).getValuePattern(formatter);
            Integer errorMsg = fieldtype.getInvMsgJS();
            // A type without a JavaScript invalid-value message gets an empty error string.
            String strErrorMsg = (errorMsg == null) ? "" : formUserState.getRuntimeFormWrapper().getSystemText(errorMsg.intValue());

            JSNewInstance inst = new JSNewInstance("eb.InputType", typeId, strErrorMsg, pattern);
            JSGenerator.outputCallMethod(writer, 0, "ebmn.addInputType", inst);
        }
    }

    /**
    * Output the input fields to the request
    */
    private void outputHTMLInputElements(Request request, StringPrintWriter writer) throws FormException {
        // Inputs whose makeJSNewInstance returns null are left out of the client input list.
        for (InputField input : request.getInputs().getInputFields()) {
            JSNewInstance jSInst = input.makeJSNewInstance();
            if (jSInst != null) {
                JSGenerator.outputCallMethod(writer, 0, "ebmn.addInput", jSInst);
            }
        }
    }

    /**
     * The help popup uses fixed window features: 600 by 175 pixels at 200,200, resizable and
     * scrollable, with no menubar, status bar, toolbar or location bar.
     */
    private void initHelpPopup(StringPrintWriter writer) {
        String windowFeatures = "scrollbars=yes,menubar=no,left=200,top=200," + "status=no,toolbar=no,location=no,"
                + "resizable=yes,width=600,height=175";

        JSGenerator.outputCallMethod(writer, 0, "ebmn.initPopupHelp", windowFeatures);
    }

    /*
    * Set focus and scrolling
    */
    private void initFocus(Request request, StringPrintWriter writer) {
        // Only the winning focus strategy writes its script, and with none no focus code is
        // emitted. Scroll requests follow in ScrollLevel declaration order, one addScroll call per
        // element id.
        FocusStrategy strat = request.getFocusController().getWinningStrategy();
        if (strat != null) {
            strat.write(writer);
        }

        for (ScrollLevel level : ScrollLevel.values()) {
            ArrayList<String> scrolls = request.getFocusController().getScrollRequests(level);
            if (scrolls != null) {
                for (String elementId : scrolls) {
                    JSGenerator.outputCallMethod(writer, 0, "ebmn.addScroll", elementId);
                }
            }
        }
    }

    /*
    * Set up the save restore methods and dialogs.
    */
    private void initSaveRestore(EbasePageInfo pageInfo, StringPrintWriter writer) {
        // Emits initSaveFormDlg only for forms with save/restore. The save popup URL and save
        // button name are built only for password-protected forms; otherwise both are passed as
        // null. The restore URL is always built, with 'Y' or 'N' for passwordRequired.
        Form form = pageInfo.getUserForm().getForm();

        if (form.isSaveRestore()) {
            String saveFormPopupURL = null;
            String saveFormButtonName = null;

            if (form.isSaveRestorePassword()) {
                String saveURLPattern = "{0}&saveForm=Y&displayTextId={1}&displayTextNs={2}&pwdCheck={3}&savingForm={4}";

                // MessageFormat fills placeholder {n} with argument n: here the encoded servlet
                // name, the text id and namespace of text reference 6, and the two integers.
                saveFormPopupURL = MessageFormat.format(saveURLPattern, HttpUtil.encodeURL("SaveRestore"),
                                        form.getTextReference(6).getTextId(),
                                        form.getTextReference(6).getNamespace(),
                                        Integer.valueOf(150), Integer.valueOf(160));
                saveFormButtonName = HTMLNames.makePageHTMLName('S', false);
            }

            String restoreURLPattern = "{0}&restoreForm=Y&formid={1}&displayTextId={2}&displayTextNs={3}&passwordRequired={4}"
                                        + "&pwdCheck={5}&restoringForm={6}&dateSaved={7}&selectWork={8}&pwdText={9}"
                                        + "&formNotFound={10}&incorrectPassword={11}";

            String restoreFormPopupURL = MessageFormat.format(restoreURLPattern, HttpUtil.encodeURL("SaveRestore"),
                    form.getId(), form.getTextReference(7).getTextId(), form.getTextReference(
                            7).getNamespace(), Character.valueOf(form.isSaveRestorePassword() ? 'Y' : 'N'),
                    Integer.valueOf(150), Integer.valueOf(180),
                    Integer.valueOf(190), Integer.valueOf(200),
                    Integer.valueOf(210), Integer.valueOf(220),
                    Integer.valueOf(230));

            String restoreFormButtonName = HTMLNames.makePageHTMLName('R', false);
            String saveParameter = HTMLNames.makePageHTMLName('S', true);
            String restoreParameter = HTMLNames.makePageHTMLName('R', true);
            String savePasswordParameter = HTMLNames.makePageHTMLName('D', false);
            String saveIdParameter = HTMLNames.makePageHTMLName('H', false);

            JSGenerator.outputCallMethod(writer, 0, "ebmn.initSaveFormDlg", saveFormPopupURL, restoreFormPopupURL, saveFormButtonName,
                    restoreFormButtonName, saveParameter, restoreParameter, savePasswordParameter, saveIdParameter);
         }
    }

    /**
     * Output the HTML that links to JavaScript files
     * @param pageInfo
     * @throws FormException
     */
    private void outputJavaScript(EbasePageInfo pageInfo) throws FormException {

        // Nothing is linked when JavaScript is disabled or prevented.
        if (!pageInfo.isJavascriptEnabled() || pageInfo.isPreventJavascript()) {
            return;
        }

        ScriptWriter scriptWriter =pageInfo.htmlScriptWriter().setLanguage(ScriptWriter.LANGUAGE_JAVASCRIPT)
                .setType(ScriptWriter.TYPE_TEXT_JAVASCRIPT);
        // jQuery is loaded first so the inline noConflict(true) below can run. That call gives
        // back the global $ and jQuery names and keeps this copy as $ebase.
        scriptWriter.setSrc(PresConsts.JQUERY).write().writeAfter().newLine();
        // Make the jQuery stop working on the global namespace
        String[] lines = new String[] {"", "var $ebase = jQuery.noConflict(true);", ""};
        // The same script writer is reused, and setSrc(null) turns the next element into an inline
        // script.
        scriptWriter.setSrc(null).write();
        pageInfo.htmlCommentWriter().setCommentLines(lines).write();
        scriptWriter.writeAfter().newLine();
        // The core, validator, calendar and API scripts follow in this order, then initAPI1 adds
        // an early inline API call.
        scriptWriter.setSrc(PresConsts.JSPATH).write().writeAfter().newLine();
        scriptWriter.setSrc(PresConsts.VALIDATORSPATH).write().writeAfter().newLine();
        scriptWriter.setSrc(PresConsts.CALENDARPATH).write().writeAfter().newLine();
        scriptWriter.setSrc(PresConsts.APIPATH).write().writeAfter().newLine();
        initAPI1(pageInfo);
    }


    /**
     * Calls com.evvalio.ufs.Main.initAPI with the E and B page names and null for the next,
     * previous and commit names. The bottom script later calls the same function, as ebmn.initAPI,
     * with the full set.
     */
    private void initAPI1(EbasePageInfo pageInfo) {
         ScriptWriter scriptWriter =pageInfo.htmlScriptWriter().setLanguage(ScriptWriter.LANGUAGE_JAVASCRIPT)
                 .setType(ScriptWriter.TYPE_TEXT_JAVASCRIPT);
        scriptWriter.write();

        String extParam = HTMLNames.makePageHTMLName('E', true);
        String extBackParam = HTMLNames.makePageHTMLName('B', true);
        String text = JSGenerator.callMethod("com.evvalio.ufs.Main.initAPI", extParam, extBackParam, null, null, null);
        pageInfo.htmlCommentWriter().setCommentLines("", text, "").write();

        scriptWriter.writeAfter().newLine();
    }

    /**
     * Output the HTML that links to the additional client scripts
     *
     * @param pageInfo
     */
    @SuppressWarnings("deprecation")
    private void outputClientScriptsLinks(EbasePageInfo pageInfo) {
        // Links each resolved client script of the current page; a null list links nothing.
        RuntimePage runtimePage = pageInfo.getUserForm().getCurrentRuntimePage();
        ArrayList<ClientScriptResolved> clientScripts = runtimePage.getResolvedClientScripts();
        if (clientScripts != null) {
            for (ClientScriptResolved clientScriptResolved : clientScripts) {
                ClientScript clientScript = clientScriptResolved.getScript();
                String path = clientScript.getScriptPath();
                String contentType = null;
                String charset = null;
                // Built-in client scripts are served through the clientScripts endpoint, with the
                // URL session id as ebz. Their content type and charset come from the form's
                // script definition when one is found under that path. Other scripts have
                // variables replaced in their path and use their own type and charset.
                if (clientScript.isEbaseClientScript()) {
                    com.evvalio.ufs.validation.ClientScript script =
                                 pageInfo.getFormWrapper().getRuntimeForm().getClientScript(path);
                    if (script != null) {
                        contentType = script.getContentType();
                        charset = script.getCharset();
                    }
                    path = "clientScripts?clientScriptId=" + path + "&" + "ebz"
                                                         + "=" + EbaseFormSession.getUrlSessionID();
                } else {
                    path = pageInfo.getFormWrapper().replaceVariablesInText_ignoreError(path);
                    contentType = clientScript.getContentType();
                    charset = clientScript.getCharset();
                }

                // A missing content type defaults to text/javascript. An empty path, for example
                // after variable replacement, writes no element.
                if (StringUtil.isStringNullOrEmpty(contentType)) {
                    contentType = ScriptWriter.TYPE_TEXT_JAVASCRIPT;
                }
                if (!StringUtil.isStringNullOrEmpty(path)) {
                    ScriptWriter scriptWriter = pageInfo.htmlScriptWriter().setType(contentType).setCharset(charset).
                                    setSrc(path);
                    scriptWriter.write();
                    scriptWriter.writeAfter().newLine();
                }
            }
        }
    }


    /**
     * Write the script link to the jQueryEventRegistration servlet for this page, outside the designer
     * and not on the final page.
     *
     * @param pageInfo the EbasePageInfo context object, provides computed data a page writing might need.
     */
    private void outputJQueryEventRegistration(EbasePageInfo pageInfo) {
        boolean isDesigner = pageInfo.getFormEngine().isDesigner();

        if (isDesigner || ((EbasePageControl)
                pageInfo.getFormWrapper().getCurrentPage().getRuntimePage().
                getRootRuntimeControl().getControl()).isFinalPage()) {
            // no event registration in the designer or on the final page
            return;

        }
        // The URL holds pageId and formid, plus templateId when a headless presentation template
        // exists, and is then encoded, e.g.
        // jQueryEventRegistration?pageId=P1&formid=F1&templateId=T1.
        StringBuilder href = new StringBuilder();
        href.append("jQueryEventRegistration?");
        href.append("pageId");
        href.append("=");
        href.append(pageInfo.getFormWrapper().getCurrentPage().getDesignedPage().getPageName());
        href.append("&");
        href.append("formid");
        href.append("=");
        href.append(pageInfo.getUserForm().getRootComponent().getName());
        appendTemplateParameter(href, pageInfo);
        pageInfo.htmlScriptWriter().setLanguage(ScriptWriter.LANGUAGE_JAVASCRIPT).setType(ScriptWriter.TYPE_TEXT_JAVASCRIPT)
                .setSrc(HttpUtil.encodeURL(href.toString())).write().writeAfter().newLine();

    }

    /**
     * Write user and system HTML header additions.
     * @param pageInfo Keeper of both state and output setup.
     * @throws ControlWriterException On malformation of user HTML plus plus data. Depends on ${} pattern usage.
     */
    private void outputUserHtmlHeaderAdditions(EbasePageInfo pageInfo) throws ControlWriterException {
       // Nothing is written for empty additions. Field substitution runs over the combined text
       // with the configured substitution string, and a bad substitution becomes a
       // ControlWriterException. The result goes into the head through pageInfo.addText.
       String addition = compileHtmlHeaderAdditions(pageInfo);
       if (!StringUtil.isStringNullOrEmpty(addition)) {
        try {
                FormFieldValueResolver resolver = new FormFieldValueResolver(pageInfo.getUserForm().getForm());
                String sub = FieldSubstituter.getSubstitutionString();
                FieldSubstituter fs = new FieldSubstituter(pageInfo.getUserForm(), resolver, sub);
                addition = fs.substitute(addition);
            } catch (InvalidSubstitutionException e) {
                throw new ControlWriterException(e);
            }

            pageInfo.addText(addition, false, false);
            pageInfo.newLine();
        }
    }

    /**
     * Return minimal HTML header additions for current page.
     *
     * @param pageInfo Keeper of both state and output setup.
     * @return HTML plus plus String data for output into HTML <head> element.
     */
    private String compileHtmlHeaderAdditions(EbasePageInfo pageInfo) {
        // Concatenates, in this order, the presentation template's form-default htmlPlusPlus (only
        // a non-empty String value), the form's header addition and the current page's
        // htmlPlusPlus. The first two are each followed by a newline, and with none set the result
        // is empty.
        StringBuilder sb = new StringBuilder();
        // Form/page independent
        PresentationTemplate template = pageInfo.getFormWrapper().getRuntimeForm().getPresentationTemplate();
        if (template != null && template.getFormDefaults() != null) {
            AttributeValue value = template.getFormDefaults().getProperty(FormDefaults.Properties.htmlPlusPlus);
            if (value != null && value.getValue() != null && value.getValue() instanceof String && !value
                                                        .getValue().equals("")) {
                sb.append((String) value.getValue()).append("\n");
            }
        }

        // Complete form
        String formHtml = pageInfo.getUserForm().getForm().getHtmlHeaderAddition();
        if (!StringUtil.isStringNullOrEmpty(formHtml)) {
            sb.append(formHtml).append("\n");
        }

        // form page [only]
        if (pageInfo.getUserForm().getCurrentPage() != null) {
            String pageHtml = pageInfo.getUserForm().getCurrentPage().getHtmlPlusPlus();
            if (!StringUtil.isStringNullOrEmpty(pageHtml)) {
                sb.append(pageHtml);
            }
        }
        return sb.toString();
    }

    /**
     * Loads printing.css from this class's resources on first use and caches it. synchronized
     * stops concurrent first calls from racing. A read failure throws RuntimeException and leaves
     * the cache null, so a later call tries again.
     */
    private static synchronized String getPrintingCSS() {
        if (printCSS == null) {
            try {
                printCSS = StringUtil.fromResource("printing.css", EbasePageControlWriter.class);
            } catch (IOException e) {
                throw new RuntimeException("Can't read printing.css");
            }
        }
        return printCSS;
    }

    /**
     * Embeds the cached print CSS in a style element, wrapped in an HTML comment.
     */
    private void outputPDFStyleSheet(EbasePageInfo pageInfo) {
        String printCSS = getPrintingCSS();
        StyleWriter styleWriter = pageInfo.htmlStyleWriter();
        styleWriter.write().newLine();
        pageInfo.htmlCommentWriter().setCommentLine(printCSS).write().newLine();
        styleWriter.writeAfter().newLine();

    }

    /**
     * Output the linked style sheets
     * @param pageInfo
     * @throws FormException
     */
    @SuppressWarnings("unchecked")
    private void outputLinkedStyleSheets(EbasePageInfo pageInfo, RuntimeControl runtime) throws FormException {
        // Each selected sheet that resolves in the runtime form is registered on the request and
        // linked. External sheets use their external URL. Internal ones outside print mode use
        // StyleSheet?sheetid=ID, plus &ebz= and the URL session id outside the designer. An
        // internal sheet in print mode gets an empty href, and writeStyleSheets embeds its text
        // instead.
        RuntimePage currentPage = pageInfo.getUserForm().getCurrentRuntimePage();
        ArrayList<StyleSheetSelectionDisplayable> assignedSheets = currentPage.getResolvedStyleSheets();
        // add linked style sheets
        if (assignedSheets != null) {
            Request request = pageInfo.getRequest();
            RuntimeForm runtimeForm = currentPage.getRuntimeForm();
            // <link ...../> for assigned style sheets
            for (StyleSheetSelectionDisplayable css : assignedSheets) {
                if (css.isSelected()) {
                    RuntimeStyleSheet rss = runtimeForm.getStyleSheet(css.getSheetId());
                    if (rss != null) {
                        request.addRuntimeStyleSheet(rss);
                        StringBuilder href = new StringBuilder();
                        if (rss.isExternal()) {
                            href.append(rss.getExternalUrl());
                        } else  if (!pageInfo.isPrintMode()) {
                            href.append("StyleSheet?");
                            href.append("sheetid");
                            href.append('=');
                            href.append(rss.getStyleSheetId());
                            if (!pageInfo.getFormEngine().isDesigner()) {
                                href.append('&');
                                href.append("ebz");
                                href.append('=');
                                href.append(EbaseFormSession.getUrlSessionID());
                            }
                        }
                        // An empty title is dropped as null, and an empty relation defaults to
                        // stylesheet.
                        String title = !StringUtil.isStringNullOrEmpty(css.getTitle()) ? css.getTitle() : null;
                        String relation = !StringUtil.isStringNullOrEmpty(css.getRelation()) ? css.getRelation() :
                                          "stylesheet";
                        pageInfo.htmlLinkWriter().setRel(relation).setMedia(css.getMedia()).setTitle(title)
                            .setHref(href.toString()).setType("text/css").write().newLine();
                    }
                }
            }
        }

        // The page property sheet link is always requested here with allUsers=true.
        outputLinkedPropertyStyleSheet(pageInfo, runtime, Boolean.TRUE);

    }

    /**
     * Output the link to the page property style sheet
     *
     */
    private void outputLinkedPropertyStyleSheet(EbasePageInfo pageInfo, RuntimeControl runtime, Boolean forAllUsers) {
        // Links only at runtime and off the final page. Example href before encoding:
        // pss?pageId=P1&formid=F1&allUsers=true&templateId=T1, where the last part appears only
        // when a headless template exists.
        if (!pageInfo.getFormEngine().isDesigner() && !((EbasePageControl) runtime.getControl()).isFinalPage()) {
            StringBuilder href = new StringBuilder();
            href.append("pss?");
            href.append("pageId");
            href.append("=");
            href.append(runtime.getRuntimePage().getPage().getPageName());
            href.append("&");
            href.append("formid");
            href.append("=");
            href.append(pageInfo.getUserForm().getRootComponent().getName());
            href.append("&");
            href.append("allUsers");
            href.append("=");
            href.append(forAllUsers.toString());
            appendTemplateParameter(href, pageInfo);
            String hrefUrl = HttpUtil.encodeURL(href.toString());
            pageInfo.htmlLinkWriter().setRel("stylesheet").setMedia("all").setHref(hrefUrl).setType("text/css")
                .write().newLine();
        }
    }

    /**
     * Appends &templateId= and the id of the headless runtime's presentation template. Without a
     * template the href is unchanged.
     */
    private void appendTemplateParameter(StringBuilder href, EbasePageInfo pageInfo) {
        PresentationTemplate template = pageInfo.getUserForm().getRuntimeHeadless().getPresentationTemplate();
        if (template != null) {
            href.append("&");
            href.append("templateId");
            href.append("=");
            href.append(pageInfo.getUserForm().getRuntimeHeadless().getPresentationTemplate().getTemplateId());
        }
    }
    /**
     * Output the body with all its trimmings.
     * @param pageInfo
     * @param runtime
     * @param pageControlProperties
     * @param state
     * @param inheritedProperties
     */
    private void openBody(EbasePageInfo pageInfo, RuntimeControl runtime, EbasePageControlProperties pageControlProperties,
            ControlUserState state, InheritableProperties inheritedProperties) {
        // Registers a styling-assistant box with hover and selection highlighting turned off. It
        // sets an onload call when JavaScript runs, then writes the body with the combined classes
        // and getBodyStyle's style.
        FormUserState formUserState = pageInfo.getUserForm();
        // body html designer controller
        AssistantBoxOptions options = pageInfo.createStylingAssistantBox(runtime.getControl());
        options.setHighlightOnHover(false);
        options.setHighlightWhenSelected(false);
        pageInfo.registerAssistantBoxAttribute(options);

        BodyWriter bodyWriter = pageInfo.htmlBodyWriter();
        if (pageInfo.isJavascriptEnabled() && !pageInfo.isPreventJavascript()) {
            // pageSeq and backButtonOverride are both true exactly when the browser back button is
            // not supported. The popup URL and location are null when the request has no popup.
            boolean pageSeq = !formUserState.getRuntimeHeadless().isBrowserBackButtonSupported();
            boolean backButtonOverride = pageSeq;

            BrowserPopUp popuop = pageInfo.getRequest().getPopup();
            String popup = popuop == null ? null : popuop.getURL();
            String popupLocation = popuop == null ? null : popuop.getPopUpWindowLocation();

            StringPrintWriter writer = new StringPrintWriter();
            JSGenerator.outputCallMethod(writer, 0, "com.evvalio.ufs.Main.onLoad", pageSeq, backButtonOverride, true, popup, popupLocation);
            String onLoadRoutines = writer.getString();
            bodyWriter.setOnLoad(onLoadRoutines);

        }
        String bodyStyle = getBodyStyle(pageInfo, pageControlProperties, state);
        StringBuilder cssClasses = new StringBuilder();

        // The classes come in this order: the user class, the generated Body class, and in print
        // mode the user class again plus the generated PDFBody class. E.g. user class u with
        // generated B and P gives "u B u P", and with no user class "B P".
        String userClass = pageControlProperties.getCssClass().getRuntimeValue(state);
        if (!StringUtil.isStringNullOrEmpty(userClass)) {
            cssClasses.append(userClass).append(" ");
        }
        cssClasses.append(StyleWriterUtil.makeClassName(pageInfo.getUserForm(), runtime, inheritedProperties, BODY_SUB_ID));
        if (pageInfo.isPrintMode()) {
            cssClasses.append(" ");
            if (!StringUtil.isStringNullOrEmpty(userClass)) {
                cssClasses.append(userClass).append(" ");
            }
            cssClasses.append(StyleWriterUtil.makeClassName(pageInfo.getUserForm(), runtime, inheritedProperties, PDF_TABLE_SUB_ID));
        }
        pageInfo.wrapWriter(bodyWriter, runtime, pageControlProperties.getRootHtmlElementProperties()).setCSS(
            cssClasses.toString(), bodyStyle).write().newLine();

    }

    /* Compute the body style based on which mode we are in
     */
    private String getBodyStyle(EbasePageInfo pageInfo, EbasePageControlProperties pageControlProperties,
            ControlUserState state) {
        // Starts from the page's own style, and outside the designer nothing else is added. In the
        // designer in print mode, the PDF margin and border styles are appended, each after ';'.
        // In the designer with the designer view shown and not printing, 10px margins are added.
        FormUserState formUserState = pageInfo.getUserForm();
        StringBuilder sb = new StringBuilder();

        String style = pageControlProperties.getStyle().getRuntimeValue(state);
        sb.append(!StringUtil.isStringNullOrEmpty(style) ? style : "");

        // Add margin and border if designer
        if (pageInfo.getFormEngine().isDesigner()) {
            // With the designer view hidden and not in print mode, no extra style is added.
            if (!pageInfo.getUserState().getFormEngine().isShowDesignerView() || pageInfo.isPrintMode()) {
                if (pageInfo.isPrintMode()) {
                    String marginStyle = pageControlProperties.getPdfMargin().getRuntimeValue(state);
                    if (!StringUtil.isStringNullOrEmpty(marginStyle)) {
                        sb.append(";");
                        sb.append(marginStyle);
                    }
                    String borderStyle = pageControlProperties.getPdfBorder().getRuntimeValue(state);
                    if (!StringUtil.isStringNullOrEmpty(borderStyle)) {
                        sb.append(";");
                        sb.append(borderStyle);
                    }
                }
            } else {
                String width = pageControlProperties.getWidth().getRuntimeValue(state);
                String align = pageControlProperties.getAlignment().getRuntimeValue(state);
                // A set width other than 100% gives a top margin, plus a left one for Left
                // alignment; e.g. width 800px with alignment Center appends ";margin-top:10px". A
                // missing or 100% width gives margins on all sides but the bottom.
                if (!StringUtil.isStringNullOrEmpty(width) && !width.equalsIgnoreCase("100%")) {
                    if ("Left".equalsIgnoreCase(align)) {
                        sb.append(";margin-top:10px; margin-left:10px");
                    } else {
                        sb.append(";margin-top:10px");
                    }
                } else {
                    sb.append(";margin: 10px 10px 0px 10px");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Output the final page.
     * @param pageInfo
     */
    private void openFinalPageBody(EbasePageInfo pageInfo) {
        FormUserState formUserState = pageInfo.getUserForm();
        BodyWriter bodyWriter = pageInfo.htmlBodyWriter();

        // Final page class and style from the headless runtime properties
        bodyWriter.setCssClass(formUserState.getRuntimeHeadless().getFinalPageClass());
        bodyWriter.setStyle(formUserState.getRuntimeHeadless().getFinalPageStyle());

        // The onload forward through history is set only when JavaScript is enabled and the back
        // button is not supported.
        if (pageInfo.isJavascriptEnabled() && !formUserState.getRuntimeHeadless().isBrowserBackButtonSupported()) {
            bodyWriter.setOnLoad("history.forward();");
        }
        bodyWriter.write().newLine();
    }

    /**
     * Existence of a JSP is looked up only when the side has a JSP configured and no found result
     * is cached yet for that side in the form user state. The lookup result is then cached. When
     * the lookup finds nothing, the error is logged and a FormException names the location and
     * the path.
     */
    private void checkJsp(EbasePageInfo pageInfo, RuntimeControl runtime, ControlUserState cus, int jspSide)
            throws FormException {
        JSPHelper settings = JSPHelper.getHelper(jspSide);
        FormUserState formUserState = pageInfo.getUserForm();
        // Do we have a JSP for this side?
        boolean exists = true;
        EbasePageRuntimeControl runtimeControl = (EbasePageRuntimeControl) runtime;
        String jsp = settings.getJsp(formUserState, runtimeControl, cus);
        if (!JSPHelper.isNull(jsp) && !Boolean.TRUE.equals(formUserState.jspExists(settings.getSide()))) {
            exists = checkJspExists(pageInfo, jsp);
            formUserState.setJspExists(settings.getSide(), exists);
        }

        if (!exists) {
            String message = settings.getLocation() + " JSP " + jsp + " not found";
            ELogger.log(Level.ERROR, message, true);
            throw new FormException(message);
        }
    }

    private boolean checkJspExists(EbasePageInfo pageInfo, String jsp) {
        String t = jsp;
        // ServletContext.getResource requires a path starting with '/', so a relative JSP path
        // gets one; e.g. "pages/a.jsp" becomes "/pages/a.jsp". A null resource or a malformed path
        // counts as missing.
        if (t.charAt(0) != '/') {
            t = '/'+jsp;
        }

        try {
            URL res = pageInfo.getUserForm().getServletContext().getResource(t);
            return (res != null);
        } catch (MalformedURLException e) {
            return false;
        }
    }

    private  void outputPDFMargin(EbasePageInfo pageInfo, ControlUserState controlRuntime, RuntimeControl runtime,
                                     EBValue<Txt> textProperty, EBValue<String> classProperty, EBValue<String> styleProperty,
                                     String location) {
        // Writes only in print mode: a div with the margin class and the running-position style,
        // holding the margin text resolved with errors ignored.
        if (pageInfo.isPrintMode()) {
            RuntimeFormWrapper wrapper = pageInfo.getFormWrapper();
            TextValue textValue = wrapper.getTextValue_ignoreError(textProperty.getRuntimeValue(controlRuntime), null,
                                                          PresConsts.NO_TEXT_SET);
            String style = getPDFMarginCSSStyle(controlRuntime, runtime, styleProperty, location);
            String cssClass = classProperty.getRuntimeValue(controlRuntime);
            pageInfo.htmlDivWriter().setCSS(cssClass, style).increaseIndent().write();
            pageInfo.writeText(textValue);
            pageInfo.htmlDivWriter().writeAfter().decreaseIndent().newLine();

        }
    }
    private String getPDFMarginCSSStyle(ControlUserState cus, RuntimeControl runtime, EBValue<String> styleProperty,
                                           String location) {
        // Builds "position: running(name);", which makes the div a CSS Paged Media running element
        // under that name, then joins the user's style to it. E.g. page Page1 at top-left gives
        // "position: running(eb-Page1top-left);".
        String positionStyle = "position: running(" + getPDFCSSName(location, runtime) + ");";
        String cssStyle = styleProperty.getRuntimeValue(cus);
        return StringUtil.concatStrings(true, positionStyle, cssStyle);
    }
    private String getPDFCSSName(String location, RuntimeControl runtimeControl) {
        // The page name and the location are joined with no separator.
        String name = runtimeControl.getRuntimePage().getPage().getPageName();
        return "eb-" + name+location;

    }

}
