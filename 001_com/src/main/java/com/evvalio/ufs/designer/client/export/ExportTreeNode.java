/*
 * Provides a tree node that wraps a designer entity and takes its display text, icon and container
 * status from the entity's type, looked up through DesignerState. The lookup happens once, in the
 * constructor, and every accessor then falls back to plain values when no type is found.
 */
package com.evvalio.ufs.designer.client.export;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class ExportTreeNode extends DefaultMutableTreeNode
{
  private Entity entity;
  private EntityType entityType;

  public ExportTreeNode(Entity entity)
  {
    this.entity = entity;
    // With a null entity no lookup happens, and allowsChildren keeps the DefaultMutableTreeNode
    // default of true.
    if (entity != null)
    {
      String typeKey = entity.getEntityType();
      entityType = DesignerState.inst().entityTypes().lookup(typeKey);
      // Only container types may have children, so an unknown type gives a node that cannot have
      // children.
      setAllowsChildren(entityType != null && entityType.isContainer());
    }
  }

  /**
   * Uses the same text as the renderer, so default tree conversions such as tooltips or searches
   * match what is shown.
   */
  public String toString()
  {
    return getText();
  }

  public Entity getEntity()
  {
    return entity;
  }

  public boolean isContainer()
  {
    return entityType == null ? false : entityType.isContainer();
  }

  public Icon getTreeIcon()
  {
    return entityType == null ? null : entityType.getTreeIcon();
  }

  public String getText()
  {
    // Without a known type the entity's identity is shown instead of the type-specific tree text.
    return entityType == null ?
           entity.getIdentity() :
           entityType.getTreeText(entity);
  }

}
