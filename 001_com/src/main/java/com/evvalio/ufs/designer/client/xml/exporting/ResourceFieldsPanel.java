package com.evvalio.ufs.designer.client.xml.exporting;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.xml.schema.FieldNode;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
* A JPanel that holds a tree of FieldNode objects. This class provides the necessary
* functionality to allow a developer to construct a tree of fields. FieldNodes can be structured with
* a parent-child relationship that represents the grouped relationship between Tables and columns. It is not
* uncommon to use this in conjuction with the JTreeUtil class.
*
*/ 
public class ResourceFieldsPanel extends JPanel {
  
  private JTree fieldsList;
  private DefaultTreeModel model;
  private DefaultMutableTreeNode root;
  private String adapterName;
  
  // used to load / exchange details on the tableNode
  private JTree availableFields;

  /**
  * Construct a ResourceFieldsPanel for a given named set of mappings. It is normal to construct it with the
  * name of the adapter being used and the name of the section we are exporting. (e.g. Request or Response)
  */
  
  public ResourceFieldsPanel(String adapterName, String name) {
    super(new BorderLayout());
    this.adapterName = adapterName;
    // The component name holds the section name, and getDocumentName appends it to adapterName.
    setName(name); // setName = setSectionName
    initialise();
  }
  
  /**
  * Initialise the Panel
  */
  
  private void initialise() {
    // Placeholder root, hidden below. Fields and tables are added directly under it.
    root = new DefaultMutableTreeNode(new FieldNode(null, null));
    model = new DefaultTreeModel(root);
    fieldsList = new JTree(model);
    fieldsList.setCellRenderer(new FieldsRenderer(false));
    fieldsList.setRootVisible(false);
    JScrollPane scroller = JTreeUtil.putInAScrollPane(fieldsList, 40);
    FormLayout layout = new FormLayout("5dlu, 0dlu:grow, 5dlu", "5dlu, 0dlu:grow, 5dlu");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    pb.add(scroller, cc.xy(2, 2, CellConstraints.FILL, CellConstraints.FILL));
    add(pb.getPanel(), BorderLayout.CENTER);
  }

  /**
  * Add a FieldNode (or Array of Nodes) to the tree structure. When a field node that is a Table is added, and none
  * of its Columns are among the given fields, its Columns are added too. Alternatively, if a Column node has been
  * selected, it will add the parent table if that is not already in the list.<br><br>
  *
  * A FieldNode can only be in the list once and attempts to add twice are ignored.<br><br>
  *
  * @param fields the fields to add
  * @return the array of new fields which have been added to the list.
  */
  public FieldNode[] addFields(FieldNode[] fields) {
    // Only nodes new to the tree in this call are collected. Fields already present are skipped
    // and not returned.
    ArrayList<FieldNode> addedNodes = new ArrayList<>();
    for (FieldNode field : fields) {
      if (field.isField()) {
        addFieldNode(field, addedNodes);
      } else if (field.isTable()) {
        // The whole batch is passed so the table can tell whether any of its columns arrive in the
        // same call.
        addTableNode(field, fields, addedNodes);
      } else if (field.isColumn()) {
        addColumnNode(field, addedNodes);
      }
    }
    return addedNodes.toArray(new FieldNode[addedNodes.size()]);
  }
  
  /**
  * Add's a fields node directly under the root. Any
  * field added in this way will be recorded in the addedNodes list.
  */
  
  private void addFieldNode(FieldNode node, ArrayList<FieldNode> addedNodes) {
    if (!fieldExists(node)) {
      node.setSelected(true);
      addNodeToFieldNodeList(node, addedNodes);    
      JTreeUtil.addNode(fieldsList, new DefaultMutableTreeNode(node), root, true, true);
    }
  }
  
  /**
  * Adds a field node to the addedNodes only if it hasn't already been added.
  */
  
  private void addNodeToFieldNodeList(FieldNode node, ArrayList<FieldNode> fieldNodes) {
    if (!fieldNodes.contains(node)) {
      fieldNodes.add(node);
    }
  }
  
  /**
  * Add's a table node to the tree. This will check that the table has not already been added,
  * it will add the table node and then attempt to locate all of its columns and add those.
  */

  private void addTableNode(FieldNode node, FieldNode[] selectedFields, ArrayList<FieldNode> addedNodes) {
    if (!fieldExists(node)) {
      node.setSelected(true);
      // add this node, this will also add it to the list
      addFieldNode(node, addedNodes);
      // check to see if any of its children were (are) selected. If none were,
      // all of the table's columns are added.
      if (!hasColumnNodes(node, selectedFields)) {
        // find all its child columns, and add them
        MutableTreeNode[] tableNodes = JTreeUtil.findNodesForUserObjects(availableFields, new Object[] { node });
        // Columns are copied only when exactly one matching table is found. With zero or several
        // matches, the table is added alone.
        if (tableNodes.length == 1) {
          DefaultMutableTreeNode tableNode = (DefaultMutableTreeNode) tableNodes[0];
          int count = tableNode.getChildCount();
          for (int i=0; i < count; i++) {
            FieldNode columnNode = (FieldNode) ((DefaultMutableTreeNode) tableNode.getChildAt(i)).getUserObject();
            columnNode.setSelected(true);
            // add it. (Parent wont be added as its already in the list)
            addColumnNode(columnNode, addedNodes);
          }
        }
      }
    }  
  }
  
  /**
  * Returns true if the column nodes exist within the list of nodes for this given table.
  */
  
  private boolean hasColumnNodes(FieldNode tableNode, FieldNode[] selectedFields) {
    String tableName = tableNode.getFieldName();
    for (FieldNode fn : selectedFields) {
      if (fn.isColumn()) {
        // Every column is assumed to have a parent. The parent is matched by name, not by
        // identity.
        String parentName = fn.getParent().getFieldName();
        if (StringUtil.areStringsEqual(parentName, tableName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Add's a column node to the list. This will check to see if the node has already been added [attempts at duplication are ignored].
   * If the parent node table has not been added and is not selected, then it will be added now.
   */

  private void addColumnNode(FieldNode node, ArrayList<FieldNode> addedNodes) {
    if (!fieldExists(node)) {
      DefaultMutableTreeNode parent = findNode(node.getParent());
      // A parent that is absent from this tree but already marked selected is not added. The
      // column is then skipped because parent stays null.
      if (parent == null && !node.getParent().isSelected()) {
        node.getParent().setSelected(true);
        parent = new DefaultMutableTreeNode(node.getParent());
        addNodeToFieldNodeList(node.getParent(), addedNodes);    
        JTreeUtil.addNode(fieldsList, parent, root, true, true);
      }
      if (parent != null) { 
        node.setSelected(true);
        addNodeToFieldNodeList(node, addedNodes);    
        JTreeUtil.addNode(fieldsList, new DefaultMutableTreeNode(node), parent, true, true);
      }
    }
  }
  
  /**
  * Returns true if the given FieldNode already exists in the tree representation
  * of this list.
  */
  
  private boolean fieldExists(FieldNode node) {
    // Only this panel's tree is searched, not availableFields.
    return JTreeUtil.findNodesForUserObjects(fieldsList, new Object[] { node }).length > 0;
  }
  
  /**
  * Returns the corresponding DefaultMutableTreeNode for the given FieldNode. The FieldNode is used
  * as the User Object of the JTree node. If it cannot locate one, it returns null.
  */
  
  private DefaultMutableTreeNode findNode(FieldNode node) {
    MutableTreeNode[] nodes = JTreeUtil.findNodesForUserObjects(fieldsList, new Object[] { node });
    return nodes.length > 0 ? (DefaultMutableTreeNode) nodes[0] : null;
  }
  
  /**
  * removes the selected fields found in the list
  */
  
  public FieldNode[] removeSelectedFields() {
    // This includes the columns of selected tables, so their selected flag is cleared as well as
    // the table's.
    MutableTreeNode[] nodes = getAllSelectedFields();
    JTreeUtil.removeNodesFromParent(fieldsList, nodes, true);
    ArrayList<FieldNode> fieldNodes = new ArrayList<>();
    // The returned array holds tables and their columns. A column removed without its table leaves
    // the table in the tree.
    for (MutableTreeNode mtn : nodes) {
      DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) mtn;
      FieldNode fn = (FieldNode) dmtn.getUserObject();
      fn.setSelected(false);
      fieldNodes.add(fn);
    }
    return fieldNodes.toArray(new FieldNode[fieldNodes.size()]);
  }
  
  /**
  * Get all the Fields selceted in this list, including the columns of any table nodes selected.
  */
  private MutableTreeNode[] getAllSelectedFields() {
    MutableTreeNode[] nodes = JTreeUtil.getSelectedNodes(fieldsList);
    ArrayList<MutableTreeNode> selectedNodes = new ArrayList<>();
    for (MutableTreeNode node : nodes) {
      // A child may be selected directly and also reached through its table, so duplicates are
      // dropped.
      if (!selectedNodes.contains(node)) {
        selectedNodes.add(node);
      }
      FieldNode fn = (FieldNode) ((DefaultMutableTreeNode) node).getUserObject();
      if (fn.isTable()) {
        Enumeration e = node.children();
        while (e.hasMoreElements()) {
          MutableTreeNode child = (MutableTreeNode) e.nextElement();
          if (!selectedNodes.contains(child)) { 
            selectedNodes.add(child);
          }
        }
      }
    }
    return selectedNodes.toArray(new MutableTreeNode[selectedNodes.size()]);
  }
  
  /**
  * Return the list of FieldNodes for this list.
  */
  
  public FieldNode[] getResourceFields() {
    return getAllNodes(fieldsList);
  }
      
  /**
  * Returns the name of the document
  */
  
  public String getDocumentName() {
    // There is no separator. Adapter "Orders" with section "Request" gives "OrdersRequest". This
    // must match the key passed to getMappedFields.
    return adapterName + getName();
  }
  
  /**
  * Load any fields within the userData object that are associated with this panel. This should be called
  * before it is used. The JTree availableFields is used to load any children that are found on each selected
  * field parent node.
  */
  
  public void loadPanelConent(ExportFormUserData userData, JTree availableFields) {
    // Stored before addFields, because addTableNode reads it.
    this.availableFields = availableFields;
    FieldNode[] nodes = userData.getMappedFields(getDocumentName());
    addFields(nodes);
  }
  
  /**
  *  Returns an array of all nodes of the mappings.
  */
  
  public static FieldNode[] getAllNodes(JTree tree) {
    FindAllNodesVisitor visit = new FindAllNodesVisitor();
    JTreeUtil.visitAllNodes(tree, visit, false);
    return visit.nodes.toArray(new FieldNode[0]);
  }
  
  /**
  * Private static inner class used to discover all the field nodes within a tree
  */
  
  private static class FindAllNodesVisitor implements JTreeUtil.JTreeVisitor {

    ArrayList<FieldNode> nodes = new ArrayList<>();

    @Override public boolean startVisit(TreePath path) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      Object obj = node.getUserObject();
      // Every node in the tree, including the root, must hold a FieldNode.
      nodes.add((FieldNode) obj);
      return true;
    }

    @Override public void endVisit(TreePath path) {
    }
    
  }
}
