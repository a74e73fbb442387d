/*
 * Sends a request document to one fixed web service operation and returns the response document.
 * The client is built on the first invoke and reused after that. Error codes set beforehand are
 * attached to the exceptions thrown for client creation failures and for SOAP faults, so callers
 * can branch on getErrorCode.
 */
package com.evvalio.ufs.xi;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.integration.SystemServiceHelper;
import com.evvalio.ws.core.WSClient;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WSSoapFault;
import com.evvalio.ws.core.WSStreamerFactory;
import com.evvalio.ws.core.WebServiceUtil;
import com.evvalio.wss.WSSecurity;

import java.util.HashMap;

import javax.xml.namespace.QName;

import org.jdom.Document;

/**
 * XIWebServiceInvoker holds common input and output documents and interfaces with the WS client.
 * 
 */
public class XIWebServiceInvoker {

    /**
     * Cached client; once it is set, later invoke calls ignore their URI argument and keep using
     * the first call's endpoint.
     */
    WSClient wsOperation;

    private static final String REQUEST_DOCUMENT = "Request";
    private static final String RESPONSE_DOCUMENT = "Response";
    private static final String WEB_SERVICE_OPERATION_NAME = "getLogonDetails";

    /**
     * Attached to client creation failures when not empty, so it only takes effect if set before
     * the invoke that builds the client.
     */
    private String errorCode = null;
    /**
     * Attached to SOAP fault failures when not empty; otherwise the fault is only wrapped as the
     * cause.
     */
    private String soapFaultErrorCode = null;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setSoapFaultError(String soapFaultErrorCode) {
        this.soapFaultErrorCode = soapFaultErrorCode;
    }

    public Document invoke(Document requestDocument, String webServiceUri) throws XIWebServiceInvocationException {
        if (wsOperation == null) {
            wsOperation = createClient(webServiceUri);
        }
        HashMap<String, Document> request = new HashMap<String, Document>();
        HashMap<String, Document> response = null;
        // The request goes in under the Request part name declared in createClient, and the two
        // names must match.
        request.put(REQUEST_DOCUMENT, requestDocument);
        try {
            response = wsOperation.invoke(WEB_SERVICE_OPERATION_NAME, request);
        } catch (WSSoapFault sf) {
            if (StringUtil.isStringNullOrEmpty(soapFaultErrorCode))
                throw new XIWebServiceInvocationException(sf);
            else
                throw new XIWebServiceInvocationException(soapFaultErrorCode, sf.getMessage());
        } catch (Exception e) {
            throw new XIWebServiceInvocationException(e);
        }
        // Returns null if the response map holds no Response part.
        return response.get(RESPONSE_DOCUMENT);
    }

    private WSClient createClient(String webServiceUri) throws XIWebServiceInvocationException {

        if (wsOperation != null) {
            return wsOperation;
        }
        WSOperationDef opDef = new WSOperationDef(WEB_SERVICE_OPERATION_NAME, null, null, null);
        WSService serviceDef = new WSService(new WSOperationDef[] { opDef }, WSStreamerFactory.STREAMER.JDOM, null, true,
                false, true);
        // xsd:anyType lets both parts carry any XML document.
        QName docType = new QName("http://www.w3.org/2001/XMLSchema", "anyType", "xsd");

        // Add in the document fields
        opDef.addPart(new WSOperationPart(REQUEST_DOCUMENT, docType, false, false, docType));
        // The two parts differ only in their fourth flag.
        opDef.addPart(new WSOperationPart(RESPONSE_DOCUMENT, docType, false, true, docType));

        try {

            // invoke using standard ebase web service security
            WSSecurity wss = SystemServiceHelper.getSystemServiceSecurity();
            wsOperation = WebServiceUtil.makeClient(serviceDef, webServiceUri, null, wss, false, null, null, null, null, null);
        } catch (Exception e) {
            if (StringUtil.isStringNullOrEmpty(errorCode)) {
                throw new XIWebServiceInvocationException(e);
            } else {
                throw new XIWebServiceInvocationException(errorCode, e.getMessage());
            }
        }
        return wsOperation;

    }

}
