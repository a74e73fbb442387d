/*
 * A tree node for one schema field whose children are built on demand from the fields of that
 * field's type. The first time Swing asks a node for its child count or whether it allows
 * children, the node loads them. If the owning XsTree has child loading disabled, loading is
 * skipped and the node stays unloaded so a later call retries. Label text and prefix checks both
 * go through the owning tree's reverse namespace resolver.
 */
package com.evvalio.xmlgui;

import com.evvalio.common.StringUtil;
import com.evvalio.xml.XMLReverseNamespaceResolver;
import com.evvalio.xml.XsSchemaField;
import com.evvalio.xml.XsSchemaType;
import com.evvalio.xml.XsUtil;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.xml.namespace.QName;

public class XsTreeNode extends DefaultMutableTreeNode {

	////////////////////////////////////////////////////////////////////
	// Public Methods
	////////////////////////////////////////////////////////////////////

	public XsTreeNode(XsSchemaField schemaField, XsTree tree) {
		super();
		this.schemaField = schemaField;
		this.tree = tree;
	}

	public void setSchemaField(XsSchemaField schemaField) {
		this.schemaField = schemaField;
		removeAllChildren();
		// Replacing the field drops the old children and clears isLoaded, so the next
		// getChildCount rebuilds them from the new field's type.
		isLoaded = false;
	}

	/**
	 * Compares QNames against direct children only, and getChildCount may trigger loading first.
	 * The first match wins, and null means none matched.
	 */
	public XsTreeNode findSchemaFieldNode(QName name) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			TreeNode node = getChildAt(i);
			if (node instanceof XsTreeNode) {
				XsSchemaField field = ((XsTreeNode) node).getSchemaField();
				if (field != null)
					if (name.equals(field.getQName()))
						return (XsTreeNode) node;
			}

		}
		return null;
	}

	@Override
	public String toString() {
		return XsUtil.xsSchemaFieldToString(schemaField, tree
				.getReverseNamespaceResolver());
	}

	public boolean canResolvePrefix() {
		XMLReverseNamespaceResolver resolver = tree.getReverseNamespaceResolver();
		if (resolver == null)
			return false;

		String uri = schemaField.getQName().getNamespaceURI();
		// A field with no namespace needs no prefix, so it counts as resolvable whenever a
		// resolver exists.
		if (StringUtil.isStringNullOrEmpty(uri))
			return true;

		return (resolver.reverseNamespaceLookup(uri) != null);

	}

	@Override
	public boolean getAllowsChildren() {
		// Asking this also triggers loading. Only element fields allow children, so other fields
		// render as leaves.
		if (!isLoaded)
			loadNextLevel();
		return schemaField.isElement();
	}

	@Override
	public int getChildCount() {
		if (!isLoaded) {
			loadNextLevel();
		}
		return super.getChildCount();
	}

	public boolean hasChildElements() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			TreeNode node = getChildAt(i);
			if (node instanceof XsTreeNode) {
				XsSchemaField field = ((XsTreeNode) node).getSchemaField();
				if (field != null && field.isElement())
					return true;
			}
		}
		return false;
	}

	public XsSchemaField getSchemaField() {
		return schemaField;
	}

	/**
	 * Clears and reloads whether or not the node was loaded. If loading is disabled at that
	 * moment, isLoaded becomes false and the next access retries.
	 */
	public void reloadLevel() {
		this.removeAllChildren();
		this.loadNextLevel();
	}

	protected void loadNextLevel() {
		isLoaded = loadChildNodes();
	}

	protected boolean loadChildNodes() {

		// Do nothing if child loading is disabled (used internally during
		// the tree traversal).
		if (tree.isDisableChildLoading()) {
			return false;
		}

		XsSchemaField field = getSchemaField();
		XsSchemaType type = field.getType();
		if (type != null) {
			// Children are inserted at index i in the type's field order. insert changes only this
			// node and does not notify the tree model.
			XsSchemaField[] nextLevel = type.getFields();
			if (nextLevel != null) {
				for (int i = 0; i < nextLevel.length; i++) {
					XsSchemaField xsSchemaField = nextLevel[i];
					insert(createNode(xsSchemaField), i);
				}
			}
		}
		// A field with no type or no fields still returns true, so the node is marked loaded with
		// no children and is not asked again.
		return true;
	}

	protected XsTreeNode createNode(XsSchemaField docElement) {
		// Child levels are built through this method, so a subclass can override it to create its
		// own node class.
		return new XsTreeNode(docElement, tree);
	}

	////////////////////////////////////////////////////////////////////
	// Fields
	////////////////////////////////////////////////////////////////////

	protected XsTree tree;
	private XsSchemaField schemaField;
	/**
	 * Set only by loadNextLevel and cleared by setSchemaField, and it guards the lazy load in
	 * getChildCount and getAllowsChildren.
	 */
	protected boolean isLoaded = false;

}
