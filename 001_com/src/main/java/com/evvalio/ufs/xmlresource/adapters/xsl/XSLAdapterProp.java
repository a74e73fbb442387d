/*
 * Typed accessors over an adapter's property map for the XSL adapter. Each getter and setter reads
 * or writes one string under a fixed key (SRC, DEST or XSL) through the inherited getProperty and
 * setProperty. XSLAdapter reads these values at run time, and XSLPanel writes them on save.
 */
package com.evvalio.ufs.xmlresource.adapters.xsl;

import com.evvalio.ufs.xmlresource.adapters.AdapterProperties;

import java.util.HashMap;

public class XSLAdapterProp extends AdapterProperties
{
  private static final String SRCDOC_PROP  = "SRC";
  private static final String DESTDOC_PROP = "DEST";
  private static final String XSL_PROP     = "XSL";


  public XSLAdapterProp(HashMap properties)
  {
    super(properties);
  }


  public String getSourceDocument()
  {
    return getProperty(SRCDOC_PROP);
  }


  public void setSourceDocument(String document)
  {
    setProperty(SRCDOC_PROP, document);
  }


  public String getDestinationDocument()
  {
    return getProperty(DESTDOC_PROP);
  }


  public void setDestinationDocument(String document)
  {
    setProperty(DESTDOC_PROP, document);
  }


  public String getXSL()
  {
    return getProperty(XSL_PROP);
  }


  public void setXSL(String xsl)
  {
    setProperty(XSL_PROP, xsl);
  }
}
