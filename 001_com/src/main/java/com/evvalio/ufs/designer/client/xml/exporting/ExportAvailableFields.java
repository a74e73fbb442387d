/*
 * Shows the form's fields in a tree so the user can choose which ones to export into documents.
 * initialiseAvailableFields rebuilds the tree from the form held in the shared ExportFormUserData,
 * but only when that object reports a changed resource selection: plain fields come first, then
 * each table with its columns as children. Fields that the existing resource already maps to a
 * document are marked selected and registered with the user data. getSelectedAvailableFields hands
 * the highlighted, still unmarked nodes to the caller, and redo refreshes the tree after markings
 * change. Collapsing is vetoed, so the tree stays fully expanded.
 */
package com.evvalio.ufs.designer.client.xml.exporting;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.bindings.shared.BindingResourceField;
import com.evvalio.ufs.designer.client.xml.schema.FieldNode;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class ExportAvailableFields extends JPanel implements TreeWillExpandListener {
  private static final String AVAILABLE_FIELDS_LABEL = "Integration Service Fields"; //$NON-NLS-1$

  private JTree availableFields;
  private DefaultTreeModel model;
  private DefaultMutableTreeNode root;
  
  public ExportAvailableFields() {
  	super(new BorderLayout());
  	initialise();
  }

  private void initialise() {
    // The root wraps a FieldNode with no field and no parent; it is hidden from view by
    // setRootVisible(false) below.
    root = new DefaultMutableTreeNode(new FieldNode(null, null));
    model = new DefaultTreeModel(root);
    availableFields = new JTree(model);
    // Registering this panel as the will-expand listener lets treeWillCollapse veto every
    // collapse.
    availableFields.addTreeWillExpandListener(this);
    availableFields.setCellRenderer(new FieldsRenderer(true)); 
    availableFields.setRootVisible(false);
  	
    FormLayout layout = new FormLayout(
        "5dlu, 0dlu:grow, 5dlu", //$NON-NLS-1$
        "5dlu, 0dlu:grow, 5dlu"); //$NON-NLS-1$
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    JScrollPane scroller = JTreeUtil.putInAScrollPane(availableFields, 40);
    pb.setBorder(BorderFactory.createTitledBorder(AVAILABLE_FIELDS_LABEL));
    pb.add(scroller, cc.xy(2, 2, CellConstraints.FILL, CellConstraints.FILL));
    
    add(pb.getPanel(), BorderLayout.CENTER);
  }
  
  public void initialiseAvailableFields(ExportFormUserData userData) {
  	// If the selection has not changed, the existing nodes and their markings are kept and the
  	// tree is only re-expanded.
  	if (!userData.hasResourceSelectionChanged()) {
  		JTreeUtil.expandAll(availableFields, true);
  		return;
  	}
  	
  	Form form = userData.getForm();
  	
  	// The children are cleared first so that a rebuild does not leave the nodes of the previous
  	// resource in the tree.
  	root.removeAllChildren();
  	
  	List fields = form.getFieldNameList(false, false, false, false, true);
  	Iterator i = fields.iterator();
  	
  	while (i.hasNext()) {
  		FormField field = form.getFieldByName((String) i.next());
  		FieldNode node = new FieldNode(field, null);
  		String document = getMappedDocument(userData, field);
  		if (document != null) {
  			node.setSelected(true);
  			// addFormFieldsForMapping appends to the document's list, so each pre-mapped field is
  			// recorded once per rebuild.
  			userData.addFormFieldsForMapping(new FieldNode[] {node}, document);
  		}
  		
  		root.add(new DefaultMutableTreeNode(node));
  	}
  	
  	// tables
  	List tables = form.getExistingTableFieldNames();
  	Iterator i1 = tables.iterator();
  	
  	while (i1.hasNext()) {
  		String tableName = (String) i1.next();
  		FormField field = form.getFieldByName(tableName);
  		FieldNode table = new FieldNode(field, null);
  		String document = getMappedDocument(userData, field);
  		if (document != null) {
  			table.setSelected(true);
  			userData.addFormFieldsForMapping(new FieldNode[] {table}, document);
  		}
  		
  		DefaultMutableTreeNode tableNode = new DefaultMutableTreeNode(table);
  		root.add(tableNode);
  		
  		List columns = form.getColumnNamesForTable(tableName);
  		Iterator cols = columns.iterator();
  		
  		while (cols.hasNext()) {
  			FormField column = form.getFieldByName((String) cols.next());
  			String colDocument = getMappedDocument(userData, column);
  			// The table's FieldNode is passed as the second argument, which links each column node
  			// to its table.
  			FieldNode node = new FieldNode(column, table);
  			if (colDocument != null) {
  				node.setSelected(true);
      		userData.addFormFieldsForMapping(new FieldNode[] {node}, colDocument);
  			}
  			
  			tableNode.add(new DefaultMutableTreeNode(node));
  		}
  	}
  	
  	// The model is told that the structure changed and the tree is expanded again; the flag is
  	// then cleared so later displays skip the rebuild.
  	redo();
  	userData.setResourceSelectionChanged(false);
  }
  
  /**
   * A null selection gives a count of zero and so an empty array. Nodes already marked selected
   * are left out, which keeps a field from being added to a document twice.
   */
  public FieldNode[] getSelectedAvailableFields() {
  	TreePath[] paths = availableFields.getSelectionPaths();
  	int count = paths != null ? paths.length : 0;
  	ArrayList fields = new ArrayList();
  	
  	for (int i=0; i < count; i++) {
  		DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
  		FieldNode fn = (FieldNode) node.getUserObject();
  		if ( !fn.isSelected() ) {
  			fields.add(fn);			
  		}
  	}
  	
  	return (FieldNode[]) fields.toArray(new FieldNode[fields.size()]);
  }
  
  /**
   * Any caller that changes the markings on nodes should call this so the tree repaints and stays
   * expanded.
   */
  public void redo() {
  	model.nodeStructureChanged(root);
  	JTreeUtil.expandAll(availableFields, true);
  }
  
  // the tree is kept fully expanded, so collapsing is always vetoed
  public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
    throw new ExpandVetoException(event);
  }

  public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException { }
  
  /**
   * Returns null for a new resource. Otherwise it takes the first of the field's mappings whose
   * source id equals the resource's source id, and looks up that mapping's source field in the
   * resource. The result is the name of that field's document, or null if the field is not found
   * or no mapping matches.
   */
  private String getMappedDocument(ExportFormUserData userData, FormField field) {
  	if (userData.isNewResource()) return null;
  	
  	Hashtable mappings = field.getMappings();
  	XMLResourceProp prop = userData.getResourceProp();
  	
  	Iterator i = mappings.values().iterator();
  	while (i.hasNext()) {
  		FieldMapping mapping = (FieldMapping) i.next();
  		String sourceId = mapping.getSourceId();
  		if (StringUtil.areStringsEqual(sourceId, prop.getSourceId())) {
  			BindingResourceField sf = prop.findField(mapping.getSourceFieldId());
  			return sf != null ? sf.getDocument().getName() : null;
  		} 
  	}
  	
  	return null;
  }

	/**
	 * The tree is handed to ExportTabbedPanePanel when the page is built.
	 */
	public JTree getAvailableFields() {
		return availableFields;
	}
  
}
