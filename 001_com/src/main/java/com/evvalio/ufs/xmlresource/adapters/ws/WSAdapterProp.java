/*
 * Typed accessors for a SOAP web service adapter, held in a string-keyed property map. Each getter
 * and setter reads or writes one fixed key through helpers inherited from AdapterProperties, which
 * owns the shared properties map. Target URL and SOAP action can also be read with substitution
 * against a user state and a field resolver. WS-Security and WS-Addressing settings are not stored
 * under their own keys here. Instead they are built over, and merged into, the same map, so every
 * setting round-trips through one HashMap.
 */
package com.evvalio.ufs.xmlresource.adapters.ws;

import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.utility.FieldResolver;
import com.evvalio.ufs.xmlresource.adapters.AdapterProperties;
import com.evvalio.ws.wsaddressing.WSAddressing;
import com.evvalio.wss.WSSecurity;

import java.util.HashMap;

public class WSAdapterProp extends AdapterProperties
{
	/**
	 * Keys under which each setting is stored in the map; renaming one stops existing saved
	 * settings under the old key from being read.
	 */
	private static final String TARGET_URL		     = "TARGET_URL";
	private static final String SOAP_ACTION		     = "SOAP_ACTION";
	private static final String ERROR_ON_FAULT	     = "ERROR_ON_FAULT";
	private static final String REQUEST_DOCS	     = "REQUEST_DOCS";
	private static final String RESPONSE_DOCS	     = "RESPONSE_DOCS";
	private static final String FAULT_DOC            = "FAULT_DOC";
	private static final String REQUEST_HEADERS      = "REQUEST_HEADERS";
	private static final String RESPONSE_HEADERS     = "RESPONSE_HEADERS";
	private static final String SOAP_VERSION         = "SOAP_VERSION";
	private static final String SESSION_COOKIE      = "SESSION_COOKIE";
	private static final String CHARACTER_ENCODING  = "CHARACTER_ENCODING";
	private static final String RESPONSE_TIMEOUT    = "RESPONSE_TIMEOUT";
	
	/**
	 * Used by both header lists in both directions, so a getter splits on the same character its
	 * setter was given.
	 */
	private static final String HEADER_SEPERATOR = "|";

	public WSAdapterProp()
	{
		super();
	}

	public WSAdapterProp(HashMap properties)
	{
		super(properties);
	}

	public String getRequestDocument()
	{
		return getProperty(REQUEST_DOCS);
	}

	public void setRequestDocument(String doc)
	{
		setProperty(REQUEST_DOCS, doc);
	}

	public String getResponseDocument()
	{
		return getProperty(RESPONSE_DOCS);
	}

	public void setResponseDocument(String doc)
	{
		setProperty(RESPONSE_DOCS, doc);
	}
	
	public String getFaultDocument()
	{
		return getProperty(FAULT_DOC);
	}

	public void setFaultDocument(String doc)
	{
		setProperty(FAULT_DOC, doc);
	}
	
	public void setResponseTimeout(Integer timeout)
	{
		setIntegerProperty(RESPONSE_TIMEOUT,timeout);
	}
	
	public Integer getResponseTimeout()
	{
		// Passes null as the default, so an unset timeout comes back as null rather than a number
		// and callers must check for it.
		return getIntegerProperty(RESPONSE_TIMEOUT,null);
	}
	
	public String getTargetURL()
	{
		return getProperty(TARGET_URL);
	}

	/**
	 * Resolves substitutions in the stored value using the given state and resolver and may throw
	 * InvalidSubstitutionException; the no-argument form returns the raw stored text.
	 */
	public String getTargetURL(HeadlessUserState state, FieldResolver fr) throws InvalidSubstitutionException
	{
		return getSubstitutedProperty(state, TARGET_URL, fr);
	}

	public void setTargetURL(String targetUrl)
	{
		setProperty(TARGET_URL, targetUrl);
	}

	public String getSOAPAction()
	{
		return getProperty(SOAP_ACTION);
	}

	public String getSOAPAction(HeadlessUserState state, FieldResolver fr) throws InvalidSubstitutionException
	{
		return getSubstitutedProperty(state, SOAP_ACTION, fr);
	}

	public void setSOAPAction(String soapAction)
	{
		setProperty(SOAP_ACTION, soapAction);
	}

  public void setSessionCookie(boolean sessionCookie)
  {
      setbooleanProperty(SESSION_COOKIE, sessionCookie);
  }

  public boolean useSessionCookie()
  {
      // Defaults to false when the key is absent.
      return getbooleanProperty(SESSION_COOKIE, false);
  }

	public boolean isErrorOnSOAPFault()
	{
		// Defaults to true, so an adapter saved without this key treats a SOAP fault as an error.
		return getbooleanProperty(ERROR_ON_FAULT, true);
	}

	public void setErrorOnSOAPFault(boolean errorOnSoapFault)
	{
		setbooleanProperty(ERROR_ON_FAULT, errorOnSoapFault);
	}

	public WSSecurity getWSSecurity()
	{
		// Each call builds a new WSSecurity over the shared map, so it reflects the settings as
		// they stand when it is called; getWSAddressing works the same way.
		return new WSSecurity(properties);
	}

	public WSAddressing getWSAddressing()
	{
		return new WSAddressing(properties);
	}

	public void setWSSecurity(WSSecurity security)
	{
		// A null argument leaves the map unchanged; otherwise putAll overwrites entries with
		// matching keys and keeps all others.
		if (security != null)
			properties.putAll(security.getWSProperties());
	}

	public void setWSAddressing(WSAddressing wsAddressing)
	{
		if (wsAddressing != null)
			properties.putAll(wsAddressing.getWSAddressingProperties());
	}
	
	public void setRequestHeaders(String[] headers)
	{
		setStringArrayProperty(REQUEST_HEADERS, HEADER_SEPERATOR, headers);
	}
	
	public String[] getRequestHeaders()
	{
		return getStringArrayProperty(REQUEST_HEADERS, HEADER_SEPERATOR);
	}
	
	public void setResponseHeaders(String[] headers)
	{
		setStringArrayProperty(RESPONSE_HEADERS, HEADER_SEPERATOR, headers);
	}
	
	public String[] getResponseHeaders()
	{
		return getStringArrayProperty(RESPONSE_HEADERS, HEADER_SEPERATOR);
	}
	
	public void setSoapVersion(String soapVersion)
	{
		setProperty(SOAP_VERSION, soapVersion);
	}
	
	public String getSoapVersion()
	{
		return getProperty(SOAP_VERSION);
	}

	public void setCharacterEncoding(String encoding)
	{
		setProperty(CHARACTER_ENCODING, encoding);
	}
	
	public String getCharacterEncoding()
	{
		return getProperty(CHARACTER_ENCODING);
	}
}
