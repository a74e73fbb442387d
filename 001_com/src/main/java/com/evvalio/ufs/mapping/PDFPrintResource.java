/*
 * Fills a PDF form template with form field values and delivers the result, acting as a custom
 * resource that answers only the PRINT command. execute checks the command and the source, reads
 * the template file name from the PDF_FILENAME parameter and decides whether values are formatted,
 * then calls generatePDFDocument. That method stamps each matching AcroForm field into an
 * in-memory PDF. Unless the resource state forbids display, the bytes go to the current request
 * for a popup, and they are also saved through PDFFileSaver when the state asks for a save. The
 * table methods do nothing.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.BrowserPopUp;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.PdfUtilities;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.PrintResourceUserState;
import com.evvalio.ufs.utility.HttpUtil;
import com.evvalio.ufs.utility.PDFFileSaver;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.log4j.Level;

public class PDFPrintResource implements CustomResourceInterface {

    /**
     * Reassigned at the start of every execute call, so it always holds the source of the most
     * recent request.
     */
    private CustomSource source;

    private static final String PDF_NAME_FIELD = "PDF_NAME";
    public static final String PARAM_PDF_FILE_NAME = "PDF_FILENAME";
    
    
    // Execute custom source command.  Only print is supported.
    public String execute(ResourceRequestInterface requestInterface, String command) throws FormException {
        // The request must be the internal implementation; any other kind of
        // ResourceRequestInterface fails here with a ClassCastException before the command is
        // checked.
        EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface)requestInterface;
        source = internalRequestInterface.getRuntimeCustomSource().getCustomSource();
        internalRequestInterface.getRuntimeCustomSource().getRuntimeBusinessView().getRuntimeHeadless().getForm();
        
        PrintSource printSource = (PrintSource)source;
        
        // Only print supported
        if (!command.equals("PRINT")) {
            throw new FormException("Custom resource class PDFResource only supports the PRINT command");
        }
        // Valid?
        if (!source.isValid()) {
            String msg = "Print resource " + source.getSourceId() + " is invalid";
            ELogger.log(Level.ERROR, msg, true);
            throw new FormException(msg);
        }
        
        String pdfName = requestInterface.getParameterValue(PARAM_PDF_FILE_NAME, true);
        boolean doFormatting = PrintSource.isDoFormatting(requestInterface);
        
        
        // The PDF is built in memory before any display or save decision is made, so a template
        // error stops both.
        ByteArrayOutputStream pdfOut = generatePDFDocument(requestInterface, pdfName, doFormatting);
        
        PrintResourceUserState resourceUserState = (PrintResourceUserState)internalRequestInterface.getResourceState();
        // The PDF is shown only when display is allowed and a current request exists; with no
        // request, nothing is shown and no error is raised.
        if (!resourceUserState.isNoDisplay()) {
        	Request request = RequestRegister.getRequest();
			if (request != null) {
				// The popup points at the encoded "PDFPrint" URL, and the finished bytes are kept
				// on the user form next to it.
				request.setPopup(new BrowserPopUp(HttpUtil.encodeURL("PDFPrint")	),request.getUserForm().isInlinePopups());
				request.getUserForm().setPdfOut(pdfOut);
			}
        }
        // Saving does not depend on display, so one call can both show and save the same bytes, or
        // do neither.
        if (resourceUserState.isSaveRequired()) {
        		// Use the headless user state of the internal request interface
        		PDFFileSaver fileSaver = new PDFFileSaver((FormUserState)internalRequestInterface.getHeadlessUserState());
        		internalRequestInterface.getRuntimeCustomSource().getRuntimeBusinessView().getRuntimeHeadless().getFormEngine().getProxy();
            // The document is saved under the print source's id.
            fileSaver.saveDocument(pdfOut, source.getSourceId());            
        }

        // Every successful path returns "OK"; every failure leaves by a FormException instead.
        return "OK";
    }

    // Generates a PDF file out of a template file and a list of fields.
    private ByteArrayOutputStream generatePDFDocument(ResourceRequestInterface requestInterface, 
        String pdfName, boolean doFormatting) throws FormException {
        PdfReader reader = null;
        try {
			// PdfReader opens the template named by the parameter, and a missing or unreadable
			// template ends in the FormException below.
			reader = new PdfReader(pdfName);
			ByteArrayOutputStream pdfOut = new ByteArrayOutputStream();
			// The stamper writes the filled copy into pdfOut and leaves the template itself
			// unchanged.
			PdfStamper stamp = new PdfStamper(reader, pdfOut);
			AcroFields acroFields = stamp.getAcroFields();

			// This map holds the template's field names. Request fields are written only when
			// their name appears here.
			HashMap fieldsMap = acroFields.getFields();

			// The loop walks the request's field names, not the template's, so template fields
			// with no matching request field keep their template value.
			Enumeration<String> e = requestInterface.getFieldNames().elements();
			while (e.hasMoreElements()) {
			    // field name
				String fName = e.nextElement();
				
				Object ov = requestInterface.getFieldValue(fName);
				if (ov != null) {
				
				    // field data
				    String fValue = requestInterface.getFieldValue(fName).toString();
					
					// Skips the PDF_NAME field and any name the template lacks. For example, a
					// request field CITY is written only if the template defines a field CITY.
					if (fValue != null && !fName.equals(PDF_NAME_FIELD) && fieldsMap.get(fName) != null) {
						
						int fType = PdfUtilities.getFieldType(fieldsMap, fName);

						// For a checkbox, only the exact strings "true", "Y" and "Yes" select the
						// template's own on-state. Every other value, including "yes" or "false",
						// sets "Off".
						if (fType == AcroFields.FIELD_TYPE_CHECKBOX) {
							// No validation of the checkbox value is done here
							String bVal = "Off";
							if (fValue.equals("true") || fValue.equals("Y") || fValue.equals("Yes")) {
								bVal = PdfUtilities.getCheckBoxYesString(acroFields, fName);
							}
							
							acroFields.setField(fName, bVal);
						} // if checkbox type	
					
						else {
						    // With formatting on, the raw string is replaced by the field's
						    // presentation value. This needs the internal request interface, just
						    // as execute does.
						    if (doFormatting) {
						        EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface)requestInterface; 
						        fValue = internalRequestInterface.getFieldPresentationValue(fName);
						    }					    
						    acroFields.setField(fName, fValue);
						}
					}
				}
			} //while

			// Closing the stamper writes out the finished document, so pdfOut is complete only
			// after this call.
			stamp.close();
			return pdfOut;
		} 
        catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Any exception is caught above, so every failure reaches this point and is reported as
		// one FormException that names the template.
		throw new FormException("Unable to generate PDF document from template " + pdfName);
    } // generatePDFDocument()
    
    /**
     * Table commands are not supported by this resource, so this method and the two after it
     * return without doing anything.
     */
    public void fetchTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException {
    }
    
    public void updateTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException {
    }
    
    public void postUpdateTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException {
    }
    
    /**
     * Lists the file-name parameter and the formatting parameter in a new list on each call.
     */
    public Collection<String> getParameterNames() {
        ArrayList<String> names = new ArrayList<String>();
        names.add(PARAM_PDF_FILE_NAME);
        names.add("PDF_FORMATTING");
        return names;
    }
    
    public Collection<String> getCommandNames() {
        ArrayList<String> names = new ArrayList<String>();
        names.add("PRINT");
        return names;
    }
}
