package com.evvalio.ufs.xmlresource.adapters.param;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.xmlresource.adapters.HttpClientProxyHelper;
import com.evvalio.ufs.xmlresource.adapters.XMLLogHelper;
import com.evvalio.ufs.xmlresource.adapters.reqres.ReqResXMLAdapter;
import com.evvalio.ufs.xmlresource.core.server.XMLBeanType;
import com.evvalio.xml.XMLUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * In this adapter a URL is supplied and the request XML is posted
 * as the value of a named parameter
 *
 * ie param=<xml>
 *
 * It is the responsibility of the server to detect this parameter
 * and also respond with an xml/string response
 *
 */
public class ParamXMLAdapter extends ReqResXMLAdapter
{
   protected XmlObject callHttp (XmlObject request, String url,String docID ) throws IOException,
																							XmlException, FormException
   {
      // Properties are read on every call, so changes saved from the designer apply to the next
      // call without rebuilding the adapter.
      ParamXMLAdapterProp resourceProps = new ParamXMLAdapterProp(properties);
		// The parameter name goes through field substitution against the current user state, the
		// same way as the URL.
		String param = resourceProps.getParameterName(
			resourceRequest.getHeadlessUserState(),getFieldResolver());

      // Stays null until the PostMethod exists, so the finally block skips releasing a connection
      // that was never opened.
      PostMethod method = null;
		XmlObject object;
		boolean debug = resourceProps.getDebug();
		Logger logger = createLogger(debug);
		try
      {

        HttpClient client = new HttpClient();
		  HttpClientProxyHelper.setProxyConfiguration(client, url);

          XMLLogHelper.debug(logger, "Writing to URL : " + url);

        method = new PostMethod(url);

				// serialize the xmlobject for submission
			    StringWriter writer  = new StringWriter();
				XmlOptions options = new XmlOptions();
				options.setSavePrettyPrint();
				options.setSavePrettyPrintIndent(4);
				request.save(writer,options);
				// The XML declaration is put in front of the serialized text, so the server gets
				// one complete document as the parameter value.
				String requestStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + writer.toString();
				// No request entity is set, so PostMethod sends its parameters as a form-encoded
				// body.
				NameValuePair nvp = new NameValuePair(param,requestStr);
			  method.addParameter(nvp);

			XMLLogHelper.debug(logger,"Unencoded Request String : " + requestStr);

		  // the data be set - it will be encoded automatically

		// execute the method
        status = client.executeMethod(method);

		//log httpclient status
		XMLLogHelper.debug(logger,"Response Status : " + status);
		XMLLogHelper.debug(logger,"Response Document ID : " + docID);

		  // The response is parsed with the document type registered under the response document
		  // ID.
		  XMLBeanType xml = getDocumentType(docID);

		  ByteArrayInputStream bis = new ByteArrayInputStream(method.getResponseBody());

		  BufferedReader br = new BufferedReader(new InputStreamReader(bis));

		  StringBuffer input = new StringBuffer();
		  String line;

		  // Lines are joined with a line break after each one.
		  while ((line = br.readLine()) != null)
		  {
			  input.append(line).append('\n');
		  }

		  String response = input.toString();

		  XMLLogHelper.debug(logger,"Read Response : " + response);

		  // read the result again from a string
		  XmlObject resp = null;
		  // Any failure while parsing the response is wrapped in a FormException.
		  try {
			resp = xml.read(XMLUtil.readFromString(response));

		  }
		  catch (Exception e) { throw new FormException(e); }


		  object = resp;
      }
      finally
		{
			// release any connection resources used by the method
			if (method != null)
			{
				// Runs whether or not the response was read and parsed.
				method.releaseConnection();
			}
      }
		return object;
   }
}
