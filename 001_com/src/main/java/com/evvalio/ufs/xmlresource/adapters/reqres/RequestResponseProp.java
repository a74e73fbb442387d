/*
 * Base property wrapper holding the request and response document IDs in the adapter's map;
 * ReqResXMLAdapterProp and ParamXMLAdapterProp add their own keys on top.
 */
package com.evvalio.ufs.xmlresource.adapters.reqres;

import com.evvalio.ufs.xmlresource.adapters.AdapterProperties;

import java.util.HashMap;

public class RequestResponseProp extends AdapterProperties
{
	/**
	 * Keys in the shared map: execute looks up the outgoing document by the request value and
	 * stores the reply under the response value.
	 */
	public static final String REQUEST_DOCUMENT = "REQUEST_DOC";
	public static final String RESPONSE_DOCUMENT = "RESPONSE_DOC";

	public RequestResponseProp(HashMap properties)
	{
		super(properties);
	}

	public void setRequestDocument(String docID)
	{
		setProperty(REQUEST_DOCUMENT, docID);
	}

	public String getRequestDocument()
	{
		return getProperty(REQUEST_DOCUMENT);
	}

	public void setResponseDocument(String docID)
	{
		setProperty(RESPONSE_DOCUMENT, docID);
	}

	public String getResponseDocument()
	{
		return getProperty(RESPONSE_DOCUMENT);
	}
}
