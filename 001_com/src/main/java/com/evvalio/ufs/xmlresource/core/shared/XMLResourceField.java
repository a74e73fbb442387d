package com.evvalio.ufs.xmlresource.core.shared;

import com.evvalio.ufs.bindings.shared.BindingResourceField;

/**
 * Represents a field under the xml resource
 */
public class XMLResourceField extends BindingResourceField
{
  /**
   * Values for writeEmptyElement. A new field holds 0, which is DELETE, until it is set.
   */
  public static final int DELETE = 0;
  public static final int WRITE_EMPTY = 1;
  public static final int NILLABLE = 2;
  public static final int[] WRITEABLE_OPTIONS = {DELETE, WRITE_EMPTY, NILLABLE};

  private String xpath;                 // The XPath for the xml element
  private String typePath;              // should always be a fully qualified XSD or XML schema type
  private boolean isTrackingField = false;
  private int writeEmptyElement;
  
  public XMLResourceField()
  {
  }

  public String getXPath()
  {
    return xpath;
  }

  public void setXPath(String xpath)
  {
    this.xpath = xpath;
  }

  /**
   * Returns a fully qualified XSD or XML schema type
   * corresponding to this field
   */
  public String getXSDType()
  {
    return typePath;
  }
  
  /**
   * Sets a fully qualified XSD or XML schema type
   * corresponding to this field
   * @param typePath Fully qualified XSD or XML schema type
   */
  public void setXSDType(String typePath)
  {
    this.typePath = typePath;
  }

  public boolean isTrackingField()
  {
    return isTrackingField;
  }
  
  public void setTrackingField(boolean b)
  {
    isTrackingField = b;
  }
  
  public void setWriteEmptyElement(int writeEmptyElement)
  {
    this.writeEmptyElement = writeEmptyElement;
  }
  
  public int getWriteEmptyElement()
  {
    return this.writeEmptyElement;
  }
}
