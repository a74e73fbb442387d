/*
 * Shows a resource's fields and tables as a tree with a fields branch and a tables branch under
 * one root, held fully expanded because collapse is vetoed and the expand handles are hidden. It
 * creates the shared source field view and three add actions before loadTree, since the nodes read
 * these in their constructors. As an observer, on an edit_resource_field event it selects the
 * first field or column node whose field equals the hint. Column adding is enabled only while
 * exactly one table node is selected.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.resourceFieldTree;

import com.evvalio.common.ObjectUtil;
import com.evvalio.common.gui.multiviewPanel.MultiviewBaseAction;
import com.evvalio.common.gui.multiviewPanel.MultiviewPanel;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.xmlresource.core.client.ui.ContentsTree;
import com.evvalio.ufs.xmlresource.core.client.ui.ContentsTreeNode;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourceObservable;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * XMLResource table/field. 
 */
public class ResourceFieldTree extends ContentsTree implements TreeWillExpandListener, Observer
{
	/**
	 * Root of the model, rebuilt by loadTree.
	 */
	private ContentsTreeNode rootNode;

	private FieldsTreeNode fieldsNode;
	private TablesTreeNode tablesNode;

	protected MultiviewBaseAction addFieldAction;
	protected NavTreeBaseAction addTableAction;
	protected NavTreeBaseAction addColumnAction;
	protected SourceFieldView sourceFieldView;

	public ResourceFieldTree(MultiviewPanel navControl, XMLResourceProp rsrcCntr, XMLResourceObservable control)
	{
		super(navControl, rsrcCntr, control);
		
		// Registers for resource events so edit requests can select the matching node.
		control.addObserver(this);
		// The tree listens to itself so treeWillCollapse can veto every collapse.
		this.addTreeWillExpandListener(this);

		// No expand/collapse handles; collapsing is vetoed.
		((BasicTreeUI) this.getUI()).setCollapsedIcon(null);
		((BasicTreeUI) this.getUI()).setExpandedIcon(null);

		// Must exist before loadTree, because each field and column node takes this view in its
		// constructor.
		sourceFieldView = new SourceFieldView(rsrcCntr, control);
		
		// fieldsNode is only assigned in loadTree, which runs before any action can fire.
		addFieldAction = new NavTreeBaseAction()
		{
			protected String getItemText()
			{
				return "Add Field";
			}

			protected String getTooltipText()
			{
				return "Add Field";
			}

			protected String getImageFile()
			{
				return "images/field.gif";
			}

			public void doActionPerformed(ActionEvent e)
			{
				fieldsNode.addField();
			}
		};

		addTableAction = new NavTreeBaseAction()
		{
			protected String getItemText()
			{
				return "Add Table";
			}

			protected String getTooltipText()
			{
				return "Add Table";
			}

			protected String getImageFile()
			{
				return "images/tableicon.gif";
			}

			public void doActionPerformed(ActionEvent e)
			{
				tablesNode.addTable();
			}
		};

		addColumnAction = new NavTreeBaseAction()
		{
			protected String getItemText()
			{
				return "Add Column";
			}

			protected String getTooltipText()
			{
				return "Add Column";
			}

			protected String getImageFile()
			{
				return "images/columnIcon.gif";
			}

			public void doActionPerformed(ActionEvent e)
			{
				addColumnToSelectedTable();
			}
		};

		// Runs last so the view and actions the nodes need are already set.
		loadTree();
	}
	
	public void update(Observable o, Object arg)
	{
		Iterator it;
		XMLResourceObservable.XMLResourceEvent event = (XMLResourceObservable.XMLResourceEvent) arg;

		// select the fields node associated with the edit source node.

		if (event.edit_resource_field)
		{
			// The hint is expected to be the XMLResourceField to edit.
			XMLResourceField toedit = (XMLResourceField) event.hint;
			
			for (it = JTreeUtil.getIterator(this,false); it.hasNext();)
			{
				Object nd = it.next();
				if (nd instanceof BaseFieldNode)
				{
					BaseFieldNode fieldnode = (BaseFieldNode)nd;
					XMLResourceField res = fieldnode.getResouceField();
					// Stops at the first match, so only one node is selected even if several hold
					// equal fields.
					if(ObjectUtil.areObjectsEqual(res,toedit))
					{
						this.selectNode(fieldnode,true,false);
						break;
					}
				}
			}
		}
	}
	
	public Action[] getAddActions()
	{
		// Actions are returned in a fixed order: field, table, column.
		return new Action[]{addFieldAction,addTableAction,addColumnAction};
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		super.valueChanged(e);
		// Re-evaluated on every selection change so the column action tracks the selection.
		addColumnAction.setEnabled(canAddColumn());
	}

	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
	{
		// Always vetoes, keeping the tree expanded.
		throw (new ExpandVetoException(event));
	}

	/**
	 * Expansion is always allowed.
	 */
	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
	{

	}

	public boolean getScrollableTracksViewportWidth()
	{
		// Forces the tree to the viewport width, so no horizontal scrollbar appears.
		return true;
	}

	/**
	 * Loads the tree from the resource.
	 */
	private void loadTree()
	{
		// The root has no user object and no view.
		rootNode = new ContentsTreeNode(this, null, null);
		
		// The arrangement of the top level nodes never changes.
		fieldsNode = new FieldsTreeNode(this);
		tablesNode = new TablesTreeNode(this);
		
		rootNode.add(fieldsNode);
		rootNode.add(tablesNode);

		// The model is set after both branches exist, so the first display already holds them.
		setModel(new DefaultTreeModel(rootNode));

		JTreeUtil.expandAll(this, true);

		this.setActionStates();
	}

	public ContentsTreeNode[] getSelectedTreeNodes()
	{
		TreePath[] path = getSelectionPaths();
		// JTree returns null when nothing is selected, and null is passed on to callers.
		if (path == null)
			return null;

		ContentsTreeNode[] nodes = new ContentsTreeNode[path.length];

		for (int i = 0; i < path.length; i++)
		{ 
			// Each selected node is assumed to be a ContentsTreeNode.
			nodes[i] = (ContentsTreeNode) path[i].getLastPathComponent();
		}

		return nodes;
	}

	private void addColumnToSelectedTable()
	{
		ContentsTreeNode[] nodes = getSelectedTreeNodes();
		// Only a single selected table gets a column; other selections do nothing.
		if ((nodes.length == 1) && (nodes[0] instanceof TableTreeNode))
		{
			TableTreeNode node = (TableTreeNode) nodes[0];
			node.addColumn();
		}
	}

	public SourceFieldView getSourceFieldView()
	{
		return this.sourceFieldView;
	}

	private boolean canAddColumn()
	{
		ContentsTreeNode[] nodes = getSelectedTreeNodes();
		// The null check comes first, so an empty selection disables the column action.
		return (nodes != null) && (nodes.length == 1) && (nodes[0] instanceof TableTreeNode);
	}

}
