/*
 * Registers the print master page entity type and handles its create, copy, rename and delete
 * rules. The master page whose name equals the server's configured default cannot be renamed or
 * deleted, and rename checks this again itself. New names are checked against existing master page
 * names in the entity store. A new master page is created on the server before its frame opens,
 * while a copy passes its source to displayFrame. The resulting entity is then added under this
 * type's folder.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.MasterPageFunctionFrame;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.printing.model.MasterPage;

import javax.swing.Icon;

public class PrintMasterPageEntityType extends EntityType
{
  private static String TYPE_KEY = "ET_PRINT_MASTER_PAGE";
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon( "images/masterpageicon.gif" );

  public PrintMasterPageEntityType()
  {
    // The flag arguments and the 'M' character are passed unchanged to the EntityType constructor.
    super( TYPE_KEY, "Print Master Page", "Print Master Pages", 'M', treeIcon, false, true, true, true, true, false, true, true, true, false,true,true );
  }

  public DesignerFunctionFrame createFunctionFrame( Entity entity )
  {
    return new MasterPageFunctionFrame( entity );
  }

  public static Entity makeEntity( String templateId )
  {
    return new Entity( templateId, TYPE_KEY );
  }

  /**
   * Delete and rename are both blocked only for the entity whose name matches the server's default
   * master page name.
   */
  public boolean canDeleteEntity(Entity entity)
  {
    return ! isDefault(entity);
  }

  public boolean canRenameEntity(Entity entity)
  {
    return ! isDefault(entity);
  }

  public Entity renameEntityOnServer( Entity entity ) throws Exception
  {
    // The rename is refused here as well, so calling this method directly cannot rename the
    // default page.
    if ( ! canRenameEntity(entity) ) return null;
    
    // The page's own name is removed from the clash list, so keeping the current name passes the
    // dialog's check.
    String[] existing = StringArrayUtil.removeString( getPrintMasterPageNames(), entity.getIdentity(), true );
    String newName = doSimpleNameDialog( entity.getIdentity(), "Rename print master page", "Print master page name :", existing );
    if ( newName == null )
    {
      return null;
    }
    Entity renamedEntity = makeEntity( newName );
    ServerCall.changeEntity( entity, renamedEntity );
    return renamedEntity;
  }

  private boolean isDefault(Entity entity)
  {
    // The default name is read from the server properties on every call, so the protected page
    // follows the current setting.
    String defaultMasterPageName = DesignerFunctionFrame.applet.getServerProperties().getDefaultMasterPageName();
    return StringUtil.areStringsEqual(defaultMasterPageName, entity.getIdentity());
  }

  public String[] getPrintMasterPageNames()
  {
    EntityStoreTreeNode[] templateNodes = entityStore().getEntityNodesForType(TYPE_KEY);
    return EntityStoreTreeNode.getEntityNamesFromNodes(templateNodes);
  }

  public EntityStoreTreeNode createEntityOnServer( boolean openFrame, Entity createSource ) throws ServerRequestException
  {
    // Both openFrame and createSource are ignored, and a new page always goes through the name
    // dialog.
    return createOrCopy( null );
  }

  public EntityStoreTreeNode copyEntityOnServer( EntityStoreTreeNode toCopy ) throws ServerRequestException
  {
    return createOrCopy( toCopy );
  }

  public EntityStoreTreeNode createOrCopy( EntityStoreTreeNode copyNode ) throws ServerRequestException
  {
    boolean isCopy = copyNode != null;
    String dialogTitle = isCopy ? "Copy master page" : "Create new print master page";
    Entity copy = isCopy ? copyNode.getEntity() : null;
    String initialName = isCopy ? copy.getIdentity() : null;
    EntityStoreTreeNode[] masterNodes = entityStore().getEntityNodesForType(TYPE_KEY);
    String[] existingEntites = EntityStoreTreeNode.getEntityNamesFromNodes(masterNodes);
    String name = doSimpleNameDialog( initialName, dialogTitle, "Master page name : ", existingEntites );
    if ( name == null )
    {
      return null;
    }
    Entity newEntity = makeEntity( name );
    if ( copy != null )
    {
      // The copy path hands the source to displayFrame without creating the entity on the server
      // here.
      displayFrame( newEntity, copy, null);
    }
    else
    {
      MasterPage newmp = new MasterPage( name );
      // The new blank master page is created on the server before its frame opens.
      ServerCall.createEntity( newEntity, null, newmp, false );
      displayFrame( newEntity, newmp );
    }
    EntityStoreTreeNode parent = entityStore().findFolderForContainedType(TYPE_KEY);
    // The new node is placed under the folder this type belongs in and is returned to the caller.
    return entityStore().addEntity(parent, newEntity );
  }
}
