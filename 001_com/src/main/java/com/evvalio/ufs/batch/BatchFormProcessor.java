/*
 * Runs one form unattended from a batch request. It validates the request document, loads the form
 * in batch mode with the requested or default language, and copies field values into it. It then
 * submits page after page through a VeryDummyBrowser until the form ends or transfers control,
 * recording pages in the response document. Loading and running each use their own transaction,
 * committed on success and rolled back on failure. Each failure first writes a form, page, field
 * or system error into the response document and then throws AbortProcessException, so callers
 * only need to stop and return that document.
 */
package com.evvalio.ufs.batch;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.kernel.TransferControlException;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.runtime.VeryDummyBrowser;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;

import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.log4j.Level;
import org.jdom.Element;

public class BatchFormProcessor {
    private IUFSServletContextProxy proxy;
    private FormRequestDocument requestDoc;
    private FormResponseDocument responseDoc;

    public BatchFormProcessor(IUFSServletContextProxy proxy, FormRequestDocument requestDoc, FormResponseDocument responseDoc) {
        this.proxy = proxy;
        this.requestDoc = requestDoc;
        this.responseDoc = responseDoc;
    }

    /**
     * initialiseResponse runs before any step that can write form, field or page errors into the
     * response.
     */
    public void process() throws AbortProcessException {
        requestDoc.validateDocument(responseDoc);
        String formId = requestDoc.extractFormNameFromDocument();
        responseDoc.initialiseResponse(formId);
        FormUserState formstate = initialiseForm(formId);
        setFieldValues(formstate);
        runForm(formstate);
    }

    /**
     * A null or empty language attribute falls back to the form engine's default language.
     */
    private FormUserState initialiseForm(String formId) throws AbortProcessException {
        String language = requestDoc.extractLanguageFromDocument();
        String lang;
        if (language != null && language.length() != 0) {
            lang = language;
        } else {
            lang = proxy.getFormEngine().getLanguages().getDefaultLanguage();
        }

        UserState userState = new UserState();
        userState.setFormEngine(proxy.getFormEngine());
        Entity entity = Form.getEntity(formId, 0);
        // Cleared only after the commit succeeds. The finally block therefore rolls back on both
        // catch paths and also when the commit itself throws.
        boolean needsRollback = true;
        try {
            TransactionManager.createNewTransaction(proxy);
            FormUserState formUserState = userState.setUserForm(entity, false);
            formUserState.setBatchMode(true);
            formUserState.getRuntimeFormWrapper().setUsersLanguage(lang);
            TransactionManager.commitTransaction();
            needsRollback = false;
            return formUserState;
        } catch (FormException e) {
            responseDoc.prepareBeforeFormErrorResponse(formId, e.getMessage());
            throw new AbortProcessException();
        } catch (RuntimeException e) {
            // An unknown form id: loading the form reports it unchecked.
            responseDoc.prepareBeforeFormErrorResponse(formId, e.getMessage());
            throw new AbortProcessException();
        } finally {
            if (needsRollback) {
                TransactionManager.rollbackTransactionIgnoreErrors();
            }
        }
    }

    /**
     * Values are applied in the map's iteration order, which for a LinkedHashMap is insertion
     * order. The first FormException stops the loop and aborts, leaving the fields set before it
     * in place.
     */
    private void setFieldValues(FormUserState userState) throws AbortProcessException {
        LinkedHashMap<String, String> values = requestDoc.extractFieldValues();
        Set<String> names = values.keySet();
        for (String name : names) {
            String value = values.get(name);
            RuntimeFieldWrapper wrapper;
            try {
                // Fields not present in the form are skipped
                wrapper = userState.getRuntimeWrapper().getFieldWrapper(name);
                if (wrapper != null) {
                    wrapper.setValueFromPresentation(value);
                }
            } catch (FormException fe) {
                responseDoc.prepareSetFieldValueErrorResponse(name, value, fe.getMessage());
                throw new AbortProcessException();
            }
        }
    }

    /**
     * FormException is reported against the current page and then aborts. Any other exception is
     * rolled back and then aborts. An AbortProcessException has
     * already written its response.
     */
    private void runForm(FormUserState formUserState) throws AbortProcessException {
        UserState userState = formUserState.getUserState();
        try {
            TransactionManager.createNewTransaction(proxy);
            VeryDummyBrowser browser = new VeryDummyBrowser(userState);
            responseDoc.getRootElement().getChild(BatchConstants.FORM).addContent(new Element("Pages"));
            // When the first submit ends in a control transfer, no further pages run. The form is
            // still reported OK and the transaction committed.
            if (performRequest(browser)) {
                runRemainingEvents(browser);
            }
            responseDoc.addFormOKToResponse(formUserState);
            TransactionManager.commitTransaction();
        } catch (FormException fe) {
            TransactionManager.rollbackTransactionIgnoreErrors();
            RuntimeFormWrapper formW = formUserState.getRuntimeFormWrapper();
            RuntimePageWrapper cujrrentPage = formW.getCurrentPage();
            responseDoc.prepareSystemErrorResponse(cujrrentPage, fe.getMessage());
            throw new AbortProcessException();
        } catch (Exception e) {
            // Also reached by an AbortProcessException from processErrors. Its response has
            // already been written, so only the rollback and a fresh abort happen, and nothing is
            // overwritten.
            TransactionManager.rollbackTransactionIgnoreErrors();
            if (!(e instanceof AbortProcessException)) {
                String msg = "Unexpected error during unattended form execution";
                ELogger.log(Level.ERROR, msg, false);
                RuntimeFormWrapper formW = formUserState.getRuntimeFormWrapper();
                RuntimePageWrapper cujrrentPage = formW.getCurrentPage();
                responseDoc.prepareSystemErrorResponse(cujrrentPage, msg);
                e.printStackTrace();
            }
            throw new AbortProcessException();
        }
    }

    /**
     * Loops while a current page exists and is not final. Each pass adds that page's HTML
     * parameter with a null value and submits. The parameter type is 'C' when the next page is the
     * final one and 'N' otherwise.
     */
    private void runRemainingEvents(VeryDummyBrowser browser) throws AbortProcessException, FormException, ControlWriterException {
        boolean doBreak = false;
        FormUserState formUserState = browser.getUserState().getUserForm();
        RuntimeFormWrapper form = formUserState.getRuntimeFormWrapper();
        RuntimePageWrapper page = form.getCurrentPage();
        while (!doBreak && page != null && !page.isFinalPage()) {
            char paramType = page.isNextPageFinalPage() ? 'C' : 'N';
            String param = HTMLNames.makePageHTMLName(paramType, false);
            browser.addParameter(param, null);
            doBreak = !performRequest(browser);
            // Records the page that was just submitted, whose name was captured before the submit
            // moved the form on. It is recorded even when the submit ended in a control transfer,
            // after which the loop stops.
            responseDoc.addPageOKToResponse(page.getDesignedPage().getPageName());
            page = form.getCurrentPage();
        }
    }

    /**
     * Returns true when the submit raised no errors and false when the form transferred control. A
     * validation error becomes an error response and an abort through processErrors.
     */
    private boolean performRequest(VeryDummyBrowser browser) throws FormException, ControlWriterException, AbortProcessException {
        try {
            browser.submit();
            processErrors(browser);
            return true;
        } catch (TransferControlException e) {
            return false;
        }
    }

    /**
     * Only the first error is reported. A field-bound control produces a field error naming that
     * field, and any other control produces a page error; both are reported against the page now
     * current.
     */
    private void processErrors(VeryDummyBrowser browser) throws AbortProcessException {
        VeryDummyBrowser.CtrlMessage message = browser.getFirstError();
        if (message != null) {
            RuntimePageWrapper page = browser.getUserState().getUserForm().getRuntimeFormWrapper().getCurrentPage();
            RuntimeControl control = message.getControl();
            String text = message.getMessage().getMessage();
            if (control instanceof FieldRuntimeControl) {
                FormField field = ((FieldRuntimeControl) control).getField();
                responseDoc.prepareFieldErrorResponse(field, page, text);
            } else {
                responseDoc.preparePageErrorResponse(page, text);
            }
            throw new AbortProcessException();
        }
    }
}
