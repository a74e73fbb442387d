/*
 * Swing panel that shows schema types as a flat, always-expanded list in a single-selection JTree.
 * refreshTree rebuilds the whole model from an XsSchema, adding the global elements, global types
 * and built-in types that the flags request, and preselects the node whose type matches an initial
 * QName. Each node wraps its type identifier in an Item, and getSelectedType unwraps the selected
 * node back to that identifier. Collapsing is always vetoed through the tree-will-expand listener
 * so the list stays fully open.
 */
package com.evvalio.xmlgui;

import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.xml.XMLReverseNamespaceResolver;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsSchemaType;
import com.evvalio.xml.XsTypeIdentifier;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.namespace.QName;

public class SelectDocTypePanel extends JPanel implements TreeWillExpandListener
{
  /**
   * One tree is kept for the panel's lifetime; refreshTree replaces only its model.
   */
  private JTree tree = new JTree();
  
  public SelectDocTypePanel()
  {
    super(new BorderLayout());
    
    tree.addTreeWillExpandListener(this);
    // The scroll pane's size is derived from the given sample text and numbers.
    JScrollPane scroll = JTreeUtil.putInAScrollPane(tree, 18, 20, 30,
        "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");
    JTreeUtil.setRowHeight(tree, null);
    add(scroll, BorderLayout.CENTER);
  }
  
  /**
   * Creates a panel that allows you to choose schema type.
   *    
   * @param initialSelectedType type to have selected by default (may be null)
   * @param listener listener to press on nodes in the tree (may be null)
   */  
  public SelectDocTypePanel(XsSchema schema, XMLReverseNamespaceResolver resolver, QName initialSelectedType, 
                           TreeSelectionListener listener, boolean builtinTypes, boolean documentTypes, 
                           boolean globalTypes)
  {
    // The no-argument constructor builds the tree first, so the listener is attached before
    // refreshTree sets the initial selection and can see it.
    this();
    if (listener != null)
    {
	  tree.addTreeSelectionListener(listener);
    }
    refreshTree(schema, resolver, initialSelectedType, false, builtinTypes, documentTypes, globalTypes);
  }
  
    
  public void addTreeSelectionListener(TreeSelectionListener listener)
  {
	  tree.addTreeSelectionListener(listener);
  }
  
  public boolean isSomethingSelected()
  {
    return (tree.getSelectionPath() != null);
  }
  
  public XsTypeIdentifier getSelectedType()
  {
    TreePath path = tree.getSelectionPath();
    if (path == null)
    {
      return null;
    }
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
    Object item = node.getUserObject();
    if (item != null && item instanceof Item)
    {
      return ((Item)item).name;
    }
    return null;
  }  
  
  /**
   * Wraps a type identifier so the tree shows toString(false) as the node label while keeping the
   * identifier for getSelectedType.
   */
  private class Item
  {
    XsTypeIdentifier name;
    public Item(XsTypeIdentifier name)
    {
      this.name = name;  
    }
    public String toString()
    {
      return name.toString(false);
    }
  }
  
  // on trying to collapse an item, simply veto this action
  public void treeWillCollapse(TreeExpansionEvent event)
    throws ExpandVetoException
  {
    // Vetoing every collapse keeps the tree as fully expanded as expandAll leaves it.
    throw new ExpandVetoException(event);
  }

  public void treeWillExpand(TreeExpansionEvent event)
    throws ExpandVetoException
  {
  }
  
  /**
   * Builds a fresh model on every call, so earlier nodes and selection are discarded.
   */
  public void refreshTree(XsSchema schema, XMLReverseNamespaceResolver resolver, QName initialSelectedType, boolean addNoneItem,
                          boolean buildinTypes, boolean documentTypes, boolean globalTypes)
  {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(null);
    DefaultTreeModel model = new DefaultTreeModel(root);
    tree.setModel(model);
    tree.setRootVisible(false);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // The cast relies on the tree still using a DefaultTreeCellRenderer.
    DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)tree.getCellRenderer();
    renderer.setLeafIcon(null);
    renderer.setClosedIcon(null);
    renderer.setOpenIcon(null);
    if (addNoneItem)
    {
      DefaultMutableTreeNode treenode = new DefaultMutableTreeNode("<none>");
      root.add(treenode);          
    }
    DefaultMutableTreeNode toSelect = null;
    // Groups are added in this order and each later match overwrites toSelect, so if the initial
    // type matches in several groups, the last one added is selected.
    if (documentTypes)
    {
      XsSchemaType[] types = schema.getTypes(false, true, false, false, false);
      DefaultMutableTreeNode found = addTypes(types, root, resolver, initialSelectedType, "Global Elements");
      if (found != null)
      {
        toSelect = found;
      }
    }
    if (globalTypes)
    {
      XsSchemaType[] types = schema.getTypes(false, false, false, true, false);
      DefaultMutableTreeNode found = addTypes(types, root, resolver, initialSelectedType, "Global Types");
      if (found != null)
      {
        toSelect = found;
      }
    }
    if (buildinTypes)
    {
      XsSchemaType[] types = schema.getTypes(true, false, false, false, false);
      DefaultMutableTreeNode found = addTypes(types, root, resolver, initialSelectedType, "XML Schema");
      if (found != null)
      {
        toSelect = found;
      }
    }
    
    // Notifies the tree that the root's children changed, before expanding so every new node is
    // known.
    model.nodeStructureChanged(root);
    JTreeUtil.expandAll(tree, true);
    if (toSelect != null)
    {
      final TreePath path = new TreePath(model.getPathToRoot(toSelect));
      tree.setSelectionPath(path);
      // Scrolling is deferred to a later event so the tree has laid out the expanded rows first.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          tree.scrollPathToVisible(path);
        } 
      });
    }
  }
  
  /**
   * Appends one node per type directly under root and returns the last node whose type path's
   * first QName equals initialSelectedType, or null when none match or initialSelectedType is
   * null.
   */
  private DefaultMutableTreeNode addTypes(XsSchemaType[] types, DefaultMutableTreeNode root, 
                                          XMLReverseNamespaceResolver resolver, 
      QName initialSelectedType, String heading)
  {
    DefaultMutableTreeNode found = null;
    if (types.length > 0)
    {
      for (int i = 0; i < types.length; i++)
      {
        XsSchemaType type = types[i];
        XsTypeIdentifier qn = type.getTypePath();
        Item item = new Item(qn);
        DefaultMutableTreeNode treenode = new DefaultMutableTreeNode(item);
        root.add(treenode);
        if (initialSelectedType != null && initialSelectedType.equals(qn.getQName(0)))
        {
          found = treenode;
        }
      }
    }  
    return found;
  }

}
