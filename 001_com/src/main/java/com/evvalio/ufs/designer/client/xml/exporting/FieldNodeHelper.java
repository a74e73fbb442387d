package com.evvalio.ufs.designer.client.xml.exporting;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.xml.schema.FieldNode;
import com.evvalio.ufs.kernel.FormField;

/**
 * Turns field names into names usable as XML element names. Names beginning with a listed prefix
 * or with a digit get CORRECTION_PREFIX in front.
 */
public class FieldNodeHelper {

  /**
  * List of all the names which are prepended if any of the field names starts with them
  */
   
  private static final String[] ILLEGAL_PREFIX_NAMES = { "XML" };

  /**
  * The Table Source Name Splitter
  */

  private static final String TABLE_SPLITTER = "-";

  /**
  * The value which correction prefixes will start with
  */

  private static final String CORRECTION_PREFIX = "_";

  /**
  * Creates an XML source field name from a given field node.
  * The createXMLSourceFieldName checks the name against various rules to ensure it can be used as an element name in an XML Document
  *
  * @param fieldNode the field node to analyse
  * @return returns the correct name which can be used in an XML document
  */

	public static final String createXMLSourceFieldName(FieldNode fieldNode) {
    FormField field = fieldNode.getField();
    String name = field.getFieldName();
    // check the Name is legal
    for (int i=0; i < ILLEGAL_PREFIX_NAMES.length; i++) {
        // startsWith is case-sensitive, so "XMLData" becomes "_XMLData" while "xmlData" is left
        // unchanged.
        if (name.startsWith(ILLEGAL_PREFIX_NAMES[i])) {
            name = CORRECTION_PREFIX + name;    
        }    
    }
    // Runs after the prefix check, and "_" is not a digit, so a name is never prefixed twice here.
    // For example "1st" becomes "_1st". An empty name makes substring throw.
    if (StringUtil.isStringAnInteger(name.substring(0, 1))) {
        name = CORRECTION_PREFIX + name;
    }
    return name;
	}
  
  /**
  * Return the Field Name found in a list of FieldNodes
  *
  * @param name the name to compare
  * @param fields the field nodes to compare
  * @return the FormField node for that matched name or null if not found
  */
  public static final FormField getFieldName(String name, FieldNode[] fields) {
    for (int i=0; i < fields.length; i++) {
      FieldNode node = fields[i];
      // The first node whose name matches wins. The FormField is returned, not the FieldNode.
      if (StringUtil.areStringsEqual(name, node.getFieldName())) {
        return node.getField();
      }
    }
    return null;
  }
}
