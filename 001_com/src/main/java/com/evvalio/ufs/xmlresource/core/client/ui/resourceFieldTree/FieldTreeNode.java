/*
 * Tree node for a resource field: a BaseFieldNode opening the source field view, offering only
 * rename, with the field icon and prompt.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.resourceFieldTree;

import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;

import javax.swing.Action;

public class FieldTreeNode extends BaseFieldNode
{
    public static final String RENAME_FIELD = "Rename field:";
    private static final String IMAGE = "images/field.gif";

	public FieldTreeNode(ResourceFieldTree tree, XMLResourceField field)
    {
		super(tree, field,tree.getSourceFieldView(),new Action[]{tree.renameAction},IMAGE,RENAME_FIELD);
	}
}
