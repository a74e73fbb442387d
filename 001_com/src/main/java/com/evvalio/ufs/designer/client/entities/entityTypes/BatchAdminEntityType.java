/*
 * Defines the batch administration entity type. A fixed type key and tree icon go to the base
 * constructor, makeEntity builds an entity for that key, and createFunctionFrame opens a
 * BatchAdminFunctionFrame on it.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.BatchAdminFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;

import javax.swing.Icon;

public class BatchAdminEntityType extends EntityType
{

  private static String TYPE_KEY = "ET_BATCH";
  private static Icon treeIcon = DesignerIconFactory.Instance()
          .getImageIcon("images/batchadmin.png");

  public BatchAdminEntityType()
  {
    super(TYPE_KEY, "Batch Administration", null, '\0', treeIcon,
            false, true, false, false, false, false, false, false, true, false, false, false);
  }

  public static Entity makeEntity()
  {
    // The identity is null, so entities made here carry no name, only the type key.
    return new Entity(null, TYPE_KEY);
  }

  public DesignerFunctionFrame createFunctionFrame(Entity entity)
  {
    return new BatchAdminFunctionFrame(entity);
  }

}
