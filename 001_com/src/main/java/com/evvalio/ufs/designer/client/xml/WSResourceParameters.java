/*
 * Names the parameters of a web-service resource as text constants. These are display labels such
 * as SOAP action and target URL, the SOAP fault element names (Fault, faultstring, faultcode,
 * faultactor), and keys for the WSDL schema and the operation.
 */
package com.evvalio.ufs.designer.client.xml;

public class WSResourceParameters
	{
	public static final String SOAP_ACTION = "SOAP Action";
	public static final String TARGET_URL = "Target URL";
	public static final String SOAP_FAULT_FIELD = "SOAP Fault root field";
	public static final String SOAP_FAULT = "Fault";
	public static final String SOAP_FAULT_STRING = "faultstring";
	public static final String SOAP_FAULT_CODE = "faultcode";
	public static final String SOAP_FAULT_ACTOR = "faultactor";
	public static final String WSDL_SCHEMA = "WSDL_SCHEMA";
	public static final String OPERATION = "OPERATION";
	public static final String REQUEST_ROOT_FIELD = "Request Root Field";
	public static final String RESPONSE_ROOT_FIELD = "Response Root Field";
	
	}
