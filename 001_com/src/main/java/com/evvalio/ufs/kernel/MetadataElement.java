/*
 * Holds one metadata item (name, content, scheme, http-equiv) with a display order, and writes it
 * to or reads it from a transport document through TransportProcessor. Export opens an element
 * keyed by the item name, writes the four text values as children, then moves back up one level.
 * Import reads the same four values but leaves the display order unchanged. Elements sort by
 * display order alone, while areEqual compares all five fields.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;

import org.apache.log4j.Level;

public class MetadataElement implements Serializable, Comparable<MetadataElement>, Cloneable, TransportInterface {

  private int displayOrder;

  private String itemName;

  private String content;

  private String scheme;

  private String httpEquiv;
  public static final String ELEMENT_METADATA_ELEMENT = "metadataElement";
  public static final String ELEMENT_NAME = "name";
  public static final String ELEMENT_CONTENT = "content";
  public static final String ELEMENT_SCHEME = "scheme";
  public static final String ELEMENT_HTTPEQUIV = "httpEquiv";
  public static final int MAX_DB_LENGTH = 255;

  public MetadataElement() {
  }

  public MetadataElement(int displayOrder, String itemName, String content, String scheme, String httpEquiv) {
    this.displayOrder = displayOrder;
    this.itemName = itemName;
    this.content = content;
    this.scheme = scheme;
    this.httpEquiv = httpEquiv;
  }

  public String getContent() {
    return content;
  }

  public int getDisplayOrder() {
    return displayOrder;
  }

  public String getHttpEquiv() {
    return httpEquiv;
  }

  public String getItemName() {
    return itemName;
  }

  public String getScheme() {
    return scheme;
  }

  public void setContent(String newContent) {
    content = newContent;
  }

  public void setDisplayOrder(int newDisplayOrder) {
    displayOrder = newDisplayOrder;
  }

  public void setHttpEquiv(String newHttpEquiv) {
    httpEquiv = newHttpEquiv;
  }

  public void setItemName(String newItemName) {
    itemName = newItemName;
  }

  public void setScheme(String newScheme) {
    scheme = newScheme;
  }

  /**
   * Only displayOrder is compared, so two elements with different names but equal order return 0;
   * e.g. orders 2 and 5 give -1, 5 and 2 give 1.
   */
  public int compareTo(MetadataElement other) {
    if (displayOrder > other.displayOrder) {
      return 1;
    } else if (displayOrder == other.displayOrder) {
      return 0;
    }
    return -1;
  }

  /**
   * The closing moveUpOneLevel returns the processor to the level it was at before this item, so
   * the next exported item starts from the same place; dropping it would put the next item inside
   * this one.
   */
  public void exportItem(TransportProcessor tp) {
    // metadataElement
    tp.addNewElementAndRename(ELEMENT_METADATA_ELEMENT, ELEMENT_NAME, itemName, true);

    // metadataElement.name
    tp.addNewElement(ELEMENT_NAME, itemName);

    // metadataElement.content
    tp.addNewElement(ELEMENT_CONTENT, content);

    // metadataElement.scheme
    tp.addNewElement(ELEMENT_SCHEME, scheme);

    // metadataElement.httpEquiv
    tp.addNewElement(ELEMENT_HTTPEQUIV, httpEquiv);

    // move up
    tp.moveUpOneLevel(ELEMENT_METADATA_ELEMENT);
  }

  /**
   * Values are read from the element the processor is currently positioned on, so the caller must
   * have moved it there first; displayOrder keeps whatever value it had.
   */
  public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem) throws FormException {
    setItemName(tp.getValueOfElement(ELEMENT_NAME));
    setContent(tp.getValueOfElement(ELEMENT_CONTENT));
    setScheme(tp.getValueOfElement(ELEMENT_SCHEME));
    setHttpEquiv(tp.getValueOfElement(ELEMENT_HTTPEQUIV));
  }

  /**
   * Clones an instance of MetadataElement
   */
  @Override
  public Object clone() {
    // super.clone makes a field-by-field copy that shares the String values, which are immutable.
    // The class implements Cloneable, so the catch branch logs the error and returns null only if
    // cloning is refused.
    try {
      return (MetadataElement) super.clone();
    } catch (CloneNotSupportedException e) {
      String msg = "Error cloning metadata element " + e.getMessage();
      ELogger.log(Level.ERROR, msg, false);
      return null;
    }
  }

  /**
   * Determines if the passed in element is identical to this
   * element's instance data.
   *
   * @param element the element to check against
   * @return true if and only if the two elements are identical
   */
  public boolean areEqual(MetadataElement element) {
    // displayOrder is checked first, so elements with different orders return false before any
    // string is compared.
    return (element.getDisplayOrder() == displayOrder &&
      StringUtil.areStringsEqual(itemName, element.getItemName()) &&
      StringUtil.areStringsEqual(content, element.getContent()) &&
      StringUtil.areStringsEqual(scheme, element.getScheme()) &&
      StringUtil.areStringsEqual(httpEquiv, element.getHttpEquiv()));
  }
}
