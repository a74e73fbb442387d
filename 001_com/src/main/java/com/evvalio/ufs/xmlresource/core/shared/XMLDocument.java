package com.evvalio.ufs.xmlresource.core.shared;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.bindings.shared.BindingResourceField;
import com.evvalio.ufs.bindings.shared.Document;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;
import com.evvalio.xml.XsModelConverter;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsSchemaNode;
import com.evvalio.xml.XsSchemaNodePath;
import com.evvalio.xml.XsTypeIdentifier;
import com.evvalio.xml.XsXPathSchemaNode;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One document of an XML resource. Its root schema node is either a reference to a named type
 * (isRef) or an inline XsSchemaNode tree, and the two are stored under different property keys.
 */
public class XMLDocument implements Document
{
  private String name;                      // document name
  private XMLResourceProp resourceProps;    // pointer to parent object
  
  // Root of the document's schema node tree
  private XsSchemaNode rootNode;

  public XMLDocument(XMLResourceProp resourceProps)
  {
    this.resourceProps = resourceProps;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return this.name;
  }
  
  public QName getRootFieldQName()
  {
    return rootNode == null ? null : rootNode.getQName();
  }

  public XsSchemaNode getRootNode()
  {
    return this.rootNode;
  }

  public void setRootType(QName qname)
  {
    this.rootNode = new XsSchemaNode(qname);
    this.rootNode.setRef(true);
  }

  public void setRootType(XsSchemaNode rootNode)
  {
    this.rootNode = rootNode;
  }

  public void clearRootType()
  {
    this.rootNode = null;
  }
  
  public void setProperties(String docName, Map properties)
  {
    setName(docName);
    // Cleared first, so a missing or unparsable definition leaves no root instead of the previous
    // one.
    rootNode = null;

    // The "" key holds a root QName reference and wins over "STRCT" when both are present. An
    // empty value gives a reference root with a null QName.
    if(properties.containsKey(""))
    {
      String def = (String)properties.get("");
      // A malformed QName is ignored, and the document keeps no root.
      try
      {
        QName rootQName = StringUtil.isStringNullOrEmpty(def) ? null : XMLUtil.QNameParse(def);
        setRootType(rootQName);
      }
      catch(IllegalArgumentException e)
      {
      }
    }
    else if(properties.containsKey("STRCT"))
    {
      // "STRCT" holds the inline tree as XML in the form getProperties writes. Any read or parse
      // failure, including a non-numeric nodeType, is ignored and leaves no root.
      try
      {
        String structure = (String)properties.get("STRCT");
        org.w3c.dom.Document dom = XMLUtil.readFromString(structure);
        org.w3c.dom.Element element = dom.getDocumentElement();
        this.rootNode = deserialiseXsSchemaNode(element);
      }
      catch(Exception e)
      {
      }
    }
  }
  
  /**
   * Mirror of setProperties: a reference root goes under "", an inline tree under "STRCT", and no
   * root gives an empty map.
   */
  public Map getProperties()
  {
    HashMap properties = new HashMap();
    if(this.rootNode != null)
    {
      if(this.rootNode.isRef())
      {
        String def = XMLUtil.QNameToString(this.rootNode.getQName());
        properties.put("", def);
      }
      else
      {
        // If serialization fails, the "STRCT" entry is left out and the tree is not stored.
        try
        {
          org.w3c.dom.Document doc = XMLUtil.emptyDocument(false);
          serializeXsSchemaNode(this.rootNode, doc, doc);
          String xmlstructure = XMLUtil.writeToString(doc, false);
          properties.put("STRCT", xmlstructure);
        }
        catch(XMLException e)
        {
        }
      }
    }

    return properties;
  }

  /**
   * Removes any previously generated fields and
   * creates all auto-generated fields for this document.
   * @param schema The schema used to resolve the document structure
   * @throws XMLException
   */
  public void generateAllAutoFields(XsSchema schema) throws XMLException
  {
    // Old tracking fields are removed even when there is no root, so a rootless document ends with
    // no generated fields.
    clearAllAutoFields();
    if(this.rootNode != null)
    {
      // The stored root is resolved against the schema. A null result generates nothing.
      XsSchemaNode root = XsModelConverter.convertToXsSchemaNodeStructure(this.rootNode, schema);
      if(root != null)
        autoGenerateAllFields(root, new XsSchemaNodePath());
    }
  }
  
  /**
   * Deletes any previously generated fields, tables
   * and columns for this document.
   */
  private void clearAllAutoFields()
  {
    XMLResourceField[] autoFields = resourceProps.getTrackingFields(this);
    for(int i = 0; i < autoFields.length; i++)
      resourceProps.removeField(autoFields[i]);
  }

  /**
   * Creates all fields, tables and columns for the elements in the schema tree,
   * gives them unique names derived from their paths and adds them to the resource.
   * @param startNode The schema tree all fields, tables and columns will be created from
   * @param prePath A prefixed node path
   */
  public void autoGenerateAllFields(XsSchemaNode startNode, XsSchemaNodePath prePath)
  {
    // fields and paths are parallel lists. Entry i of paths is the name array of field i, and the
    // naming loop below relies on that pairing.
    ArrayList fields = new ArrayList();
    ArrayList paths = new ArrayList();

    autoGenerateAllFields_(startNode, prePath, fields, paths);
    // Tables and their columns are collected after the plain fields, so they follow them in the
    // resource.
    autoGenerateAllTables_(startNode, prePath, fields, paths);

    // Copy names from fields (which come from paths) to resource
    String[][] pathArrays = (String[][])paths.toArray(new String[paths.size()][]);
    // Names come from the whole path arrays and are made unique together, so fields sharing a
    // local name still get distinct names.
    String[] fieldNames = StringArrayUtil.makeStringsUnique(pathArrays, '_');
    for(int i = 0; i < fields.size(); i++)
    {
      // Also make the names valid field names
      String name = resourceProps.makeValidFieldName(fieldNames[i]);
      XMLResourceField field = (XMLResourceField)fields.get(i);
      field.setName(name);
      // Fields are added only after naming, so the resource never holds an unnamed generated
      // field.
      this.resourceProps.addField(field);
    }
  }

  /**
   * Creates a field for each typed non-repeating descendant of the start node.
   * @param startNode The schema tree the fields will be created from
   * @param prePath A prefixed node path
   */
  private void autoGenerateAllFields_(XsSchemaNode startNode, XsSchemaNodePath prePath, ArrayList fields, ArrayList paths)
  {
    XsSchemaNodePath[] nonRepeatingDescendants = XsSchemaNode.getChildNodes(new XsSchemaNode[] {startNode}, false, true);

    for(int i = 0; i < nonRepeatingDescendants.length; i++)
    {
      XsXPathSchemaNode[] fieldPath = XsXPathSchemaNode.makePathArray(new XsSchemaNodePath[] { prePath, nonRepeatingDescendants[i] });
      XsSchemaNode fieldNode = fieldPath[fieldPath.length - 1].getNode();
      XsTypeIdentifier typeIdentifier = fieldNode.getTypeIdentifier();

      // Nodes with no type identifier get no field.
      if(typeIdentifier != null)
      {
        XMLResourceField newField = this.resourceProps.makeXMLResourceField(fieldNode.getQName().getLocalPart(),
                                                                            BindingResourceField.BINDING_FIELD,
                                                                            typeIdentifier.toString(),
                                                                            true,
                                                                            this,
                                                                            null,
                                                                            false,
                                                                            fieldNode.isMandatory(),
                                                                            fieldNode.isNillable());
        this.resourceProps.updateXPath(newField, fieldPath);
        fields.add(newField);
        paths.add(XsXPathSchemaNode.makeNameArray(fieldPath));
      }
    }
  }

  /**
   * Creates a table field for each repeating descendant of the root node, and a column
   * field for each typed non-repeating descendant of that table node.
   * @param root The full schema tree
   * @param prePath A prefixed node path
   */
  private void autoGenerateAllTables_(XsSchemaNode root, XsSchemaNodePath prePath, ArrayList fields, ArrayList paths)
  {
    // Every repeating descendant becomes a table, typed or not. Tables are never mandatory but
    // keep the node's nillable setting.
    XsSchemaNodePath[] repeatingDescendants = XsSchemaNode.getChildNodes(new XsSchemaNode[] { root }, true, false);

    for(int i = 0; i < repeatingDescendants.length; i++)
    {
      XsXPathSchemaNode[] tablePath = XsXPathSchemaNode.makePathArray(new XsSchemaNodePath[] { prePath, repeatingDescendants[i] });
      XsSchemaNode tableNode = tablePath[tablePath.length - 1].getNode();
      XMLResourceField newTable = this.resourceProps.makeXMLResourceField(tableNode.getQName().getLocalPart(),
                                                                          BindingResourceField.BINDING_TABLE,
                                                                          null,
                                                                          true,
                                                                          this,
                                                                          null,
                                                                          false,
                                                                          false,
                                                                          tableNode.isNillable());
      this.resourceProps.updateXPath(newTable, tablePath);
      fields.add(newTable);
      paths.add(XsXPathSchemaNode.makeNameArray(tablePath));

      // Columns are searched from the table node's children, not from the table node itself.
      XsSchemaNodePath[] nonRepeatingDescendants = XsSchemaNode.getChildNodes(tableNode.getChildren(), false, true);

      for(int j = 0; j < nonRepeatingDescendants.length; j++)
      {
        // Column paths start below the table and carry no prefix, so their XPath and name array
        // are relative to the table.
        XsXPathSchemaNode[] columnPath = XsXPathSchemaNode.makePathArray(nonRepeatingDescendants[j]);
        XsSchemaNode columnNode = columnPath[columnPath.length - 1].getNode();
        XsTypeIdentifier typeIdentifier = columnNode.getTypeIdentifier();

        if(typeIdentifier != null)
        {
          XMLResourceField newColumn = this.resourceProps.makeXMLResourceField(columnNode.getQName().getLocalPart(),
                                                                               BindingResourceField.BINDING_COLUMN,
                                                                               typeIdentifier.toString(),
                                                                               true,
                                                                               this,
                                                                               newTable,
                                                                               false,
                                                                               columnNode.isMandatory(),
                                                                               columnNode.isNillable());
          this.resourceProps.updateXPath(newColumn, columnPath);
          fields.add(newColumn);
          paths.add(XsXPathSchemaNode.makeNameArray(columnPath));
        }
      }
    }
  }

  /**
   * Reads an XsSchemaNode from an Element. This is used during deserialisation
   * of a document tree of XsSchemaNode from XML.
   * @param fieldElement The element
   * @return The XsSchemaNode
   */
  private XsSchemaNode deserialiseXsSchemaNode(org.w3c.dom.Element fieldElement)
  {
    String nameStr = fieldElement.getAttribute("name");
    String nodeTypeStr = fieldElement.getAttribute("nodeType");
    String minOccStr = fieldElement.getAttribute("minOcc");
    String maxOccStr = fieldElement.getAttribute("maxOcc");
    String typeStr = fieldElement.getAttribute("type");

    QName qname = XMLUtil.QNameParse(nameStr);
    int nodeType = Integer.parseInt(nodeTypeStr);
    // A missing minOcc reads as 1 and a missing maxOcc as null. A missing or non-numeric nodeType
    // throws NumberFormatException.
    BigInteger minOcc = StringUtil.isStringNullOrEmpty(minOccStr) ? BigInteger.ONE : new BigInteger(minOccStr);
    BigInteger maxOcc = StringUtil.isStringNullOrEmpty(maxOccStr) ? null : new BigInteger(maxOccStr);
    QName type = StringUtil.isStringNullOrEmpty(typeStr) ? null : XMLUtil.QNameParse(typeStr);

    XsSchemaNode docNode = new XsSchemaNode(qname);
    docNode.setNodeType(nodeType);
    docNode.setMinOccurs(minOcc);
    docNode.setMaxOccurs(maxOcc);
    docNode.setTypeQName(type);

    NodeList childElements = fieldElement.getChildNodes();
    for(int i = 0; i < childElements.getLength(); i++)
    {
      // Text and whitespace between child elements are skipped.
      if(childElements.item(i) instanceof org.w3c.dom.Element)
      {
        XsSchemaNode childField = deserialiseXsSchemaNode((org.w3c.dom.Element)childElements.item(i));
        docNode.addChild(childField);
      }
    }

    return docNode;
  }

  /**
   * Writes an XsSchemaNode to an Element. This is used during serialisation
   * of a document tree of XsSchemaNode to XML.
   * @param field The XsSchemaNode
   * @param doc The document this XsSchemaNode belongs to
   * @param parentNode The parent node to which this XsSchemaNode will be a child
   */
  private void serializeXsSchemaNode(XsSchemaNode field, org.w3c.dom.Document doc, Node parentNode)
  {
    QName qname = field.getQName();
    int nodeType = field.getNodeType();
    BigInteger minOcc = field.getMinOccurs();
    BigInteger maxOcc = field.getMaxOccurs();
    QName type = field.getTypeQName();

    Element fieldElement = doc.createElement("field");
    fieldElement.setAttribute("name", XMLUtil.QNameToString(qname));
    fieldElement.setAttribute("nodeType", Integer.toString(nodeType));
    // Null bounds and type are left out. A null minOcc therefore reads back as 1, while a null
    // maxOcc reads back as null.
    if(minOcc != null) fieldElement.setAttribute("minOcc", minOcc.toString());
    if(maxOcc != null) fieldElement.setAttribute("maxOcc", maxOcc.toString());
    if(type != null) fieldElement.setAttribute("type", XMLUtil.QNameToString(type));
    // The element is attached before its children are written, so the output keeps the tree's
    // nesting and child order.
    parentNode.appendChild(fieldElement);
    
    XsSchemaNode[] fields = field.getChildren();
    for(int i = 0; i < fields.length; i++)
      serializeXsSchemaNode(fields[i], doc, fieldElement);
  }
}
