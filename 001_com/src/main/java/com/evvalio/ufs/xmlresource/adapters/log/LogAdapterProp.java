/*
 * Gives typed access to the Log Adapter's property map. It holds only a document ID, stored under
 * the key DOCUMENT.
 */
package com.evvalio.ufs.xmlresource.adapters.log;

import com.evvalio.common.TypedProperties;

import java.util.HashMap;

public class LogAdapterProp extends TypedProperties
{
  private final static String DOCUMENT_PROP = "DOCUMENT";
  public LogAdapterProp(HashMap properties)
  {
    super(properties);
  }

  public String getDocument()
  {
    return getProperty(DOCUMENT_PROP);
  }

  public void setDocument(String document)
  {
    setProperty(DOCUMENT_PROP, document);
  }
}
