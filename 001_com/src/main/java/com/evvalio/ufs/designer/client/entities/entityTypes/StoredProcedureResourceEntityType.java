package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.StoredProcedureResourceFunctionFrame;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.StoredProcedureSource;

import javax.swing.Icon;

/**
 * Entity type for stored procedure resources. Names must be unique across all resource types, not
 * just stored procedure resources.
 */
public class StoredProcedureResourceEntityType extends EntityType
  {
  // constructor parameters
  private static String TYPE_KEY = "ET_STORED_PROCEDURE_RESOURCE";
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/databaseresourceicon.gif");

  /** Constructor.
   */
  public StoredProcedureResourceEntityType()
    {
    super(TYPE_KEY, "Stored Procedure Resource", "Stored Procedure Resources", 'S', treeIcon, false, true, true, true,
      true, false, true, true, true, false, true, true);
    }

  /** Returns entity of this type.
   */
  public static Entity makeEntity(String id)
    {
    return new Entity(id, TYPE_KEY);
    }

  //  Overrides

  /** Create a function frame component for an entity of this type.
   */
  public DesignerFunctionFrame createFunctionFrame(Entity entity)
    {
    return new StoredProcedureResourceFunctionFrame(entity);
    }

  /** Rename an entity of this type on the server.
   */
  public Entity renameEntityOnServer(Entity entity) throws Exception
    {
    // Get user ok to rename existing
    String[] existing = StringArrayUtil.removeString(this.state().getAllResourceNames(), entity.getIdentity(), true);
    // The illegal names are all resource names, minus this entity's own, so a rename cannot clash
    // with a resource of another type.
    String newName = doSimpleNameDialog(entity.getIdentity(), "Rename stored procedure resource", "Stored procedure resource name :", existing);
    if (newName == null) return null;

    // Do rename on server
    Entity renamedEntity = makeEntity(newName);
    ServerCall.changeEntity(entity, renamedEntity);
    return renamedEntity;
    }

  /** Create a new stored procedure on the server.
   * Returns null if user cancels dialog.
   */
  public EntityStoreTreeNode createEntityOnServer(boolean openFrame, Entity createSource) throws ServerRequestException
    {
    return createOrCopy(null);
    }

  /** Copy a stored procedure resource on the server.
   * Returns null if user cancels dialog.
   */
  public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy) throws ServerRequestException
    {
    return createOrCopy(toCopy);
    }

  /** Add a new stored procedure resource to the system.
   */
  public EntityStoreTreeNode addEntityToServer(UFSObject entityObject) throws ServerRequestException
    {
    // Throws ClassCastException if the object passed is not a StoredProcedureSource.
    StoredProcedureSource source = (StoredProcedureSource)entityObject;
    // The entity identity is taken from the source id, so the id must be set before this is
    // called.
    String name = source.getSourceId();
    Entity newEntity = makeEntity(name);
    // Order is create on server, then open the frame, then add the tree node.
    ServerCall.createEntity(newEntity, null, source, false);
    displayFrame(newEntity, entityObject);


    // Add new entity to store tree
    return this.addToStore(newEntity);
    }

  /** Create or copy a stored procedure.
   * Returns null if user cancels dialog.
   */
  public EntityStoreTreeNode createOrCopy(EntityStoreTreeNode copyNode) throws ServerRequestException
    {
    // Get basic parameters
    boolean isCopy = copyNode != null;
    String dialogTitle = isCopy ? "Copy new stored procedure resource" : "Create new stored procedure resource";
    Entity copy = isCopy ? copyNode.getEntity() : null;
    String initialName = isCopy ? copy.getIdentity() : null;

    // Get unique name for source
    EntityStoreTreeNode[] existingNodes = this.entityStore().getEntityNodesForTypes(this.entityTypes().getAllResourceTypeKeys());
    // The names of every resource type are collected, matching the check used for rename.
    String[] existingEntites = EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);
    String name = doSimpleNameDialog(initialName, dialogTitle, "Stored procedure resource name :", existingEntites);
    if (name == null) return null;

    if (copy != null)
      {
      // Copying existing - open a function frame to do copying
      Entity newEntity = makeEntity(name);
      displayFrame(newEntity, copy, null);
      // The copy path adds the tree node without a createEntity call here.
      return this.addToStore(newEntity);
      }
    else
      {
      // Create new source
      StoredProcedureSource newSource = new StoredProcedureSource(name);
      // A new source goes through addEntityToServer, so it follows the same order of create, open
      // and add.
      return this.addEntityToServer(newSource);
      }
    }

  /** Add a store tree node for the new entity.
   */
  public EntityStoreTreeNode addToStore(String name)
    {
    // Builds the entity from the name and hands it to the addToStore overload that takes an
    // Entity.
    return this.addToStore(makeEntity(name));
    }
  }
