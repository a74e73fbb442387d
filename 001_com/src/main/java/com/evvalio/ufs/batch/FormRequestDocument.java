package com.evvalio.ufs.batch;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Defines the XML Form request document structure used to describe a batch server form request
 *
 * This structure is used with the command executors
 *
 */

public class FormRequestDocument {
	
    /**
     * The XML document object that represents this request object
     */
	private Document document;

    /**
     * Constructor called to create from a raw XML document
     */
	public FormRequestDocument(Document raw){
		// The document is kept as given and is not checked until validateDocument is called.
		document = raw;
	}

    /**
     * Constructor called to create from an XML Form Element
     */
    public FormRequestDocument(Element formElement){
        Element rootElement = new Element("UFSFormRequest");
        // detach() is needed because a JDOM element can have only one parent; the Form element is
        // removed from its source document.
        rootElement.addContent(formElement.detach());
        document = new Document(rootElement);
    }

	/**
	 * Validates the document to ensure that there is a form with a non-empty id present.
	 * @param responseDoc The response document that receives any error message.
     * @throws AbortProcessException if the document is invalid
	 */
	public void validateDocument(FormResponseDocument responseDoc) throws AbortProcessException {

		Element root = document.getRootElement();
		// A root other than UFSFormRequest, or no root at all, is rejected before the Form lookup.
		if(root == null || !root.getName().equals("UFSFormRequest")){	//$NON-NLS-1$
		    responseDoc.prepareInvalidXMLResponse("This document is not a UFSFormRequest");
		    throw new AbortProcessException();
		}

		//Is there a FORM element?

		Element form = root.getChild("Form");                         //$NON-NLS-1$
		if(form == null){
			System.out.println("The unattended XML client has received an invalid XML document - no FORM element");	//$NON-NLS-1$
			responseDoc.prepareInvalidXMLResponse("XML document is invalid - no FORM element supplied");
			throw new AbortProcessException();
		}

		//Is there an ID attribute on the form Element specified and is it non-empty?

		Attribute idAttr = form.getAttribute("id");                 //$NON-NLS-1$
		if(idAttr == null){
			System.out.println("The unattended XML client has received an invalid XML document - no FORM ID attribute");	//$NON-NLS-1$
			responseDoc.prepareInvalidXMLResponse("XML document is invalid - the id attribute of FORM is required");
			throw new AbortProcessException();
		}
		String formId = idAttr.getValue();
		// An empty id is rejected with the same message as a missing attribute.
		if(formId == null || formId.length() == 0){
			System.out.println("The unattended XML client has received an invalid XML document - no FORM ID attribute");	//$NON-NLS-1$
			responseDoc.prepareInvalidXMLResponse("XML document is invalid - the id attribute of FORM is required");
			throw new AbortProcessException();
		}
	}
	
	/**
	 * Looks inside the XML request document for the form id
	 */
	public String extractFormNameFromDocument() throws AbortProcessException {
		
		// This assumes validateDocument has passed; without a Form element this throws a
		// NullPointerException.
		Element form = document.getRootElement().getChild("Form");                   //$NON-NLS-1$
		return form.getAttributeValue("id");                                         //$NON-NLS-1$
	}
	
	/**
     * Looks inside the XML request document for a language setting
     * @return The language value or null if none present
     */
	public String extractLanguageFromDocument() throws AbortProcessException {
	    
	    Element form = document.getRootElement().getChild("Form");
	    // Returns null when the language attribute is absent.
	    return form.getAttributeValue("language");
	}

	/**
	 * Extracts the field values from the request document.
	 * @return A map of the upper-cased field ids to the form field values.
	 */
	public LinkedHashMap<String, String> extractFieldValues(){
		Element formElement = document.getDocument().getRootElement().getChild("Form");
        Element fieldsElement = formElement.getChild("Fields");
		// A missing Fields element gives an empty map rather than an error.
		List fields = fieldsElement == null ? null : fieldsElement.getChildren("Field");
		LinkedHashMap<String, String> fieldValues = new LinkedHashMap<String, String>();
		if(fields != null){
			Iterator fieldsIter = fields.iterator();
			while(fieldsIter.hasNext()){
				Element field = (Element)fieldsIter.next();
				String fieldName = field.getAttributeValue("id");
				String fieldValue = field.getChildText("Value");
				// A field without an id or without a Value child is skipped. An empty Value
				// element yields "" and is kept.
				if(fieldName != null && fieldValue != null){
					// Ids are upper-cased so lookups ignore case. Fields "name" then "NAME"
					// collapse to one key NAME holding the second value, in the first field's
					// position.
					fieldValues.put(fieldName.toUpperCase(), fieldValue);
				}
			}
		}
		return fieldValues;
	}
	
	public Document getDocument(){
		return document;
	}
}
