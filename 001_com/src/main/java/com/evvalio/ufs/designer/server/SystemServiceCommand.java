/*
 * Dispatches a designer client request by checking which command key is present in the inherited
 * parameters map. It returns the system services list, returns the local transport URI, or tests a
 * system service. A test sends a client-supplied XML request to a target URI: the request text is
 * parsed with SAXBuilder, handed to an XIWebServiceInvoker, and the response is serialized back to
 * an XML string. Any failure along that path becomes an XIWebServiceInvocationException, which
 * execute turns into a message string rather than letting it propagate.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.xi.SystemServices;
import com.evvalio.ufs.xi.XIWebServiceInvocationException;
import com.evvalio.ufs.xi.XIWebServiceInvoker;
import com.evvalio.ws.core.WebServiceUtil;

import java.io.StringReader;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * SystemServices Designer Client/Server Commands
 *
 */
public class SystemServiceCommand extends ClientCommand {
    /**
     * Parameter for get system services command
     */
    public static final String COMMAND_GET_SYSTEM_SERVICES = "GET_SYSTEM_SERVICES";

    /**
     * Parameter for test system services command
     */
    public static final String TEST_SYSTEM_SERVICE = "TEST_SYSTEM_SERVICE";
    public static final String TEST_SYSTEM_SERVICE_URL = "TARGET_URL";
    public static final String TEST_SYSTEM_SERVICE_DOCUMENT = "DOCUMENT";

    /**
     * Produces a default Web Service URL for this server
     */
    public static final String GET_LOCAL_URL = "GET_LOCAL_URL";

    public SystemServiceCommand( String user ) {
        super( user );
    }

    /** {@inheritDoc} */
    public Object execute() throws FormException {
        // Keys are tested in this order, so a request carrying several command keys runs only the
        // first match; for the list and local-URL commands the value under the key is never read.
        if ( parameters.containsKey(COMMAND_GET_SYSTEM_SERVICES) ) {
            return SystemServices.getSystemServices();
        } else if ( parameters.containsKey(TEST_SYSTEM_SERVICE) ) {
            // Get parameters from Client
            String requestDocument = (String) parameters.get(TEST_SYSTEM_SERVICE_DOCUMENT);
            // Either value is null if the client omitted it; a null or empty document is rejected
            // in callSystemService, while the URI is passed on unchecked.
            String webServiceUri = (String) parameters.get(TEST_SYSTEM_SERVICE_URL);

            // Call the system service
            try {
                return callSystemService(requestDocument, webServiceUri);
            } catch ( XIWebServiceInvocationException xiie ) {
                // Failures come back as a String rather than being thrown, e.g. message "Request
                // Document is empty" with no error code returns just that text, while a code of E1
                // appends " Error Code: E1".
                if ( StringUtil.isStringNullOrEmpty(xiie.getErrorCode())) {
                    return xiie.getMessage();
                }
                return xiie.getMessage() + " Error Code: " + xiie.getErrorCode();
            }
        } else if ( parameters.containsKey(GET_LOCAL_URL) ) {
            return WebServiceUtil.getLocalTransportUri();
        }
        // No recognized key returns null.
        return null;
    }

    /**
     * Call a system Service. Uses the invoker
     */
    private String callSystemService( String requestDocumentStr, String webServiceUri ) throws XIWebServiceInvocationException {
        // Test for valid request document
        if ( StringUtil.isStringNullOrEmpty(requestDocumentStr) ) {
            // Thrown before the try below, so it reaches execute unwrapped with its own message.
            throw new XIWebServiceInvocationException("Request Document is empty");
        }

        // Get Request Document
        try {
            SAXBuilder sax = new SAXBuilder();
            // Do not resolve external entities from the client supplied document
            sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document requestDocument = sax.build(new StringReader(requestDocumentStr));

            // Call system service
            XIWebServiceInvoker invoker = new XIWebServiceInvoker();
            Document responseDocument = invoker.invoke(requestDocument, webServiceUri);

            // This throw sits inside the try, so the catch below wraps it a second time.
            if (responseDocument == null) {
                throw new XIWebServiceInvocationException("Error processing System Service : " + webServiceUri);
            } else {
                return new XMLOutputter().outputString(responseDocument);
            }
        } catch (Exception e) {
            // Parse errors, invoker failures and the null-response exception above are all wrapped
            // alike in a new XIWebServiceInvocationException.
            throw new XIWebServiceInvocationException(e);
        }
    }
}
