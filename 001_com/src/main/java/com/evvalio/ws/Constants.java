/*
 * Holds shared string constants for WSDL and SOAP handling: the WSDL SOAP 1.1 and 1.2 binding
 * namespaces, attribute and element names used by the WSDL SOAP extensions, the two operation
 * style values, the SOAP 1.1 and 1.2 envelope namespaces with the Fault element name, the SOAP
 * encoding namespace and the XML namespace.
 */
package com.evvalio.ws;

public class Constants {

    public static String WSDL_SOAP11_URI = "http://schemas.xmlsoap.org/wsdl/soap/"; //$NON-NLS-1$
    public static String WSDL_SOAP12_URI = "http://schemas.xmlsoap.org/wsdl/soap12/"; //$NON-NLS-1$

    public static String WSDL_SOAP_OPERATION = "operation"; //$NON-NLS-1$
    public static String WSDL_SOAP_ACTION = "soapAction"; //$NON-NLS-1$
    public static String WSDL_SOAP_ADDRESS = "address"; //$NON-NLS-1$
    public static String WSDL_SOAP_LOCATION = "location"; //$NON-NLS-1$

    public static String WSDL_SOAP_STYLE = "style"; //$NON-NLS-1$
    public static String OPERATION_STYLE_DOCUMENT = "document"; //$NON-NLS-1$
    public static String OPERATION_STYLE_RPC = "rpc"; //$NON-NLS-1$
    
    /**
     * WSDLReader pairs each envelope namespace with SOAP_FAULT to build the fault QName of a port.
     */
    public static String SOAP11_ENV_URI = "http://schemas.xmlsoap.org/soap/envelope/"; //$NON-NLS-1$
    public static String SOAP12_ENV_URI = "http://www.w3.org/2003/05/soap-envelope"; //$NON-NLS-1$
    public static String SOAP_FAULT = "Fault"; //$NON-NLS-1$
    
    public static String SOAP_ENC = "http://schemas.xmlsoap.org/soap/encoding/"; //$NON-NLS-1$
    public static String NSP = "http://www.w3.org/XML/1998/namespace"; //$NON-NLS-1$
}
