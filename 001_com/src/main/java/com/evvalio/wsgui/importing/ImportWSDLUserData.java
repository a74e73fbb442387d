/*
 * Holds the import wizard's state for a WSDL source: the parsed definition, plus the operation and
 * port the user picked. setOperation turns that choice into numbered document entries through the
 * inherited setDocumentDetails. It sets three fixed slots for request, response and fault, then
 * one slot per SOAP header starting at index 3. The getters for location, action, style, encoding
 * and version read from the stored operation and port, so they need setOperation to have stored
 * non-null values first.
 */
package com.evvalio.wsgui.importing;

import com.evvalio.ws.wsdl.WSDLDefinition;
import com.evvalio.ws.wsdl.WSDLOperation;
import com.evvalio.ws.wsdl.WSDLPort;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XsSchemaNode;
import com.evvalio.xmlgui.importing.ImportXSDUserData;

import javax.xml.namespace.QName;

/**
 * Class that stores the user data of a wizard.
 */
public class ImportWSDLUserData extends ImportXSDUserData {

    private WSDLOperation operation;
    private WSDLPort port;
    private WSDLDefinition definition;

    //Document types of wizard fields
    public static final String REQUEST_DOC = "SOAPRequest";
    public static final String RESPONSE_DOC = "SOAPResponse";
    public static final String FAULT_DOC = "SOAPFault";
    public static final String REQUEST_HEADER = "SOAPHeaderRequest";
    public static final String RESPONSE_HEADER = "SOAPHeaderResponse";

    /** Creates a new instance of ImportWSDLUserData */
    public ImportWSDLUserData(String baseName) {
        super(baseName);
    }

    public WSDLDefinition getWSDLDefinition() {
        return definition;
    }

    public void setWSDLDefinition(WSDLDefinition definition) {
        this.definition = definition;
    }

    @Override
    public void setSchemas(SchemaTextSet schemas) throws XMLException {
        // Schemas are resolved with the definition's reverse resolver, so setWSDLDefinition must
        // be called before this method.
        setSchemas(schemas, definition.getReverseResolver());
    }

    /** Stores the selected operation and port and sets the document details derived from them */
    public void setOperation(WSDLOperation operation, WSDLPort port,
    int inputDoc, int outputDoc, int faultDoc) {
        this.operation = operation;
        this.port = port;
        XsSchemaNode input = null;
        XsSchemaNode output = null;
        QName fault = null;
        // With no operation, all three documents are still set, each with a null structure, and
        // the port is never read, so it may then be null.
        if (operation != null) {
            input = operation.getInputStructure();
            output = operation.getOutputStructure();
            fault = port.getFaultType();
        }
        setDocumentDetails(inputDoc, input, getBaseName() + "Request", REQUEST_DOC);
        setDocumentDetails(outputDoc, output, getBaseName() + "Response", RESPONSE_DOC);
        setDocumentDetails(faultDoc, fault, getBaseName() + "Fault", FAULT_DOC);
        setSOAPHeaders(operation);
    }

    private void setSOAPHeaders(WSDLOperation operation) {
        int docIndex = 3; // header documents are numbered from index 3 onwards
        QName[] inputHeaders;
        QName[] outputHeaders;
        if (operation != null) {
            inputHeaders = operation.getInputSOAPHeaders();
            outputHeaders = operation.getOuputSOAPHeaders();
        } else {
            inputHeaders = new QName[0];
            outputHeaders = new QName[0];
        }
        // The returned index carries on from the last request header. With two request headers and
        // one response header, the request headers take 3 and 4, named baseName plus
        // "RequestHeader1" and "RequestHeader2", and the response header takes 5 as baseName plus
        // "ResponseHeader1".
        docIndex = setDocumentHeaders(inputHeaders, docIndex, "RequestHeader", REQUEST_HEADER);
        setDocumentHeaders(outputHeaders, docIndex, "ResponseHeader", RESPONSE_HEADER);
    }

    private int setDocumentHeaders(QName[] headers, int docIndex,
    String namePrefix, String docType) {
        for (int i = 0; i < headers.length; i++) {
            setDocumentDetails(docIndex, headers[i],
            getBaseName() + namePrefix + (i + 1), docType);
            docIndex++;
        }
        return docIndex;
    }

    public String getServiceLocation() {
        return port.getServiceLocation();
    }

    public String getSoapAction() {
        return operation.getSOAPAction();
    }

    public WSDLOperation getOperation() {
        return operation;
    }

    public WSDLPort getPort() {
        return port;
    }

    public boolean isDocumentStyle() {
        return operation.isDocumentStyle();
    }

    public boolean isSOAPEncoded() {
        return operation.isEncoded();
    }

    public String getSOAPVersion() {
        return port.getSOAPVersion();
    }
}
