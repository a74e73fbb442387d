/*
 * Base for the batch commands. It holds the parsed request, the response being built and the Batch
 * it acts on. Its helpers read the Batch element of the request, check its Forms structure, draw a
 * new id from the processor's sequence, and build OK or error response documents. A failing helper
 * first replaces userResponseDocument with an error document and then throws
 * AbortProcessException, so a caller that catches the abort can return userResponseDocument
 * unchanged. The reading helpers need userRequestDocument to be set and to have a Batch child
 * under its root.
 */
package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.DateFormat;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class BatchCommand implements java.io.Serializable {
    /**
     * Must be set before the extract and verify helpers run, since each of them reads the Batch
     * child of its root.
     */
    protected Document userRequestDocument;
    /**
     * Each prepare method replaces this document wholesale, so the last one called decides what is
     * returned.
     */
    protected Document userResponseDocument;    
    /**
     * Must be set before prepareOKResponse, which reads its name and id.
     */
    protected Batch batch;
    protected BatchCommandProcessor commandProcessor;    
    protected SAXBuilder builder = new SAXBuilder();

	public BatchCommand(BatchCommandProcessor commandProcessor) {
		this.commandProcessor = commandProcessor;
	}

    /**
     * Returns the value the sequence hands out. On a FormException it logs the message, writes an
     * error response carrying that message and aborts.
     */
    protected int assignNewBatchId() throws AbortProcessException {
        try {
            return commandProcessor.getBatchSequence().incrementSequence();
        } catch (FormException fe) {
            ELogger.log(Level.ERROR, fe.getMessage(), false);
            prepareSystemErrorXMLResponse(fe.getMessage());
            throw new AbortProcessException();
        }
    }    

 
    /**
     * The base returns null; BatchCommandProcessor calls this on the concrete command it created.
     */
    public Document execute(Document doc) {
        return null;
    }

    /**
     * A missing id attribute and a non-numeric one both end in an error response and an abort. For
     * example, id="12" returns 12, while id="x" produces the message "The id must be numeric".
     */
    protected long extractBatchIdFromDocument() throws AbortProcessException {
        Element batch = userRequestDocument.getRootElement().getChild(BatchConstants.BATCH);
        Attribute idAttr = batch.getAttribute(BatchConstants.ID);
        if (idAttr != null) {
            try {
                return idAttr.getLongValue();
            } catch (org.jdom.DataConversionException dce) {
                prepareSystemErrorXMLResponse("The id must be numeric");
                throw new AbortProcessException();
            }
        } else {
            prepareSystemErrorXMLResponse("The batch tag must contain the id attribute for the batch to run");
            throw new AbortProcessException();
        }
    }

    protected String extractBatchNameFromDocument() {
        Element batch = userRequestDocument.getRootElement().getChild(BatchConstants.BATCH);
        Attribute nameAttr = batch.getAttribute(BatchConstants.NAME);
        String name = null;
        if (nameAttr != null) {
            name = nameAttr.getValue();
        }
        // An absent or empty name gets a generated one built as "Batch_D", then the date's
        // characters from index 6 on, then indexes 3–4, then 0–1, then "_T" and the time's indexes
        // 0–1, 3–4 and 6 on. The characters at index 2 and 5 of each string are dropped.
        if (name == null || name.length() == 0) {
            String date = DateFormat.getDate();
            String time = Helper.getTime();
            name = "Batch_"
                    + "D"
                    + date.substring(6)
                    + date.substring(3, 5)
                    + date.substring(0, 2)
                    + "_T"
                    + time.substring(0, 2)
                    + time.substring(3, 5)
                    + time.substring(6);
        }
        return name;
    }
	
    Batch getBatch() {
        return batch;
    }

    /**
     * Builds a UFSBatchResponse root with one Batch child carrying name, id and status OK.
     */
    protected void prepareOKResponse() {
        userResponseDocument = new Document(new Element(BatchConstants.UFSBATCHRESPONSE));
        Element batchElement = new Element(BatchConstants.BATCH);
        Attribute name = new Attribute(BatchConstants.NAME,batch.getBatchName());
        Attribute id = new Attribute(BatchConstants.ID,String.valueOf(batch.getBatchId()));
        Attribute status = new Attribute(BatchConstants.STATUS,BatchConstants.STATUS_OK);
        batchElement.setAttribute(name);
        batchElement.setAttribute(id);
        batchElement.setAttribute(status);
        userResponseDocument.getRootElement().addContent(batchElement);
    }

    /**
     * An error response carries only the message text in an Error element, with no Batch element.
     */
    protected void prepareSystemErrorXMLResponse(String message) {
        userResponseDocument = new Document(new Element(BatchConstants.UFSBATCHRESPONSE));
        Element error = new Element(BatchConstants.ERROR);
        error.setText(message);
        userResponseDocument.getRootElement().addContent(error);
    }

    /**
     * Writes to standard output rather than the logger, pretty-printed with whitespace normalised.
     * An IOException while writing is ignored.
     */
    protected void printDocumentToLog(Document document, String message) {
        System.out.println("");
        System.out.println("Batch debug: " + message);
        System.out.println("");
        try {
            Format format = Format.getPrettyFormat();
            format.setTextMode(Format.TextMode.NORMALIZE);
            XMLOutputter out = new XMLOutputter(format);
            out.output(document, System.out);
        } catch (java.io.IOException ioe) {
        }
    }

    /**
     * An empty Forms element passes. The check fails on the first direct child not named Form.
     */
    protected void verifyDocumentStructure() throws AbortProcessException {
        Element batchElement = userRequestDocument.getRootElement().getChild(BatchConstants.BATCH);
        Element formsElement = batchElement.getChild(BatchConstants.FORMS);
        if (formsElement == null) {
            String message = "XML document invalid: no " + BatchConstants.FORMS + " element";
            ELogger.log(Level.ERROR, message, false);
            prepareSystemErrorXMLResponse(message);
            throw new AbortProcessException();
        }
        List forms = formsElement.getChildren();
        Iterator e = forms.iterator();
        while (e.hasNext()) {
            Element formElement = (Element) e.next();
            if (!formElement.getName().equals(BatchConstants.FORM)) {
                String message = "XML document invalid: Immediate children of " + BatchConstants.FORMS + " must be " + BatchConstants.FORM;
                ELogger.log(Level.ERROR, message, false);
                prepareSystemErrorXMLResponse(message);
                throw new AbortProcessException();
            }
        }
    }    
}
