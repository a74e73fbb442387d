package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import welteren.HttpRegister;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Servlet class that provides for unattended execution of UFS commands through
 * XML format documentation
 * 
 *
 */
public class UnattendedXMLClient extends HttpServlet {

	public void doGet(HttpServletRequest request,
                     HttpServletResponse response)
      	throws ServletException, IOException {
		process(request, response);
	}


	public void doPost(HttpServletRequest request,
                     HttpServletResponse response)
      	throws ServletException, IOException {
		process(request, response);
	}
	
 
	private void process(HttpServletRequest request,
                         HttpServletResponse response)
     	throws ServletException, IOException {
 
		try {
 
         HttpRegister.setValues( request, response );
         ServletContext  servCtx = getServletConfig().getServletContext();
   
         IUFSServletContextProxy proxy =
            (IUFSServletContextProxy) servCtx.getAttribute("Proxy");

         // Read the input XML stream from the caller. If it cannot be parsed, an
			// error response document is prepared and returned to the caller
			FormResponseDocument responseDoc = new FormResponseDocument(new Element("UFSFormResponse"));
			try {
				FormRequestDocument requestDoc = readXML(request, responseDoc);
			
				// Process the request and return the result to the caller
            BatchFormProcessor bfp = new BatchFormProcessor(proxy, requestDoc, responseDoc);
				bfp.process();
				sendResponse(response, responseDoc);
			}
			catch (AbortProcessException ape) {
				
				// The request could not be read; return the prepared error response
				sendResponse(response, responseDoc);
			}
		}
		finally { 
			HttpRegister.remove(); 
		}
	}
	
 
	private FormRequestDocument readXML(
         HttpServletRequest request,
         FormResponseDocument responseDoc)
	throws AbortProcessException {

		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities or load external DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		// Read the XML input document and return it to the caller
		try {
			return new FormRequestDocument(builder.build(request.getInputStream()));
		}
		catch (JDOMException jd) {
			System.out.println("The unattended XML client has received an invalid XML document " + jd.getMessage());
			responseDoc.prepareInvalidXMLResponse(jd.getMessage());
			throw new AbortProcessException();
		}
		catch (IOException io) {
			System.out.println("The unattended XML client has received an I/O error reading the XML stream" + io.getMessage());
			responseDoc.prepareInvalidXMLResponse("I/O Error reading XML document");
			throw new AbortProcessException();
		}
	}

	
	private void sendResponse(
			HttpServletResponse response,
			FormResponseDocument responseDoc) {

		response.setContentType("text/xml");
		Format format = Format.getPrettyFormat(); 
		XMLOutputter outputter = new XMLOutputter(format); 
		try {
			outputter.output(responseDoc, response.getOutputStream());
		}
		catch (IOException ioe) {
			System.out.println("Unattended XML client error: I/O error sending XML response to caller");
		}
	}
}
