package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.UserMessage;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Response document for a single form execution, with helpers to record
 * the status of the form, its pages and fields, and any errors encountered.
 */
public class FormResponseDocument extends Document {
    
    public FormResponseDocument() {
    	
    }
    
    /**
     * A JDOM element can have only one parent, so the root is detached from the given document
     * before it is adopted here; the given document is left without a root.
     */
    public FormResponseDocument(Document document) {
    	super((Element)document.getRootElement().detach());
    }
    
    public FormResponseDocument(Element root) {
    	super(root);
    }
    
    /**
     * Requires a Form element under the root, as initialiseResponse creates; otherwise getChild
     * returns null and this throws NullPointerException.
     */
    void addFormOKToResponse(FormUserState formState) {
        Element formRoot = getRootElement().getChild("Form");
        formRoot.setAttribute(new Attribute("status", "OK"));
        
        // if the form produced any final messages, add them to the document too
    	ArrayList fm = formState.getFinalMessages();
    	// A null list adds no FinalMessages element, but an empty list still adds an empty one.
    	if (fm != null) {
    		Element finalMessages = new Element("FinalMessages");
    		formRoot.addContent(finalMessages);
    		for(Iterator i = fm.iterator(); i.hasNext();) {
    		    UserMessage m = (UserMessage)i.next();
        		Element message = new Element("Message");
                message.setText(m.getMessage());
                finalMessages.addContent(message);
    		}
    	}
    }
       
    void addPageOKToResponse(String pageId) {
        // Requires Form to already hold a Pages child; initialiseResponse does not create one.
        Element formRoot = getRootElement().getChild("Form");
        Element pages = formRoot.getChild("Pages");
        Element page = new Element("Page");
        pages.addContent(page);        
        page.setAttribute(new Attribute("id", pageId));
        page.setAttribute(new Attribute("status", "OK"));        
    }

    /**
     * Add a page element with status "Not processed" to the response document
     * for each of the pages after 'page', stopping before the final page.
     * @param page
     */
    void addUnprocessedPagesToResponse(RuntimePageWrapper page) {
        Element formRoot = getRootElement().getChild("Form");
        Element pages = formRoot.getChild("Pages");
        // Starts after the given page, so that page is not listed itself. The final page has no
        // designed page and is never listed: for pages A, B, C and a final page F, starting from A
        // lists B and C, and starting from C lists nothing.
        RuntimePageWrapper p = page.getNextPage();
        while (p != null && !p.getRuntimePage().isFinalPage()) {
            Element pageElement = new Element("Page");
            pageElement.setAttribute(new Attribute("id", p.getDesignedPage().getPageName()));
            pageElement.setAttribute(new Attribute("status", "Not processed"));
            pages.addContent(pageElement);
            p = p.getNextPage();
        }    	
    }
    
    /**
     * Throws NullPointerException if the root has no Error child.
     */
    protected String extractSeriousErrorMessage(Document formDocument) {
    	return formDocument.getRootElement().getChild("Error").getText();
    }
    
    void initialiseResponse(String formId) {
        Element form = new Element("Form");
        form.setAttribute(new Attribute("id", formId));
    	getRootElement().addContent(form);
    }
    
    /**
     * A serious error is an Error element directly under the root, not under Form, as
     * prepareInvalidXMLResponse adds it.
     */
    boolean isSeriousResponseError() {
    	if (getRootElement().getChild("Error") != null) return true;
    	return false;
    }
    
    /**
     * Prepare the response to be returned by the form controller if the system
     * encounters an error before the form is run.
     */
    void prepareBeforeFormErrorResponse(String formId, String message) {
        Element formElement = getRootElement().getChild("Form");
        formElement.setAttribute(new Attribute("id", formId));
        formElement.setAttribute(new Attribute("status", "System Error"));
        Element errorElement = new Element("Error");
        errorElement.setText(message);
        formElement.addContent(errorElement);
    }

    /**
     * Prepare the response to be returned by the form controller in the event of a field error.
     * @param field
     * @param page the RuntimePageWrapper that the field appears on
     * @param message
     */
    void prepareFieldErrorResponse(FormField field, RuntimePageWrapper page, String message) {
        Element formElement = getRootElement().getChild("Form");
        formElement.setAttribute(new Attribute("status", "Error"));
        Element pagesElement = formElement.getChild("Pages");
        Element pageElement = new Element("Page");
        pagesElement.addContent(pageElement);
        pageElement.setAttribute(new Attribute("id", page.getDesignedPage().getPageName()));
        pageElement.setAttribute(new Attribute("status", "Error"));

        Element fieldsElement = new Element("Fields");
        pageElement.addContent(fieldsElement);
        Element fieldElement = new Element("Field");
        fieldElement.setAttribute(new Attribute("id", field.getFieldName()));
        fieldElement.setAttribute(new Attribute("status", "Error"));
    	// The Value shows the field's current presentation value, not the value that was
    	// submitted.
    	String text = page.getFormWrapper().getFieldWrapper(field.getFieldName()).getPresentationValue(true, false);
        fieldElement.addContent(new Element("Value").setText(text));
        fieldElement.addContent(new Element("Error").setText(message));
        fieldsElement.addContent(fieldElement);
        // Pages after the failing page are recorded as Not processed.
        addUnprocessedPagesToResponse(page);
    }
    
    void prepareInvalidXMLResponse(String message) {
        Element error = new Element("Error");
        error.setText(message);
        getRootElement().addContent(error);
    }
    
    /**
     * Prepare the response to be returned by the form controller in the event of a page-level error.
     * The error message is placed as a direct child of the page element.
     * @param page
     * @param message
     */
    void preparePageErrorResponse(RuntimePageWrapper page, String message) {
        Element formElement = getRootElement().getChild("Form");
        formElement.setAttribute(new Attribute("status", "Error"));
        Element pagesElement = formElement.getChild("Pages");
        Element pageElement = new Element("Page");
        pagesElement.addContent(pageElement);
        pageElement.setAttribute(new Attribute("id", page.getDesignedPage().getPageName()));
        pageElement.setAttribute(new Attribute("status", "Error"));
        pageElement.addContent(new Element("Error").setText(message));
        addUnprocessedPagesToResponse(page);
    }
    
    /**
     * Prepare the response to be returned by the unattended server if the system
     * encounters an error executing any form.
     */
    void prepareRunFormSystemErrorResponse(String formId){
        // Reads the root-level Error before the root is replaced, so it must be present.
        String message = getRootElement().getChild("Error").getText();
    	prepareRunFormSystemErrorResponse(formId, message);
    }
    
    /**
     * Prepare the response to be returned by the unattended server if the system
     * encounters an error executing any form.
     */
    void prepareRunFormSystemErrorResponse(String formid, String message){
        // Builds a new root and replaces the old one, so any pages or messages already recorded
        // are dropped.
        Element root = new Element("UFSFormResponse");
        Element form = new Element("Form");
        form.setAttribute("id", formid);
        form.setAttribute("status", "System Error");
        Element error = new Element("Error");
        error.setText(message);
        form.addContent(error);
        root.addContent(form);
        setRootElement(root);
    }

    /**
     * Prepare the response to be returned by the form controller in the event of a field error
     * when setting a field value. The incoming field value is included in the response document.
     * @param fieldName
     * @param fieldValue
     * @param message
     */
    void prepareSetFieldValueErrorResponse(String fieldName, String fieldValue, String message) {
        Element formElement = getRootElement().getChild("Form");
        formElement.setAttribute(new Attribute("status", "Error"));
        Element fieldsElement = new Element("Fields");
        // Here Fields sits directly under Form, not under a Page element.
        formElement.addContent(fieldsElement);
        Element fieldElement = new Element("Field");
        fieldElement.setAttribute(new Attribute("id", fieldName));
        fieldElement.setAttribute(new Attribute("status", "Error"));
        fieldElement.addContent(new Element("Value").setText(fieldValue));
        fieldElement.addContent(new Element("Error").setText(message));
        fieldsElement.addContent(fieldElement);
    }

    /**
     * Prepare the response to be returned by the form controller if the system
     * encounters an error processing a form page.
     * @param page
     * @param message
     */
    void prepareSystemErrorResponse(RuntimePageWrapper page, String message) {
        Element formElement = getRootElement().getChild("Form");
        formElement.setAttribute(new Attribute("status", "System Error"));
        if (page != null && page.getDesignedPage() != null) {
	        Element pagesElement = formElement.getChild("Pages");
	        Element pageElement = new Element("Page");
	        pagesElement.addContent(pageElement);
	        pageElement.setAttribute(new Attribute("id", page.getDesignedPage().getPageName()));
	        pageElement.setAttribute(new Attribute("status", "System Error"));
	        pageElement.addContent(new Element("Error").setText(message));
	        addUnprocessedPagesToResponse(page);
        } else {
            // no page given, or the final page: attach the error to the form itself
        	formElement.addContent(new Element("Error").setText(message));
        }
    }

}
