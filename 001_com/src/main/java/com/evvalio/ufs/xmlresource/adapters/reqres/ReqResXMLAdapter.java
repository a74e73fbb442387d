package com.evvalio.ufs.xmlresource.adapters.reqres;

import com.evvalio.ufs.bindings.Documents;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.xmlresource.adapters.HttpClientProxyHelper;
import com.evvalio.ufs.xmlresource.adapters.XMLBeansAdapter;
import com.evvalio.ufs.xmlresource.adapters.XMLLogHelper;
import com.evvalio.ufs.xmlresource.core.server.XMLBeanType;

import java.io.IOException;
import java.util.logging.Logger;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * In this adapter an HTTP Post stream event is created
 *
 */
public class ReqResXMLAdapter extends XMLBeansAdapter
{

  /**
   * HTTP status of the latest call. callHttp sets it and execute checks it.
   */
  protected int status;

	/**
	 * Only the command "CALL" does any work. Any other command returns "ERROR".
	 */
	public String execute(String command, Documents documents) throws FormException
	{
      ReqResXMLAdapterProp resourceProps = new ReqResXMLAdapterProp(properties);
	   XmlObject doc = null;
		// create a logger if required
		boolean debug = resourceProps.getDebug();
		Logger logger = createLogger(debug);

	   // The URL is resolved with field substitution before the command is checked.
	   String url = resourceProps.getURL(resourceRequest.getHeadlessUserState(), getFieldResolver());

	   if (command.equals("CALL"))
	   {
		   try
		   {
			   XmlObject reqXML = (XmlObject) documents.getDocument(resourceProps.getRequestDocument());

		     XMLLogHelper.debug(logger,"Request XML");
			   XMLLogHelper.debug(logger,reqXML);
			   XMLLogHelper.debug(logger,"Writing to URL: " + url);

			 XmlObject resXML = callHttp(reqXML, url, resourceProps.getResponseDocument());
			 doc = resXML;

			 // The response document is stored before it is logged. A failure in any earlier step
			 // leaves the stored document as it was.
			 documents.setDocument(resourceProps.getResponseDocument(),resXML);

			  XMLLogHelper.debug(logger,"Response XML");
			  XMLLogHelper.debug(logger,resXML);

		   }
		   catch (Exception e)
		   {
             // Exceptions are only logged. doc stays null, so the result is "ERROR".
             XMLLogHelper.error(logger,e.getMessage());
		   }
	   }

      // "OK" needs both a parsed response and status 200. A non-200 response that parses still
      // gets stored but returns "ERROR".
      if (doc != null && status == HttpStatus.SC_OK)
      {
         return "OK";
      }
      return "ERROR";
	}

	/**
	 * This function just makes the connection. The response XML is read and returned
	 * to the caller. The returned result is a subclass of XmlObject which contains the typed
	 * read from the xml file.
	 *
	 * @param request - request document
	 * @param url     - endpoint
	 * @param docID   - response docid
	 * @return the response document
	 */
   protected XmlObject callHttp (XmlObject request, String url,String docID ) throws IOException,
																							XmlException, FormException
   {
      // Stays null until the PostMethod exists, so the finally block skips the release if the
      // setup fails.
      PostMethod method = null;
      try
      {

		  	HttpClient client = new HttpClient();
		  	HttpClientProxyHelper.setProxyConfiguration(client, url);

		  	method = new PostMethod(url);

				// set the send type
			method.setRequestHeader("Content-type", "text/xml");

			// prevent some dubious httpclient retries
			method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
														new DefaultHttpMethodRetryHandler(3, false));

				// The request document is sent as the raw body, with no form encoding.
				method.setRequestEntity(new InputStreamRequestEntity(request.newInputStream()));

			// execute the method
		  status = client.executeMethod(method);

		  XMLBeanType xml = getDocumentType(docID);
		  // The body is parsed whatever the status is. A parse failure propagates to execute.
		  return xml.read(method.getResponseBodyAsStream());

		}
      finally
		{
			// release any connection resources used by the method
			if (method != null)
			{
				// Runs even if the call or the parse throws.
				method.releaseConnection();
			}
      }

   }
}
