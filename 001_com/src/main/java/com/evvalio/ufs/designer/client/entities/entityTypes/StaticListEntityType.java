package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.StaticListFunctionFrame;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.StaticList;

import javax.swing.Icon;

/**
 * Entity type for static lists. New and copied lists get their name from a dialog that only
 * rejects names of other static lists.
 */
public class StaticListEntityType extends EntityType
  {
  // constructor parameters
  private static String TYPE_KEY = "ET_STATIC_LIST";   
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/staticlisticon.gif");   

  /** Constructor.
   */
  public StaticListEntityType()
    {
    super(TYPE_KEY, "Static List", "Static Lists", 'S', treeIcon, false, true, true, true, true,
      false, true, true, true, false, true, true);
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
    return new StaticListFunctionFrame(entity);
    }
    
  /** Rename an entity of this type on the server.
   */
  public Entity renameEntityOnServer(Entity entity) throws Exception
    { 
    // Get user ok to rename existing list
    String[] existing = StringArrayUtil.removeString(getStaticListNames(), entity.getIdentity(), true); 
    // The list's own name is removed from the illegal names, so the user can confirm the dialog
    // without changing it.
    String newName = doSimpleNameDialog(entity.getIdentity(), "Rename static list", "Static list name :", existing);
    // Null means the user cancelled; nothing is sent to the server.
    if (newName == null) return null;
    
    // Do rename on server 
    Entity renamedEntity = makeEntity(newName);
    // The rename is done on the server before the new entity is returned to the caller.
    ServerCall.changeEntity(entity, renamedEntity);
    return renamedEntity; 
    }     

  /** Create a static list on the server.
   * Returns null if user cancels dialog.
   */
  public EntityStoreTreeNode createEntityOnServer(boolean openFrame, Entity createSource) throws ServerRequestException
    {
    return createOrCopy(null);  
    }   

  /** Copy a static list on the server.
   * Returns null if user cancels dialog.
   */
  public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy) throws ServerRequestException
    {
    return createOrCopy(toCopy);
    }                                            

  /** Return names of all static lists.
   */
  public String[] getStaticListNames()
    {
    EntityStoreTreeNode[] existingNodes = this.entityStore().getEntityNodesForType(TYPE_KEY);
    return EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);  
    }     

  /** Create or copy a static list.
   * Returns null if user cancels dialog.
   */
  public EntityStoreTreeNode createOrCopy(EntityStoreTreeNode copyNode) throws ServerRequestException
    {   
    // Get basic parameters  
    boolean isCopy = copyNode != null;    
    String dialogTitle = isCopy ? "Copy new static list" : "New Static List";
    Entity copy = isCopy ? copyNode.getEntity() : null;
    String initialName = isCopy ? copy.getIdentity() : null;
   
    // Get unique name for list
    EntityStoreTreeNode[] listNodes = this.entityStore().getEntityNodesForType(TYPE_KEY);
    // Names are checked only against static lists in the store tree, not against entities of other
    // types.
    String[] existingEntites = EntityStoreTreeNode.getEntityNamesFromNodes(listNodes);
    String name = doSimpleNameDialog(initialName, dialogTitle, "Enter a new static list name :", existingEntites);
    if (name == null) return null;
    
    // Create list entity 
    Entity newEntity = makeEntity(name);
    if (copy != null)
      { // Open a function frame to copy   
      // No createEntity call is made on this path; the source entity is passed to the frame as the
      // second argument.
      displayFrame(newEntity, copy, null);
      } 
    else
      { // New static list - create it on server and open a function frame to edit it 
      StaticList newList = new StaticList(name);
      // The list is created on the server before its frame is opened.
      ServerCall.createEntity(newEntity, null, newList, false);
      displayFrame(newEntity, newList);
      } 
    
    // Add new entity to store tree    
    EntityStoreTreeNode parent = this.entityStore().findFolderForContainedType(TYPE_KEY); 
    return this.entityStore().addEntity(parent, newEntity);
    }	 	
  
  } // end of StaticListEntityType
