/*
 * A leaf node labelled with the source id and source field id of one field mapping; it has no icon
 * and getEntity returns null.
 */
package com.evvalio.ufs.designer.client.references.tree;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.mapping.FieldMapping;

import javax.swing.Icon;

/**
 * A field's mapping to a resource field, shown as "resource.field".
 */
public class ResourceMappingReferenceNode extends FieldReferencesNode
{
    public ResourceMappingReferenceNode(FieldMapping mapping)
    {
        // The label is fixed when the node is built: source "Orders" with field "total" shows
        // "Orders.total".
        super(mapping.getSourceId() + "." + mapping.getSourceFieldId());
    }

    public Icon getNodeIcon()
    {
        return null;
    }

    /**
     * Always a leaf, so the tree shows no expand handle for it.
     */
    public boolean isLeaf()
    {
        return true;
    }

    public Entity getEntity()
    {
        return null;
    }
}
