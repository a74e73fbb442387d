/*
 * Wraps a FormField with its parent node and a selected-for-export flag. It classifies the field
 * as a plain field, a column or a table. A null field makes all three checks false and gives a
 * null name. toString shows the name built by FieldNodeHelper, so a tree of these nodes displays
 * those names.
 */
package com.evvalio.ufs.designer.client.xml.schema;

import com.evvalio.ufs.designer.client.xml.exporting.FieldNodeHelper;
import com.evvalio.ufs.kernel.FormField;

public class FieldNode {

  private FormField field;
  private FieldNode parent;
  private boolean selected; // selected for export...

  public FieldNode(FormField field, FieldNode parent) {
    this.field = field;
    this.parent = parent;
  }

  public String toString() {
    return getFieldName();
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }

  /**
   * A plain field is one that is neither a column nor a table.
   */
  public boolean isField() {
    return !isEmpty() && !field.isColumnField() && !field.isTableField();
  }

  public boolean isColumn() {
    return !isEmpty() && field.isColumnField();
  }

  public boolean isTable() {
    return !isEmpty() && field.isTableField();
  }

  public FieldNode getParent() {
    return parent;
  }

  /**
   * The parent of a column is expected to be its table node; FieldNodeTree and
   * SchemaStructureGenerator both follow this link.
   */
  public void setParent(FieldNode parent) {
    this.parent = parent;
  }

  private boolean isEmpty() {
    return field == null;
  }

  public FormField getField() {
    return field;
  }

  public void setField(FormField field) {
    this.field = field;
  }

    /**
     * Fetches the XML source field name for this node.
     *
     * @return the XML source field name, or null if there is no field
     */
    public String getFieldName() {
        if (!isEmpty()) {
          return FieldNodeHelper.createXMLSourceFieldName(this);
        }

        return null;
    }
}
