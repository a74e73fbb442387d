package com.evvalio.ufs.designer.client.references.tree;

import com.evvalio.ufs.designer.server.entities.Entity;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the field references tree: its label is the user object; getEntity names the entity
 * the node stands for (null when it stands for none), which a double click opens.
 */
public abstract class FieldReferencesNode extends DefaultMutableTreeNode
{
    public FieldReferencesNode(Object userObject)
    {
        super(userObject);
    }

    public abstract Icon getNodeIcon();

    public abstract Entity getEntity();
}
