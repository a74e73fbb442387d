package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.DateFormat;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 *
 * Execute a batch of form executions.
 *
 *
 */
public class RunBatchCommand extends BatchCommand {

    /**
     * Set by prepareToRunBatch from checkReExecuting.
     */
    boolean reExecuting = false;   // is this batch being re-run after an earlier run ended with errors?

    public RunBatchCommand(BatchCommandProcessor commandProcessor) {
        super(commandProcessor);
    }

    /**
     * Add a form response to the executable response
     * @param formDocument the document containing the response to add
     * @param formNoInBatch the position of the form in batch
     */
    protected void addToExecutableResponseDocument(Document formDocument, int formNoInBatch) {
    	String status = null;
        // Requires the response document to exist, either made by
        // initialiseExecutableResponseDocument or kept from an earlier run.
        Element formsElement = batch.getResponseDocument().getRootElement().getChild("Batch").getChild("Forms");
		Element formResponse = formDocument.getRootElement().getChild("Form");
        // Throws NullPointerException if the form response has no status attribute.
        status = formResponse.getAttribute("status").getValue();
        // On a re-run the entry at the same position is replaced, so response order keeps matching
        // request order. This requires the response to already hold an entry at formNoInBatch.
        if (reExecuting) {
            List forms = formsElement.getChildren();
            forms.remove(formNoInBatch);
            forms.add(formNoInBatch, formResponse.detach());
         } else {
             formsElement.addContent(formResponse.detach());
         }

        // The batch takes a form's status only while it is unset, OK or Executing, so the first
        // other status stays. For example, OK, then Error, then System Error leaves Error.
        if (status != null) {
	        if (batch.getStatus() == null ) {
	        	batch.setStatus(status);
	        } else {
	            if (batch.getStatus().equals("OK") || batch.getStatus().equals("Executing"))
	            	batch.setStatus(status);
	        }
        }
    }

    /**
     * Check whether this batch is being re-executed.
     * This is the case when a previous run ended with status Error and the
     * response document holds no system error.
     * @return true if the batch is being re-executed
     */
    protected boolean checkReExecuting() {
        // Check if the batch is being rerun
        if (batch.getStatus().equals("Error")) { // previous attempt failed
            Document responseDoc = batch.getResponseDocument();
            // The previous status must be read before prepareToRunBatch overwrites it with
            // Executing.
            if (responseDoc == null) // completely un-executed, nothing to do
                return false;
            // An Error directly under the response root marks a system failure, and such a run is
            // not treated as a re-execution.
            Element errorElement = responseDoc.getRootElement().getChild("Error");
            if (errorElement == null) // non-system-errored attempt
                return true;
        }
        return false;
    }

    /**
     * Construct the form request document needed to execute the form request.
     * This consists of an outer root and the given form element.
     * @return the document to send to the Form controller
     */
    protected Document createFormExecutionDocument(Element formElement) {
    	Element rootElement = new Element("UFSFormRequest");
        Document formRequestDocument = new Document(rootElement);
        // The form element is moved out of its current parent into the new document.
        rootElement.addContent(formElement.detach());
        return formRequestDocument;
    }

    /**
     * initialise the response document to be returned by this adapter
     * and store it in the batch
     */
    protected void initialiseExecutableResponseDocument() {
        Document executableResponseDocument = new Document(new Element("UFSBatchResponse"));
        Element batchElement = new Element("Batch");
        // The batch id is written to the response as text.
        Attribute id = new Attribute("id", String.valueOf(batch.getBatchId()));
        batchElement.setAttribute(id);
        batchElement.addContent(new Element("Forms"));
        executableResponseDocument.getRootElement().addContent(batchElement);
        batch.setResponseDocument(executableResponseDocument);
    }

    /**
     * Checks whether batch is runnable
     * @return true if the batch can be executed
     */
    protected boolean isBatchRunnable() {
    	// Only a batch that is neither OK nor Executing may run.
    	if (batch.getStatus().equals("OK")) {
            prepareSystemErrorXMLResponse("Batch cannot be re-executed - it has status OK");
            return false;
    	}

    	if (batch.getStatus().equals("Executing")) {
    		prepareSystemErrorXMLResponse("Batch is being executed by another process");
    		return false;
    	}
    	return true;
    }

    /**
     * Check whether the execution of the form at position formNoInBatch returned an OK response
     * and hence need not be re-attempted.
     * @param formNoInBatch the form to check in the response document
     * @return true if the form at that position has status OK
     */
    protected boolean isFormStatusOK(int formNoInBatch) {
    	Document responseDoc = batch.getResponseDocument();
    	if (responseDoc == null)
    		return false;
        Element formsElement = responseDoc.getRootElement().getChild("Batch").getChild("Forms");
        // Assumes the response's Forms children match the request's forms in count and order. An
        // index past the end throws IndexOutOfBoundsException.
        Element formElement = (Element)formsElement.getChildren().get(formNoInBatch);
        Attribute status = formElement.getAttribute("status");
        return status.getValue().equals("OK");
    }

    /**
     * Read the batch and make various checks.
     * After successful completion of this method the Batch class is ready to execute the batch
     */
    public void prepareToRunBatch() throws AbortProcessException {

        // A new Batch is built on every call, so no state carries over from an earlier request.
        batch = new Batch(commandProcessor);
        // get the batch id from the incoming XML
        batch.setBatchId(extractBatchIdFromDocument());

        // read the batch, reporting any failure
        try {
        	batch.readBatch();
        } catch (FormException fe) {
            prepareSystemErrorXMLResponse(fe.getMessage());
            throw new AbortProcessException();
        }

        // Check whether batch is already running or has previously been successfully executed
        if (!isBatchRunnable()) throw new AbortProcessException();

        // Must run before the status is changed to Executing below, because it reads the status
        // left by the previous run.
        reExecuting = checkReExecuting();

        batch.setExecutionDate(DateFormat.getDateyyyymmdd(new CalendarDate()));
        batch.setExecutionTime(Helper.getTime());
        // Set this batch's status
        try {
            batch.setStatus("Executing");
            // Once Executing is stored, a second request for the same batch is refused by
            // isBatchRunnable.
            batch.updateBatchTableRecord();
        } catch(FormException fe) {
            prepareSystemErrorXMLResponse(fe.getMessage());
            throw new AbortProcessException();
        }
    }

    /**
     * Execute each form in the batch in turn.  When re-executing, forms that
     * previously returned status OK are skipped.
     */
	protected void runBatch() {

		// Batches run one at a time among commands that share this processor's state object.
		synchronized(commandProcessor.getState()) {

	        ELogger.log(NoLevel.NO_LEVEL, "Start execution of batch name=" + batch.getBatchName() + ", id=" + batch.getBatchId(), false);

	        // Set up the new response document
	        if (!reExecuting) initialiseExecutableResponseDocument();

	        // Get the forms to be executed
	        Element batchElement = (batch.getRequestDocument().getRootElement()).getChild("Batch");
	        Element formsElement = batchElement.getChild("Forms");
	        // The list is copied because form elements may be detached from their parent during
	        // execution, which would change a live children list while it is being iterated.
	        List forms = new ArrayList(formsElement.getChildren());
            // Skipped forms also advance the counter, so it always matches the form's position in
            // the response.
            int formNoInBatch = 0;
            for (Iterator e = forms.iterator(); e.hasNext();) {
                Element form = (Element)e.next();
                if (reExecuting) {
                    // Do not re-execute this form if it executed previously
                    if (isFormStatusOK(formNoInBatch)) {
                        formNoInBatch += 1;
                        continue;
                    }
                }
                // Created before the try so the catch can fill it. It has no root until a response
                // is built into it.
                FormResponseDocument formResponseDocument = new FormResponseDocument();
                // execution of the form
                try {
                    FormRequestDocument formRequestDocument = new FormRequestDocument(form);
                    formResponseDocument = runForm(formRequestDocument);
                    // Check if a system problem has caused the UAS to insert an Error element in the result document
                    if (formResponseDocument.isSeriousResponseError())
                        formResponseDocument.prepareRunFormSystemErrorResponse(form.getAttribute("id").getValue());
                } catch (FormException fe) {
                    // Builds a new root holding only this form's System Error.
                    formResponseDocument.prepareRunFormSystemErrorResponse(form.getAttribute("id").getValue(), fe.getMessage());
                }
	        	if (batch.isDebug())
	        		printDocumentToLog(formResponseDocument, "response from form execution");
	            // Attach this form's response to the executable response as soon as it is ready
	            addToExecutableResponseDocument(formResponseDocument, formNoInBatch);
	            // Advanced for every form, whether it succeeded or failed.
	            formNoInBatch += 1;
	        }
            ELogger.log(NoLevel.NO_LEVEL, "End execution of batch name=" + batch.getBatchName() + ", id=" + batch.getBatchId(), false);
        }
    }

    /**
     * Send the form request to the XML client servlet for execution.
     * @return document returned from Form
     */
    protected FormResponseDocument runForm(FormRequestDocument formRequestDocument) throws FormException {
        try {
            URL url = new URL(commandProcessor.getProxy().getUfsProps().getXMLClientServlet());
            URLConnection uc = url.openConnection();
            uc.setDoOutput(true);
            uc.setDoInput(true);
            uc.setUseCaches(false);
            uc.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            DataOutputStream dos = new DataOutputStream(uc.getOutputStream());
            try {
                Format format = Format.getPrettyFormat();
                // The request is written in ISO-8859-1; the response reader below uses the platform
                // default charset.
                format.setEncoding("ISO-8859-1");
                XMLOutputter outputter1 = new XMLOutputter(format);
                outputter1.output(formRequestDocument.getDocument(), dos);
            } finally {
                // Closing the stream sends the request before the response is read.
                dos.close();
            }
            InputStreamReader in = new InputStreamReader(uc.getInputStream());
            try {
                return new FormResponseDocument(builder.build(in));
            } finally {
                in.close();
            }
        } catch(JDOMException jd) {
            String message = "Batch error: error receiving XML response document from unattended XML client - " + jd.getMessage();
            ELogger.log(Level.ERROR, message, false);
            throw new FormException(message);
        } catch(IOException ioe) {
            // The I/O exception's own message is not included in the error text.
            String message = "Batch error: I/O error calling unattended XML client";
            ELogger.log(Level.ERROR, message, false);
            throw new FormException(message);
        }
    }

    /* Set the final batch status on the response document and the batch; "System Error" becomes "Error" */
    protected void setFinalBatchRuntimeStatus() {
        // System Error is stored as Error, so checkReExecuting treats the batch as re-runnable;
        // its response root holds no Error element.
        String status = null;
        if (batch.getStatus().equals("System Error"))
        	status = "Error";
        else
        	status = batch.getStatus();
        Element batchElement = batch.getResponseDocument().getRootElement().getChild("Batch");
        batchElement.setAttribute(new Attribute("status", status));
        batch.setStatus(status);
    }

}
