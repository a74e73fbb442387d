/*
 * Shows the table fields of the model's component as a tree under a hidden root, with each table's
 * non-button column fields as its children. loadTree rebuilds the whole tree, while addTable,
 * addTableColumns, removeColumns and removeTable patch it in place and report each insert or
 * removal through JTreeUtil. A selection change re-enables the panel's actions and sends the
 * editor a Change describing the selected field, unless disableListener is set during a popup or a
 * programmatic edit. Nodes are found by field id through a recursive depth-first search. When the
 * component is editable, the selected fields can be dragged out as a move, carrying their names
 * sorted by name.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.datatips.DataTipManager;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.dnd.BasicTransferable;
import com.evvalio.ufs.designer.client.pageDesign.dnd.TableAndColumnsTransferData;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TablesView extends JTree {
  private AbstractUFSComponentModel model;
  private IViewPanel tablesViewPanel;
  /**
   * While true, selection changes still refresh the panel's actions but do not send a
   * field-selected Change to the editor.
   */
  private boolean disableListener = false;

  public TablesView(final AbstractUFSComponentModel model, final IViewPanel tablesViewPanel) {
    // The root holds a String, not a FormField, and is hidden. getFieldNode only inspects the
    // root's descendants, so it never casts this String.
    super(new DefaultMutableTreeNode("Root"));

    this.model = model;
    this.tablesViewPanel = tablesViewPanel;

    setRootVisible(false);
    setShowsRootHandles(true);
    getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    setCellRenderer(new Renderer());
    // Checked once at construction: dragging and the transfer handler are installed only if the
    // editor does not report the component as read-only.
    if (!tablesViewPanel.getEditor().isReadOnlyElement(model.getComponent())){
      setDragEnabled(true);
      setTransferHandler(new FieldsTransferHandler());
    }

    addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(final TreeSelectionEvent e) {
        // Runs on every selection change, even while notification to the editor is suppressed.
        tablesViewPanel.setActionsEnabled();
        if (!disableListener) showSelectedFieldProperties();
      }
    });

    // All three mouse events go to mouseEvent because the popup trigger can arrive on press or on
    // release, depending on the platform.
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(final MouseEvent e) { mouseEvent(e); }

      @Override
      public void mousePressed(final MouseEvent e) { mouseEvent(e); }

      @Override
      public void mouseReleased(final MouseEvent e) { mouseEvent(e); }
    });

    DataTipManager.get().register(this);

    SwingUtil.removeCopyCutPasteKeyboardMappings(this);
  }

  @Override
  protected void processMouseEvent(final MouseEvent e) {
    // Clicking an already selected node fires no TreeSelectionEvent. Comparing the single
    // selection before and after the default handling re-sends the properties. Example: table T is
    // selected and T is clicked again, so the editor gets TABLE_FIELD_SELECTED for T once more.
    final TreePath existingSel = SwingUtil.isLeftButtonPressed(e) && getSelectionCount() == 1 ? getSelectionPath() : null;

    super.processMouseEvent(e);

    final TreePath newSel = existingSel != null && getSelectionCount() == 1 ? getSelectionPath() : null;

    if (existingSel != null && existingSel.equals(newSel)) showSelectedFieldProperties();
  }

  private void mouseEvent(final MouseEvent e) {
    if (e.isPopupTrigger()) {
      try {
        // Suppresses editor notification for any selection change made by the right-click. The
        // finally block restores the flag even if building or showing the popup throws.
        disableListener = true;

        JTreeUtil.rightClickAtForPopup(this, e);

        final JPopupMenu popup = tablesViewPanel.makePopup();
        popup.show(this, e.getX(), e.getY());
      } finally {
        disableListener = false;
      }
    }
  }

  private DefaultTreeModel _getTreeModel() { return (DefaultTreeModel) getModel(); }

  /**
   * Clears and refills the root's children. With notify false, no structure-changed event is sent
   * from here. Every row is expanded afterward in both cases.
   */
  public void loadTree(final boolean notify) {
    final DefaultTreeModel treeModel = _getTreeModel();
    final DefaultMutableTreeNode rootTreeNode = (DefaultMutableTreeNode) treeModel.getRoot();

    rootTreeNode.removeAllChildren();

    addAllTableFields(rootTreeNode);

    if (notify) JTreeUtil.nodeStructureChanged(this, rootTreeNode);

    JTreeUtil.expandAll(this, true);
  }

  private void addAllTableFields(final DefaultMutableTreeNode root) {
    // Every returned entry is cast to TableField, so this flag combination must yield table fields
    // only; any other field type would raise a ClassCastException.
    final List<FormFieldI> tableFields = model.getComponent().getFieldList(false, true, false, false, false, false);

    for (final FormFieldI formField : tableFields) {
      final TableField tableField = (TableField) formField;
      final DefaultMutableTreeNode child = new DefaultMutableTreeNode(tableField);
      root.add(child);
      addAllColumnFields(child, tableField);
    }
  }

  private void addAllColumnFields(final DefaultMutableTreeNode tableNode, final TableField table) {
    final TableColumnFieldI[] columns = table.getTableColumns();
    // Sorts the returned array in place by natural order, so the column elements must be
    // Comparable.
    Arrays.sort(columns);
    for (final TableColumnFieldI column : columns) {
      // Button columns are left out of the tree. A column that is not a TableColumnField is always
      // kept.
      if (!(column instanceof TableColumnField) || !((TableColumnField) column).isButtonField()) {
        final DefaultMutableTreeNode child = new DefaultMutableTreeNode(column);
        tableNode.add(child);
      }
    }
  }

  /**
   * Picks a table or field icon for each FormField node and draws every field disabled, on a white
   * background, when the component is read-only.
   */
  private class Renderer extends DefaultTreeCellRenderer {
    private boolean is_selected;

    @Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

      final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
      final Object val = node.getUserObject();

      final DesignerIconFactory factory = DesignerIconFactory.Instance();

      // The renderer component is reused for every cell, so the flag is reset on each call. It is
      // set only for disabled fields and makes paintComponent fill a white background.
      is_selected = false;

      if (val instanceof FormField){
        final FormField field = (FormField)val;

        if (field.isTableField()) setIcon(factory.getTableFieldIcon((TableField) field));
        else setIcon(factory.getFieldIcon(field));

        // Depends only on the component, not on the field, so every field node gets the same
        // enabled state.
        final boolean enabled = isFieldEnabled();
        setEnabled(enabled);

        if (!enabled) is_selected = true;
      } else {
        // Nodes that carry no FormField get no icon.
        setIcon(null);
      }

      return this;
    }

    @Override
    public void paintComponent(final Graphics g) {
      // The white rectangle is drawn before super.paintComponent so the label's icon and text
      // paint on top of it. The offset is always 0.
      g.setColor(Color.white);

      int offset = 0;

      if (is_selected) {
        g.drawRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
        g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
      }

      super.paintComponent(g);
    }
  }

  private boolean isFieldEnabled(){
    return !model.getEditor().isReadOnlyElement(model.getComponent());
  }

  /**
   * Returns null for a node that is not a DefaultMutableTreeNode or carries no FormField. Callers
   * such as getSelectedTables dereference the result, so every selectable node is expected to
   * carry a FormField.
   */
  private FormField getField(final MutableTreeNode node) {
    if (node instanceof DefaultMutableTreeNode) {
      final Object obj = ((DefaultMutableTreeNode) node).getUserObject();

      if (obj instanceof FormField) return (FormField) obj;
    }

    return null;
  }

  public boolean isNodeSelected() {
    return JTreeUtil.getSelectedNodes(this).length > 0;
  }

  public boolean canInsertColumn() {
    final TableField[] tables = getSelectedTables();
    final TableColumnFieldI[] columns = getSelectedColumns();

    // Returns false when nothing is selected, or when there are no columns and the selected tables
    // are not exactly one.
    if (tables.length != 1 && columns.length == 0) return false;
    if (tables.length > 1) return false;

    // A single selected table that is a linked component cannot take a new column.
    if (tables.length == 1 && tables[0].isLinkedComponent()) return false;

    if (columns.length > 0) {
      // Every selected column must belong to the one selected table, or, with no table selected,
      // to the first column's table. Example: table A plus a column of table B gives tableName "A"
      // against id "B", so the result is false.
      final String tableName = tables.length > 0 ? tables[0].getFieldName() : columns[0].getTableFieldId();

      for (final TableColumnFieldI column : columns) {
        if (!StringUtil.areStringsEqual(tableName, column.getTableFieldId())) return false;
      }

      // Repeats the linked-component check on the table found by name, which covers selections
      // made only of columns.
      final FormField tf = model.getComponent().getFieldByName(tableName);

      if (tf != null && tf.isLinkedComponent()) return false;
    }

    return true;
  }

  /**
   * True when exactly one table is selected and it has no source id. Selected columns do not
   * change the result.
   */
  public boolean canCreateResource(){
    final TableField[] tables = getSelectedTables();

    if (tables.length != 1) return false;

    final TableField tf = tables[0];

    return tf.getSourceId() == null;
  }

  /**
   * Uses only the first selected field: a table is returned directly, and a column is resolved to
   * its owning table by name. Returns null when nothing is selected.
   */
  public TableField getInsertableTableField() {
    final FormField[] selectedFields = getSelectedFields();

    if (selectedFields.length > 0) {
      final FormField field = selectedFields[0];

      if (field.isTableField()) return (TableField) field;

      final String tableName = ((TableColumnFieldI)field).getTableFieldId();

      return (TableField) model.getComponent().getFieldByName(tableName);
    } else return null;
  }

  public TableColumnFieldI[] getSelectedColumns() {
    final ArrayList<TableColumnFieldI> columns = new ArrayList<>();
    final FormField[] fields = getSelectedFields();

    // Keeps the order of JTreeUtil.getSelectedNodes and skips non-column fields.
    for (final FormField field : fields) if (field.isColumnField()) columns.add((TableColumnFieldI) field);

    return columns.toArray(new TableColumnFieldI[columns.size()]);
  }

  public TableField[] getSelectedTables(){
    final ArrayList<TableField> tables = new ArrayList<>();
    final FormField[] fields = getSelectedFields();

    for (final FormField field : fields) if (field.isTableField()) tables.add((TableField) field);

    return tables.toArray(new TableField[tables.size()]);
  }

  public FormField[] getSelectedFields(){ return getSelectedFields(false); }

  public FormField[] getSelectedFields(final boolean sort){
    final MutableTreeNode[] selected = JTreeUtil.getSelectedNodes(this);
    final FormField[] fields = new FormField[selected.length];

    for (int i = 0; i < selected.length; i++) fields[i] = getField(selected[i]);

    // Sorts the same array in place. The drag export asks for sorting.
    if(sort) FormField.sortByName(fields);

    return fields;
  }

  public boolean isConvertedLinkEnabled() {
    final FormField[] selected = getSelectedFields();

    if (selected == null || selected.length == 0) return false;

    // True only when at least one field is selected and every selected field is a linked
    // component.
    for (FormField aSelected : selected) if (!aSelected.isLinkedComponent()) return false;

    return true;
  }

  private void showSelectedFieldProperties() {
    // With exactly one field selected, the editor gets a table-selected or column-selected Change
    // carrying that field. With zero or several, it gets FIELD_SELECTED with null.
    if (getSelectedFields().length == 1){
      final FormField field = getSelectedFields()[0];
      if (field.isTableField()) tablesViewPanel.getEditor().notifyChanged(new Change(this, Change.TABLE_FIELD_SELECTED, field));
      else tablesViewPanel.getEditor().notifyChanged(new Change(this, Change.TABLE_COLUMN_FIELD_SELECTED, field));
    } else {
      tablesViewPanel.getEditor().notifyChanged(new Change(this, Change.FIELD_SELECTED, null));
    }
  }

  /**
   * Sends a structure-changed event for the node with this id so its label is rendered again. An
   * unknown id does nothing.
   */
  public void fireFieldValueChanged(final int id){
    final DefaultMutableTreeNode node = getFieldNode(id, getRoot());

    if (node != null) JTreeUtil.nodeStructureChanged(this, node);
  }

  /**
   * Pre-order depth-first search of parent's descendants (parent itself is not checked), returning
   * the first node whose field id matches. A null parent gives null. Every descendant's user
   * object is cast to FormField. With duplicate ids, the node earliest in tree order wins.
   */
  private DefaultMutableTreeNode getFieldNode(int id, DefaultMutableTreeNode parent) {
    DefaultMutableTreeNode node;

    if (parent != null)
      for (int i = 0; i < parent.getChildCount(); i ++) {
        node = (DefaultMutableTreeNode)parent.getChildAt(i);
        final FormField field = (FormField)node.getUserObject();

        if (field.getFieldId() == id) return node;

        node = getFieldNode(id, node);

        if (node != null) return node;
      }

    return null;
  }

  private DefaultMutableTreeNode getRoot() {
    final DefaultTreeModel treeModel = _getTreeModel();

    return (DefaultMutableTreeNode) treeModel.getRoot();
  }

  public void addTable(final TableField table) {
    final DefaultMutableTreeNode rootTreeNode = getRoot();

    // Skips a null table or one whose id is already in the tree. A new table goes to the top, is
    // expanded and is selected, and the selection notifies the editor as usual.
    if (table != null && !formFieldExists(table.getFieldId())) {
      final DefaultMutableTreeNode tableNode = new DefaultMutableTreeNode(table);

      rootTreeNode.insert(tableNode, 0);

      JTreeUtil.nodesWereInserted(this, rootTreeNode, new DefaultMutableTreeNode[]{tableNode});

      JTreeUtil.expandAllNodes(this, tableNode);
      JTreeUtil.selectNode(this, tableNode);
    }
  }

  public void addTableColumns(final TableColumnFieldI[] columns, final int index, final boolean notify) {
    // Selecting each new node notifies the editor only when notify is true. The flag is set back
    // to false at the end.
    disableListener = !notify;

    // Walks backward and inserts each column at the same index, so the columns end up in array
    // order. Example: [a,b,c] at index 2 inserts c, then b, then a, giving a,b,c from position 2
    // on; a is selected last.
    for (int i = columns.length - 1; i >= 0 ; i--){
      final TableColumnFieldI column = columns[i];

      if (!formFieldExists(column.getFieldId())) {
        final String tableFieldName = column.getTableFieldId();
        // The owning table is looked up by name and must be present both in the component and in
        // the tree. Columns whose id already exists are skipped.
        final TableField tableField = (TableField)model.getComponent().getFieldByName(tableFieldName);
        final DefaultMutableTreeNode tableNode = getFieldNode(tableField.getFieldId(), getRoot());

        final DefaultMutableTreeNode colNode = new DefaultMutableTreeNode(column);

        tableNode.insert(colNode, index);

        JTreeUtil.nodesWereInserted(this, tableNode, new DefaultMutableTreeNode[]{colNode});

        JTreeUtil.expandAllNodes(this, tableNode);
        JTreeUtil.selectNode(this, colNode);
      }
    }

    disableListener = false;
  }

  public void addTableColumns(final TableColumnFieldI[] columns) {
    // Inserts at the top of each table with notification on.
    addTableColumns(columns, 0, true);
  }

  public void removeColumns(final TableColumnFieldI[] columns) {
    // Suppresses notification for selection changes caused by the removals. A column whose table
    // or node cannot be found is skipped.
    disableListener = true;

    final DefaultMutableTreeNode rootNode = getRoot();

    for (final TableColumnFieldI column : columns) {
      final String tableFieldName = column.getTableFieldId();
      final TableField tableField = (TableField)model.getComponent().getFieldByName(tableFieldName);

      if (tableField != null) {
        final DefaultMutableTreeNode tableNode = getFieldNode(tableField.getFieldId(), rootNode);

        if (tableNode != null) {
          final DefaultMutableTreeNode columnNode = getFieldNode(column.getFieldId(), tableNode);

          if (columnNode != null) {
            JTreeUtil.removeNodeFromParent(this, columnNode, true);
            // Re-expands the table after a removal so its remaining columns stay visible.
            JTreeUtil.expandAllNodes(this, tableNode);
          }
        }
      }
    }

    disableListener = false;
  }

  /**
   * Searches the whole tree, so tables and columns share one id lookup.
   */
  private boolean formFieldExists(final int fieldId) {
    final DefaultMutableTreeNode rootNode = getRoot();

    return getFieldNode(fieldId, rootNode) != null;
  }

  public void removeTable(final TableField table) {
    disableListener = true;

    final DefaultMutableTreeNode rootNode = getRoot();
    final DefaultMutableTreeNode tableNode = getFieldNode(table.getFieldId(), rootNode);

    // Removing the table node also removes its column children. An id not in the tree leaves the
    // tree unchanged.
    if (tableNode != null) JTreeUtil.removeNodeFromParent(this, tableNode, true);

    disableListener = false;
  }

  /**
   * The index is taken among the displayed children, in sorted order with button columns omitted.
   * The column must be in the tree, because DefaultMutableTreeNode.getIndex rejects a null node
   * with an IllegalArgumentException.
   */
  public int getColumnFieldIndex(final TableColumnFieldI column){
    final DefaultMutableTreeNode treeNode = getTableTreeNode(column);
    final DefaultMutableTreeNode columnNode = getFieldNode(column.getFieldId(), treeNode);

    return treeNode.getIndex(columnNode);
  }

  private DefaultMutableTreeNode getTableTreeNode(final TableColumnFieldI column) {
    final DefaultMutableTreeNode rootNode = getRoot();
    final String tableFieldName = column.getTableFieldId();
    final TableField tableField = (TableField) model.getComponent().getFieldByName(tableFieldName);

    return getFieldNode(tableField.getFieldId(), rootNode);
  }

  /**
   * Position of the table among the root's children, independent of expanded rows.
   */
  public int getTableFieldIndex(final int tableFieldId){
    final DefaultMutableTreeNode rootNode = getRoot();
    final DefaultMutableTreeNode treeNode = getFieldNode(tableFieldId, rootNode);

    return rootNode.getIndex(treeNode);
  }

  public void setFocusTableField(final TableField tableField){
    final DefaultMutableTreeNode rootNode = getRoot();

    setFocusOnField(tableField.getFieldId(), rootNode);
  }

  /**
   * Searches only under the column's own table, so the column id is matched within that table.
   */
  public void setFocusOnColumnField(final TableColumnFieldI column){
    final DefaultMutableTreeNode treeNode = getTableTreeNode(column);

    setFocusOnField(column.getFieldId(), treeNode);
  }

  private void setFocusOnField(final int fieldId, final DefaultMutableTreeNode node) {
    // Requests focus before selecting. The selection then notifies the editor through the listener
    // unless notification is suppressed.
    requestFocus();

    final DefaultMutableTreeNode fieldNode = getFieldNode(fieldId, node);

    if (fieldNode != null) {
      final TreePath path = JTreeUtil.getPathToRoot(this, fieldNode);

      setSelectionPath(path);
    }
  }

  /**
   * The tree acts only as a drag source with the MOVE action. The payload pairs the model with the
   * selected fields' names, sorted by name.
   */
  public class FieldsTransferHandler extends TransferHandler {
    @Override
    protected Transferable createTransferable(final JComponent c) {
      final FormField[] selected = getSelectedFields(true);
      final String[] fieldIds = new String[selected.length];

      for (int i = 0; i < fieldIds.length; i++)
        fieldIds[i] = selected[i].getFieldName();

      return new BasicTransferable(new TableAndColumnsTransferData(model, fieldIds), TableAndColumnsTransferData.FLAVOR);
    }

    @Override
    public int getSourceActions(final JComponent c) {
      return MOVE;
    }
  }

  /**
   * Selects the nodes whose user objects match the given fields. The selection listener runs
   * normally.
   */
  void selectFields(final FormField[] fields) {
    final MutableTreeNode[] nodes = JTreeUtil.findNodesForUserObjects(this, fields);

    JTreeUtil.selectNodes(this, nodes);
  }
}
