/*
 * Tree visitor that turns a FieldNode tree into an XSD element tree under one root element. The
 * root's name and namespace are first made valid by XMLUtil. Plain fields become children of the
 * root. Tables become unbounded children of the root, remembered by name. Columns become children
 * of their table's element, so a table must be visited before its columns. Every element added
 * also appends an ExportField to genFields and a name path to fieldPaths, both lists owned by the
 * caller.
 */
package com.evvalio.ufs.designer.client.xml.schema;

import com.evvalio.common.TreeNode;
import com.evvalio.common.TreeVisitor;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.designer.client.xml.exporting.ExportField;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.xml.XMLUtil;
import com.evvalio.xml.XsSchemaNode;
import com.evvalio.xml.XsTypes;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.namespace.QName;

public class SchemaStructureGenerator implements TreeVisitor {

  private XsSchemaNode rootElement;
  /**
   * Keyed by the table's full field name; addColumn looks up its parent table here. A repeated
   * table name replaces the earlier entry.
   */
  private HashMap<String , XsSchemaNode> tableElements;

  private String namespaceURI;

  private ArrayList<ExportField> genFields;
  private ArrayList<String[]> fieldPaths;

  public SchemaStructureGenerator(String rootName, String namespaceURI, ArrayList<ExportField> genFields, ArrayList<String[]> fieldPaths) {
    String namespace = XMLUtil.makeValidNamespaceURI(namespaceURI);
    String root = XMLUtil.makeValidNodeName(rootName);

    this.namespaceURI = namespace;
    this.rootElement = new XsSchemaNode(new QName(namespace, root));
    this.tableElements = new HashMap<String , XsSchemaNode>();
    this.genFields = genFields;
    this.fieldPaths = fieldPaths;
  }

  public void endVisit(TreeNode node) {
  }

  /**
   * Returns true for every node. Nodes that are none of field, table or column add nothing.
   */
  public boolean startVisit(TreeNode node) {

    FieldNode fieldNode = (FieldNode) node.getInfo();

    if (fieldNode.isField()) {
      addFieldNode(fieldNode, rootElement);
    } else
      if (fieldNode.isTable()) {
        processTableField(fieldNode);
      } else
      if (fieldNode.isColumn()) {
        addColumn(fieldNode, fieldNode.getParent().getField());
      }

    return true;
  }

  private void addFieldNode(FieldNode node, XsSchemaNode parent) {

    FormField field = node.getField();

    QName type = getXmlTypeForField(field.getFieldInputType());

    // Columns drop their table prefix, so "Orders-Qty" becomes element "Qty". The ExportField
    // still keeps the full name "Orders-Qty" as its fieldName.
    String fieldName = node.isColumn() ? removeTableNameFromColumn(field.getFieldName()) : field.getFieldName();

    if (node.isColumn()) {
      // Paths differ by kind: a column gets {"Qty"}, while a plain field gets {rootLocalName,
      // fieldName}.
      fieldPaths.add(new String[] {fieldName});
    } else {
      fieldPaths.add(new String[] {parent.getQName().getLocalPart(), fieldName});
    }
    genFields.add(makeExportField(field.getFieldName(), fieldName));

    QName elementName = new QName(namespaceURI, fieldName), typeName = type;
    XsSchemaNode element = new XsSchemaNode(elementName);
    element.setTypeQName(typeName);
    setMinOccursOnField(field, element);
    parent.addChild(element);
  }

  private void processTableField(FieldNode node) {
    TableField tField = (TableField) node.getField();

    String tableName = tField.getFieldName();

    QName elementName = new QName(namespaceURI, tableName);
    XsSchemaNode element = new XsSchemaNode(elementName);
    element.setMaxOccurs(null); // unbounded

    rootElement.addChild(element);

    // Stored so addColumn can later attach column elements under this element.
    tableElements.put(tField.getFieldName(), element);

    genFields.add(makeExportField(tableName, tableName));
    fieldPaths.add(new String[] {tableName});
  }

  private ExportField makeExportField(String fieldName, String sourceIdName) {
    ExportField ef = new ExportField();
    ef.fieldName = fieldName;
    ef.sourceFieldName = sourceIdName;
    ef.uniqueFieldName = sourceIdName;
    return ef;
  }

  /**
   * Checks run in order and the first match wins. Currency and numeric share code 11, and a type
   * matching no check gets the same code as character, 12.
   */
  private QName getXmlTypeForField(FieldInputType type) {
    if (FieldInputTypes.isCharacter(type)) {
      return XsTypes.typeQName(12);
    } else
      if (FieldInputTypes.isInteger(type)) {
        return XsTypes.typeQName(22);
      } else
        if (FieldInputTypes.isBoolean(type)) {
          return XsTypes.typeQName(3);
        } else if (FieldInputTypes.isCurrency(type)) {
          return XsTypes.typeQName(11);
        } else if (FieldInputTypes.isDate(type)) {
           return XsTypes.typeQName(16);
        } else if (FieldInputTypes.isTime(type)) {
           return XsTypes.typeQName(15);
        } else if (FieldInputTypes.isNumeric(type)) {
           return XsTypes.typeQName(11);
        } else if (FieldInputTypes.isDateTime(type)) {
           return XsTypes.typeQName(14);
        }
     return XsTypes.typeQName(12);
  }

  private void setMinOccursOnField(FormFieldI field, XsSchemaNode element) {
  }

  /**
   * Finds the parent table's element by the table's field name, so that table must already have
   * been processed.
   */
  private void addColumn(FieldNode column, FormFieldI table) {
    XsSchemaNode tableField = tableElements.get(table.getFieldName());
    addFieldNode(column, tableField);
  }

  public XsSchemaNode getRootElement() {
    return rootElement;
  }

  /**
   * Cuts only at the first hyphen: "a-b-c" gives "b-c", and a name without a hyphen is returned
   * unchanged.
   */
  private String removeTableNameFromColumn(String name) {
    int index = name.indexOf("-");
    if (index != -1) {
      name = name.substring(index + 1, name.length());
    }
    return name;
  }
}
