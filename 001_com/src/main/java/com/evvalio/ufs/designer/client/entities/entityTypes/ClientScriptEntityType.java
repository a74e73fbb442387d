/*
 * Manages client script entities in the designer, creating, copying and renaming each through a
 * name dialog. Create and copy both go through createOrCopy. It shows a SimpleEntityNameDialog
 * and, for a non-null name, does one of two things. For a new script it creates a JavaScript
 * ClientScript on the server, stamped with the current user and today's date. For a copy it opens
 * a frame built from the source entity. In both cases it then adds the entity to the store. Rename
 * checks the new name against other client script names and has the server replace the old entity.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.ClientScriptFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.entities.SimpleEntityNameDialog;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.validation.ClientScript;

import javax.swing.Icon;

public class ClientScriptEntityType extends EntityType
{
  private static String TYPE_KEY = "ET_CLIENT_SCRIPT";
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/scripticon.gif");

  public ClientScriptEntityType()
  {
    super(TYPE_KEY, "Client Script", "Client Scripts", 'J', treeIcon,
            false, true, true, true, true, false, true, true, true, false, true, true);
  }


  public DesignerFunctionFrame createFunctionFrame(Entity entity)
  {
    return new ClientScriptFunctionFrame(entity);
  }


  public Entity renameEntityOnServer(Entity entity) throws Exception
  {
    // The current identity is removed from the taken names so keeping the same name is not treated
    // as a clash.
    String[] existing = StringArrayUtil.removeString(getAllClientScriptNames(), entity.getIdentity(), true);
    String newName = doSimpleNameDialog(entity.getIdentity(),
        "Rename Script", "Script name :", existing);
    if (newName == null)
    {
      return null;
    }
    Entity renamedEntity = makeEntity(newName);
    ServerCall.changeEntity(entity, renamedEntity);
    return renamedEntity;
  }

  private String[] getAllClientScriptNames()
  {
    EntityStoreTreeNode[] existingNodes = entityStore().getEntityNodesForType(TYPE_KEY);
    return EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);
  }

  public EntityStoreTreeNode createEntityOnServer(boolean onTree, Entity createSource)
      throws ServerRequestException
  {
    // A null source entity and no initial name send createOrCopy down the new-script branch.
    return createOrCopy(null, "Create new Client Script", null);
  }

  public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy)
      throws ServerRequestException
  {
    Entity copy = toCopy.getEntity();
    // Passing the source entity selects the copy branch and pre-fills the dialog with its
    // identity.
    return createOrCopy(copy, "Copy Client Script", copy.getIdentity());
  }

  private EntityStoreTreeNode createOrCopy(Entity copy, String dialogTitle, String initialName)
      throws ServerRequestException
  {
    SimpleEntityNameDialog dlg = new SimpleEntityNameDialog(initialName, dialogTitle,
        "Script Name:", getExistingNames());
    dlg.initialise(true);
    dlg.showModal();
    String newName = dlg.getEntityName();
    // A null name from the dialog ends the operation with a null result before any entity or
    // server call is made.
    if (newName == null)
    {
      return null;
    }
    Entity newEntity = makeEntity(newName);
    if (copy != null)
    {
      displayFrame(newEntity, copy, null);
    }
    else
    {
      // The new script records its creator from ServerCommander's user id, today's date and the
      // text/javascript content type. The server then creates it, and a frame opens on that same
      // object.
      ClientScript newScript = new ClientScript(newName);
      newScript.setCreatedByUser(ServerCommander.Instance().getUserId());
      newScript.setCreatedOnDate(DateFormat.getToday());
      newScript.setContentType("text/javascript");
      ServerCall.createEntity(newEntity, null, newScript, false);
      displayFrame(newEntity, newScript);
    }
    // Both branches add the node through addToStore; no folder lookup is done here.
    return addToStore(newEntity);
  }

  public static Entity makeEntity(String name)
  {
    // The given name becomes the entity identity, and TYPE_KEY ties the entity to this type.
    return new Entity(name, TYPE_KEY);
  }

}
