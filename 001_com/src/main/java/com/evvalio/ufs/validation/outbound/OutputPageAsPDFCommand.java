package com.evvalio.ufs.validation.outbound;

import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.DOMDriver;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.utility.HttpUtil;
import com.evvalio.ufs.utility.PDFFileSaver;
import com.evvalio.ufs.validation.OutputPageCommand;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;
import com.lowagie.text.DocumentException;

import welteren.HttpRegister;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xhtmlrenderer.simple.extend.XhtmlNamespaceHandler;

/**
 * OutputPageAsPDFCommand
 * 
 * Inputs:
 * pageInfo -- EbasePageInfo
 * form -- Form to print
 * printSpecificPages -- list of pages to print
 * interactive - indicates document is to be interactive, i.e., fields are to be form fields like in the html page, or if the PDF
 * 				document is to be a flat document only containing the text and attachments of the form
 * 
 * The user form is reset back to the current page after the PDF file has been generated, i.e., will point to the same
 * page the user was on in the form page when the generate function is called. 
 * 
 * Output:
 * bytestream containing the PDF contents
 *  
 *
 */
public class OutputPageAsPDFCommand extends OutputPageCommand
{
	private static final Logger logger = Logger.getLogger(OutputPageAsPDFCommand.class);
	
	/**
	 * Constructor
	 * @param commandIn A copy of the command as retrieved from an action script
	 * @param actionScriptId The ID of the parent action script
	 */
	public OutputPageAsPDFCommand(String commandIn, String actionScriptId)
	{
		super(commandIn, actionScriptId);
	}
	
	/**
	 * Generates the PDF file for the given pages and resets the current user form page
	 * back to what it was prior to generating.
	 * 
	 * @param pageInfo -- EbasePageInfo containing the DOM Document that is input to the ITextRender
	 * @param form -- Form to print
	 * @param printSpecificPages -- list of page names to print from the form
	 * @param interactive -- indicates whether form fields are part of the PDF file (Interactive) or not (Flat)
	 */
	@Override
	protected ByteArrayOutputStream generateOutputFile(EbasePageInfo pageInfo, Form form, 
			ArrayList<String>printSpecificPages, boolean interactive) throws Exception
	{	
		// Capture the current page ID so we can reset it back
		Integer currentRuntimePage = getRuntimePage(null).getPageId();
		
		// addPDFPage changes the user's current page for each page it renders. The finally block
		// puts the original page back even when rendering throws.
		try{

			//Create the output stream on which the PDF will be written			    
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			//Configure the iText Render, specifying the directory where fonts can be found 
			//for embedding into document
			ITextMultipleDocumentRenderer renderer = new ITextMultipleDocumentRenderer(RWProperties.getPrintFontsDirectory());

			
			//Obtain the Base URI for the application to resolve any embedded URI (like images) in the
			// data inject into the iText renderer
			HttpServletRequest request = HttpRegister.getHttpServletRequest();
			
			// Base URL of the current request, used so relative references in the page, such as
			// images, resolve during rendering.
			String baseUrl = HttpUtil.buildRequestURL(request);

			//Process each page in the list, i.e., generate the PDF file for every page in the list
			for(String pageName: printSpecificPages){
				// Pages are added in list order, which sets their order in the document. An empty
				// list adds no documents before layout.
				addPDFPage(pageName, pageInfo, renderer, baseUrl, interactive);
			}

			//Lay out the documents for rendering
			renderer.layout();
		
			//Render the PDF file
			renderer.createPDF(os, true, 0);
			
			// The returned stream holds the whole PDF in memory.
			return os;
			
		}finally{
			// restore the page the user was on
			if (currentRuntimePage != null)
				pageInfo.getUserForm().setCurrentPage(currentRuntimePage);
			
		}
	}

	/**
	 * Save a PDF form to disk, auto-generate filename if filename unspecified in command
	 *
	 * @param state A reference to the FormUserState
	 * @param filename The filename to save the PDF to.
	 * @param form The form whose ID prefixes a generated filename
	 * @exception FormException thrown if the PDF form could not be written to disk
	 */
	@Override
	protected void saveFile(FormUserState state, String filename, Form form) throws FormException {
		PDFFileSaver saver = new PDFFileSaver(state);

		// An explicit filename is used as given. Otherwise the saver is handed the form ID plus a
		// hyphen as a prefix, e.g. form "ORDERS" gives "ORDERS-".
		if (!StringUtil.isStringNullOrEmpty(filename)){
			saver.saveDocumentToFile(state.getPdfOut(), filename);
		}else{
			String printFormFilenamePrefix = form.getId() + "-";
			saver.saveDocument(state.getPdfOut(), printFormFilenamePrefix);
		}
		
	}
	
	/**
	 * Adds the named page of the form to the PDF document
	 */
	private void addPDFPage(String pageName, EbasePageInfo pageInfo, ITextMultipleDocumentRenderer renderer,
			String baseUri, boolean interactive) throws ControlWriterException, DocumentException
	{			   
		
		// A page name with no runtime page is skipped silently, with no error and no output for
		// that page.
		RuntimePage page = getRuntimePage(pageName);
    	if(page != null)
		{  
       
			// The page is made current before outbound so that the DOM produced is this page's
			// content.
			pageInfo.getUserForm().setCurrentPage(page.getPageId());
			pageInfo.setDocumentDriver(2);
			page.outbound(pageInfo);
        
			// The cast relies on the driver selected just above being a DOMDriver.
			Document document = ((DOMDriver)pageInfo.getDriver()).getDocument();
	
			// The guard means the whole document is only serialised when debug logging is on. A
			// serialisation failure is only logged and does not stop the PDF.
			if(logger.isDebugEnabled()){
				try
				{
					logger.debug("PDF XHTML Contents:");
					logger.debug(XMLUtil.writeToString(document.getDocumentElement(), true));
				}			
				catch(XMLException xmle)
				{
					logger.error(xmle.getMessage(), xmle);					
				}
			}

			renderer.addDocument(document, baseUri, new XhtmlNamespaceHandler(), interactive);

		}
		
	}
	
	/**
	 * Return the name of the servlet to be called by the browser to redisplay
	 * the same page. 
	 * 
	 * @return Returns the name of the Servlet that will handle the request
	 */
	@Override
	protected String getServletURL(){
		// Servlet the browser calls to redisplay the same page.
		return "PDFPrint";
	}

}
