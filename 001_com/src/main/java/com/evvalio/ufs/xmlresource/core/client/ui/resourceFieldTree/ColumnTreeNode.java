/*
 * Tree node for a table column: a BaseFieldNode opening the source field view, offering only
 * rename, with the column icon and prompt.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.resourceFieldTree;

import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;

import javax.swing.Action;

public class ColumnTreeNode extends BaseFieldNode
{
	private static final String RENAME_COLUMN = "Rename column:";
	private static final String IMAGE = "images/columnicon.gif";

	public ColumnTreeNode(ResourceFieldTree tree, XMLResourceField field)
	{
		super(tree, field,tree.getSourceFieldView(),new Action[]{tree.renameAction},IMAGE,RENAME_COLUMN);
	}
}
