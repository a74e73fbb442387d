/*
 * Runs READ and WRITE commands against a URL taken from the adapter properties, where
 * HttpXMLAdapterProp.getURL fills in $field substitutions. execute resolves the URL, the document
 * ID and the debug flag. On READ it sends a GET, parses the body into the document's XMLBeans type
 * and stores it in Documents. On WRITE it posts the stored XmlObject as text/xml. read and write
 * record the HTTP status in the status field, which execute checks at the end, so they must run
 * before that check in the same call.
 */
package com.evvalio.ufs.xmlresource.adapters.http;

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
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Transport to read or write XML from a URL.
 *
 */
public class HttpXMLAdapter extends XMLBeansAdapter {

    /**
     * Holds the last HTTP status code set by read or write; execute's final check reads it, and
     * nothing resets it between calls.
     */
    private int status;

    public String execute(String command, Documents documents) throws FormException {

        HttpXMLAdapterProp source = new HttpXMLAdapterProp(properties);
        String url = source.getURL(resourceRequest.getHeadlessUserState(), getFieldResolver());
        XmlObject doc = null;
        String docID = source.getDocument();

        final boolean debug = source.getDebug();
        final Logger logger = createLogger(debug);

        // Any command other than READ or WRITE leaves doc null, so execute logs the no-content
        // error and returns ERROR.
        if (command.equals("READ")) {
            try {
                XMLLogHelper.debug(logger, "Reading XML from URL: " + url);
                doc = read(url, docID);
                documents.setDocument(docID, doc);
                XMLLogHelper.debug(logger, "Read XML Document:");
                XMLLogHelper.debug(logger, doc);
            } catch (Exception e) {
                // The cause's message is kept in the FormException text, while the WRITE branch
                // below logs it through resourceRequest instead.
                throw new FormException("Error reading XML from URL " + url + "  . " + e.getMessage());
            }
        } else if (command.equals("WRITE")) {
            try {
                XMLLogHelper.debug(logger, "Writing XML to URL: " + url);
                doc = (XmlObject) documents.getDocument(docID);
                XMLLogHelper.debug(logger, "Write XML Document:");
                XMLLogHelper.debug(logger, doc);
                write(doc, url);
            } catch (Exception e) {
                resourceRequest.logFormError("Error Processing Command " + command + " " + e.getMessage());
                throw new FormException("Error writing XML to URL " + url);
            }
        }

        // OK needs both a document and status 200; for example, a READ that parses a body served
        // with status 500 still returns ERROR and logs "Http Status Error - 500".
        if (doc != null && status == HttpStatus.SC_OK)
            return "OK";
        else {

            if (doc == null) {
                XMLLogHelper.error(logger, "XML Document has no content");
            } else {
                XMLLogHelper.error(logger, "Http Status Error - " + status);
            }

            return "ERROR";
        }
    }

    private XmlObject read(String url, String docID) throws HttpException, IOException, XmlException {

        GetMethod method = null;
        try {
            HttpClient client = new HttpClient();
            HttpClientProxyHelper.setProxyConfiguration(client, url);
            method = new GetMethod(url);
            // Commons HttpClient retries a failed request up to 3 times, but not once the request
            // has been fully sent.
            method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                    new DefaultHttpMethodRetryHandler(3, false));

            // The status is stored before the body is parsed, and the body is parsed whatever the
            // status is.
            status = client.executeMethod(method);

            XMLBeanType xml = getDocumentType(docID);
            // The parse runs inside the try, so the response stream is consumed before finally
            // releases the connection.
            return xml.read(method.getResponseBodyAsStream());
        } finally {
            if (method != null) {
                method.releaseConnection();
            }
        }
    }

    private void write(XmlObject doc, String url) throws IOException, HttpException {

        PostMethod method = null;
        try {
            HttpClient client = new HttpClient();
            HttpClientProxyHelper.setProxyConfiguration(client, url);
            method = new PostMethod(url);
            method.setRequestHeader("Content-type", "text/xml");
            method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                    new DefaultHttpMethodRetryHandler(3, false));

            // The document is streamed as the POST body, and the response body is never read.
            method.setRequestEntity(new InputStreamRequestEntity(doc.newInputStream()));

            status = client.executeMethod(method);

        } finally {
            if (method != null) {
                method.releaseConnection();
            }
        }

    }
}
