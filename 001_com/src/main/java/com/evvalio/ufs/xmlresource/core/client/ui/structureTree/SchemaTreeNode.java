/*
 * Tree node for one user schema, whose view is the tree's schema text view and whose only action
 * is rename. rename and delete update the schema set in the resource properties first, then the
 * tree, and report the change through notifyStructureChanged.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;

import javax.swing.Action;
import javax.swing.tree.DefaultTreeModel;

public class SchemaTreeNode
		extends StructureTreeNode
{
	private static final String IMAGE = "images/field.gif";

	public SchemaTreeNode(StructureTree tree, String name)
	{
		super(tree, name, tree.getSchemaTextView(),
				new Action[]{tree.renameAction,
				},
				IMAGE);
	}

	public void rename()
	{
		String newName = SchemasTreeNode.doSchemaNameDlg(getResourceProps(),
				getName());
		if(newName != null)
		{
			getResourceProps().getUserSchemas().renameSchema(getName(), newName);
			// The new name becomes the user object, which SchemaTextView reads as the schema key;
			// nodeChanged then makes the tree repaint the label.
			setUserObject(newName);
			((DefaultTreeModel) tree.getModel()).nodeChanged(this);
			getObservable().notifyStructureChanged();
		}
	}

	public void delete()
	{
		if(DesignerHelper.displayConfirmationMessage(null,
				"Delete schema - " + getName() + "?"))
		{
			getResourceProps().getUserSchemas().removeSchema(getName());
			getObservable().notifyStructureChanged();
			// The tree node is removed only after the schema set and observers are updated, and
			// only if the user confirmed.
			JTreeUtil.removeNodeFromParent(tree, parent, this);
		}
	}

	public boolean canRename()
	{
		return true;
	}

	public boolean canDelete()
	{
		return true;
	}
}
