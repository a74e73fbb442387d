/*
 * Manages custom resource entities, whose new names must differ from those of every resource type,
 * not only this one. createOrCopy drives both create and copy. A copy asks only for a name and
 * opens a frame from the source entity. A new resource asks NewCustomResourceDialog for a name and
 * an implementation class, builds a CustomSource and passes it to addEntityToServer. That method
 * creates the entity on the server under the source id, opens its frame and adds it to the store.
 * Rename checks against the resource names held by the designer state.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.CustomResourceFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.CustomSource;

import javax.swing.Icon;

public class CustomResourceEntityType extends EntityType
{
  private static String TYPE_KEY = "ET_CUSTOM_RESOURCE";
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/customresource.png");

  public CustomResourceEntityType()
  {
    super(TYPE_KEY, "Custom Resource", "Custom Resources", 'C', treeIcon,
        false, true, true, true, true, false, true, true, true, false, true, true);
  }

  public static Entity makeEntity(String id)
  {
    return new Entity(id, TYPE_KEY);
  }

  public DesignerFunctionFrame createFunctionFrame(Entity entity)
  {
    return new CustomResourceFunctionFrame(entity);
  }

  public Entity renameEntityOnServer(Entity entity) throws Exception
  {
    // The current identity is removed from the resource names so the unchanged name is accepted.
    String[] existing = StringArrayUtil.removeString(state().getAllResourceNames(), entity.getIdentity(), true);
    String newName = doSimpleNameDialog(entity.getIdentity(),
        "Rename Custom resource", "Custom resource name :", existing);
    if (newName == null)
    {
      return null;
    }
    Entity renamedEntity = makeEntity(newName);
    ServerCall.changeEntity(entity, renamedEntity);
    return renamedEntity;
  }

  public EntityStoreTreeNode createEntityOnServer(boolean onTree, Entity createSource)
      throws ServerRequestException
  {
    return createOrCopy(null);
  }

  public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy)
      throws ServerRequestException
  {
    return createOrCopy(toCopy);
  }

  public EntityStoreTreeNode addEntityToServer(UFSObject entityObject)
      throws ServerRequestException
  {
    // The object must be a CustomSource or the cast throws ClassCastException. Its source id
    // becomes the entity name.
    CustomSource source = (CustomSource) entityObject;
    String name = source.getSourceId();
    Entity newEntity = makeEntity(name);
    ServerCall.createEntity(newEntity, null, source, false);
    // Server creation comes first; the frame and the store node follow only after it returns.
    displayFrame(newEntity, entityObject);
    return addToStore(newEntity);
  }


  public EntityStoreTreeNode createOrCopy(EntityStoreTreeNode copyNode)
      throws ServerRequestException
  {
    boolean isCopy = (copyNode != null);
    String dialogTitle = (isCopy) ? "Copy new custom resource" : "Create new Custom resource";
    Entity copy = (isCopy) ? copyNode.getEntity() : null;
    String initialName = (isCopy) ? copy.getIdentity() : null;
    // ensure the names of all resource types are checked
    EntityStoreTreeNode[] existingNodes = entityStore().getEntityNodesForTypes(entityTypes().getAllResourceTypeKeys());
    String[] existingEntites = EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);
    String name;
    // implClassName stays null on the copy path, since only the new-resource dialog supplies it.
    String implClassName = null;
    if (copy != null)
    {
      name = doSimpleNameDialog(initialName, dialogTitle,
            "Custom resource name :", existingEntites);
    }
    else
    {
      NewCustomResourceDialog dlg = new NewCustomResourceDialog(initialName, dialogTitle,
        "Custom resource name :", existingEntites);
      dlg.initialise(true);
      dlg.showModal();
      name = dlg.getEntityName();
      implClassName = dlg.getImplClassName();
    }
    // A null name from either dialog ends the operation with a null result before any entity is
    // made.
    if (name == null)
    {
      return null;
    }

    if (copy != null)
    {
      Entity newEntity = makeEntity(name);
      displayFrame(newEntity, copy, null);
      return addToStore(newEntity);
    }
    else
    {
      CustomSource newSource = null;
      try
      {
        // The new source gets the name, the implementation class chosen in the dialog, a null
        // third argument and the applet from applet().
        newSource = new CustomSource(name, implClassName, null, applet());
      }
      catch (FormException e)
      {
        // A FormException from the constructor is shown in an error dialog, and null is returned,
        // so nothing reaches the server or the store.
        DesignerHelper.displayErrorMessage(null, e.getMessage());
        return null;
      }
      return addEntityToServer(newSource);
    }
  }
}
