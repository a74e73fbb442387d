/*
 * Builds the XML resource's navigation tree: a root holding documents, adapters, schemas and
 * namespaces nodes. The constructor creates the four views first, then the three add actions, then
 * the nodes. The documents and namespaces nodes take their views when they are built, and the
 * adapters and schema text views are exposed through getters. The add actions delegate to the
 * adapters and schemas node fields. Those fields are assigned later in the constructor, but they
 * are read only when an action fires.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.common.gui.multiviewPanel.MultiviewPanel;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.xmlresource.core.client.ui.ContentsTree;
import com.evvalio.ufs.xmlresource.core.client.ui.ContentsTreeNode;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourceObservable;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.tree.DefaultTreeModel;

/**
 * The XML resource's structure: its documents, adapters, schemas and namespaces, each shown in
 * its view when selected.
 */
public class StructureTree extends ContentsTree
{
	/**
	 * These are the same instances that getAddActions returns, in the order adapter, schema,
	 * built-in schema.
	 */
	public NavTreeBaseAction addAdapterAction, addSchemaAction, addBuiltinSchemaAction;

	private DocumentStructureView documentsView;
	private AdaptersView adaptersView;
	private SchemaTextView schemaTextView;
	private NamespacesView namespacesView;

	private StructureTreeNode documentsNode;
	private AdaptersTreeNode adaptersNode;
	private SchemasTreeNode schemasNode;

	public StructureTree(MultiviewPanel navControl, XMLResourceProp resourceProps, XMLResourceObservable observable)
	{
		super(navControl, resourceProps, observable);

		// The views must exist before the nodes below, because the documents and namespaces nodes
		// take them as constructor arguments.
		documentsView = new DocumentStructureView(resourceProps, observable);
		adaptersView = new AdaptersView(resourceProps, observable);
		schemaTextView = new SchemaTextView(resourceProps, observable);
		namespacesView = new NamespacesView(resourceProps, observable);

		addAdapterAction = new NavTreeBaseAction()
		{
			protected String getItemText()		{return "Add Adapter";}
			protected String getTooltipText()	{return "Add Adapter";}
			protected String getImageFile()		{return "images/adapter.gif";}
			public void doActionPerformed(ActionEvent e)	{adaptersNode.addAdapter();}
		};
		addSchemaAction = new NavTreeBaseAction()
		{
			protected String getItemText()		{return "Add Schema";}
			protected String getTooltipText()	{return "Add Schema";}
			protected String getImageFile()		{return "images/structure.gif";}
			public void doActionPerformed(ActionEvent e)	{schemasNode.addSchema();}
		};
		addBuiltinSchemaAction = new NavTreeBaseAction()
		{
			protected String getItemText()		{return "Add Built-in Schema";}
			protected String getTooltipText()	{return "Add Built-in Schema";}
			protected String getImageFile()		{return "images/structure.gif";}
			public void doActionPerformed(ActionEvent e)	{schemasNode.addBuiltinSchema();}
		};

		ContentsTreeNode rootNode = new ContentsTreeNode(this, null, null);
		documentsNode = new StructureTreeNode(this, "documents", documentsView, null, "images/structure.gif");
		adaptersNode = new AdaptersTreeNode(this);
		schemasNode = new SchemasTreeNode(this);
		// Schema child nodes are loaded before the schemas node joins the root, so the model and
		// the expand-all below include them.
		schemasNode.loadSchemaNodes();
		rootNode.add(documentsNode);
		rootNode.add(adaptersNode);
		rootNode.add(schemasNode);
		// This node gets no action array and is kept in no field, so nothing in this class can
		// select it directly.
		rootNode.add(new StructureTreeNode(this, "namespaces", namespacesView, null, "images/field.gif"));
		// The model is set only once every node is attached, so the tree appears with its full
		// structure at once.
		setModel(new DefaultTreeModel(rootNode));
		JTreeUtil.expandAll(this, true);
		// This runs last, after the model exists and is expanded.
		setActionStates();
	}

	public Action[] getAddActions()
	{
		// Each call returns a new array holding the shared action instances.
		return new Action[]{addAdapterAction, addSchemaAction, addBuiltinSchemaAction};
	}

	public AdaptersView getAdaptersView()
	{
		return adaptersView;
	}

	public SchemaTextView getSchemaTextView()
	{
		return schemaTextView;
	}

	public AdaptersTreeNode getAdaptersNode()
	{
		return adaptersNode;
	}

	/** selects the default adapter, else the first one, else the adapters node */
	public void selectBestAdapter()
	{
		AdapterTreeNode node = adaptersNode.getBestAdapterNode();
		// When getBestAdapterNode returns null, the adapters node itself is selected instead.
		selectNode(node != null ? node : adaptersNode, true, false);
	}

	public void selectDocuments()
	{
		selectNode(documentsNode, true, false);
	}
}
