/*
 * Manages business view entities in the designer's entity store, creating, copying and renaming
 * them through name dialogs and server calls. Create and copy both use createOrCopy. It asks for a
 * name that no other business view uses. It then either builds a new BusinessView and creates it
 * on the server, or opens a frame seeded from the source entity. Finally it adds the entity under
 * the folder the store picks for this type. Rename removes the current name from the taken list
 * and has the server replace the old entity with the renamed one.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.BusinessViewFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.mapping.BusinessView;

import javax.swing.Icon;

public class BusinessViewEntityType extends EntityType
{

  private static String TYPE_KEY = "ET_BUSINESS_VIEW";
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/businessviewicon.gif");

  public BusinessViewEntityType()
  {
    super(TYPE_KEY, "Business View", "Business Views", 'V', treeIcon,
        false, true, true, true, true, false, true, true, true, false, true, true);
  }

  public static Entity makeEntity(String id)
  {
    return new Entity(id, TYPE_KEY);
  }

  public DesignerFunctionFrame createFunctionFrame(Entity entity)
  {
    return new BusinessViewFunctionFrame(entity);
  }

  public Entity renameEntityOnServer(Entity entity) throws Exception
  {
    // Dropping the current identity from the taken names lets the dialog accept the unchanged name
    // instead of rejecting it as a duplicate.
    String[] existing = StringArrayUtil.removeString(getBusinessViewNames(), entity.getIdentity(), true);
    String newName = doSimpleNameDialog(entity.getIdentity(),
        "Rename business view", "Business View name :", existing);
    // A null name from the dialog ends the rename with a null result and no server call.
    if (newName == null)
    {
      return null;
    }
    Entity newEntity = makeEntity(newName);
    ServerCall.changeEntity(entity, newEntity);
    return newEntity;
  }

  public EntityStoreTreeNode createEntityOnServer(boolean onTree, Entity createSource)
      throws ServerRequestException
  {
    // onTree decides whether createOrCopy opens a frame for the freshly created view.
    return createOrCopy(null, onTree);
  }

  public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy)
      throws ServerRequestException
  {
    // Copies always pass true, but createOrCopy reads onTree only on the create branch.
    return createOrCopy(toCopy, true);
  }

  public String[] getBusinessViewNames()
  {
    EntityStoreTreeNode[] bvNodes = entityStore().getEntityNodesForType(TYPE_KEY);
    return EntityStoreTreeNode.getEntityNamesFromNodes(bvNodes);
  }

  public EntityStoreTreeNode createOrCopy(EntityStoreTreeNode copyNode, boolean onTree)
      throws ServerRequestException
  {
    // isCopy picks the dialog title, the pre-filled name (the source identity) and which branch
    // runs below.
    boolean isCopy = (copyNode != null);
    String dialogTitle = (isCopy) ? "Copy new business view" : "Create new business view";
    Entity copy = (isCopy) ? copyNode.getEntity() : null;
    String initialName = (isCopy) ? copy.getIdentity() : null;
    EntityStoreTreeNode[] bvNodes = entityStore().getEntityNodesForType(TYPE_KEY);
    String[] existingEntites = EntityStoreTreeNode.getEntityNamesFromNodes(bvNodes);
    String name = doSimpleNameDialog(initialName, dialogTitle,
          "Business View name :", existingEntites);
    if (name == null)
    {
      return null;
    }
    Entity newEntity = makeEntity(name);
    if (copy != null)
    {
      // The copy branch makes no server create call here. It opens a frame for the new entity with
      // the source entity passed alongside it.
      displayFrame(newEntity, copy, null);
    }
    else
    {
      BusinessView newView = new BusinessView(name);
      ServerCall.createEntity(newEntity, null, newView, false);
      if (onTree)
      {
        displayFrame(newEntity, newView);
      }
    }
    // Both branches end here: the new entity goes into the store under the folder found for this
    // type key, and that node is returned.
    EntityStoreTreeNode parent = entityStore().findFolderForContainedType(TYPE_KEY);
    return entityStore().addEntity(parent, newEntity);
  }

  public EntityStoreTreeNode addToStore(String name)
  {
    // Adds only a local store node; no server call is made.
    Entity newEntity = makeEntity(name);
    return addToStore(newEntity);
  }

}
