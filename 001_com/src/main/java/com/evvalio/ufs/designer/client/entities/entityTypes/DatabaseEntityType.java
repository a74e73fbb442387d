/*
 * Manages database connection entities in the designer, creating, copying and renaming them, and
 * adds a connection wizard action to their tree menu. createOrCopy asks for a name that no other
 * database uses. For a copy it opens a frame from the source entity. For a new connection it
 * builds a Database with default pooled connection properties from the applet's server info,
 * creates it on the server and opens its frame. Either way the entity is added under the store
 * folder found for this type key. Rename drops the current name from the taken list and has the
 * server replace the old entity.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.DatabaseFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.database.DatabaseHelper;
import com.evvalio.ufs.designer.client.database.actions.ConnectionWizardAction2;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Database;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class DatabaseEntityType extends EntityType
{
  private static String TYPE_KEY = "ET_DATABASE";
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/databaseicon.gif");

  public DatabaseEntityType()
  {
    super(TYPE_KEY, "Database Connection", "Database Connections", 'D', treeIcon, 
        false, true, true, true, true, false, true, true, true, false, true, true);
  }

  public static Entity makeEntity(String id)
  {
    return new Entity(id, TYPE_KEY);
  }

  public DesignerFunctionFrame createFunctionFrame(Entity entity)
  {
    return new DatabaseFunctionFrame(entity);
  }

  public Entity renameEntityOnServer(Entity entity) throws Exception
  {
    // Removing the current identity lets the dialog accept the unchanged name.
    String[] existing = StringArrayUtil.removeString(getDatabaseNames(), entity.getIdentity(), true);
    String newName = doSimpleNameDialog(entity.getIdentity(),
        "Rename database", "Database name :", existing);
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
    // A null copy node selects the create branch of createOrCopy.
    return createOrCopy(null);
  }

  public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy)
      throws ServerRequestException
  {
    return createOrCopy(toCopy);
  }

  public String[] getDatabaseNames()
  {
    EntityStoreTreeNode[] existingNodes = entityStore().getEntityNodesForType(TYPE_KEY);
    return EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);
  }

  public EntityStoreTreeNode createOrCopy(EntityStoreTreeNode copyNode)
      throws ServerRequestException
  {
    // isCopy sets the dialog title and pre-fills the dialog with the source identity.
    boolean isCopy = (copyNode != null);
    String dialogTitle = (isCopy) ? "Copy new database" : "Create new database";
    Entity copy = (isCopy) ? copyNode.getEntity() : null;
    String initialName = (isCopy) ? copy.getIdentity() : null;
    EntityStoreTreeNode[] existingNodes = entityStore().getEntityNodesForType(TYPE_KEY);
    String[] existingEntites = EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);
    String name = doSimpleNameDialog(initialName, dialogTitle,
        "Database name :", existingEntites);
    // A null name ends the operation with a null result and no server call.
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
      Database newDatabase = new Database(name);
      // fill in default pooled connection properties for the new database
      DatabaseHelper.createDefaultPooledConnectionProperties(newDatabase, DesignerApplet.APPLET.
              getServerProperties().getServerInfo());
      // The pooled connection properties are filled before this call, so the server receives them
      // with the new database.
      ServerCall.createEntity(newEntity, null, newDatabase, false);
      displayFrame(newEntity, newDatabase);
    }
    // Both branches add the entity under the folder found for this type key and return that node.
    EntityStoreTreeNode parent = entityStore().findFolderForContainedType(TYPE_KEY);
    return entityStore().addEntity(parent, newEntity);
  }

  public EntityStoreTreeNode addToStore(String name)
  {
    // Adds only a local store node for the name; no server call is made.
    Entity newEntity = makeEntity(name);
    return addToStore(newEntity);
  }

  // add Database connection menu item to db nodes
  public void addTreeRightClickMenuActions(JPopupMenu menu, EntityStoreTreeNode treeNode)
  {
    // The separator sets the wizard action apart from items already in the menu. The action is
    // built with a null argument.
    menu.addSeparator();
    menu.add(new ConnectionWizardAction2(null));
  }


}
