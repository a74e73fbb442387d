package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.StyleSheetFunctionFrame;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.presentation.StyleSheet;

import javax.swing.Icon;

/**
 * Entity type for style sheets. Every name prompt in this type, including rename, uses
 * NewStyleSheetDialog through the override at the end.
 */
public class StyleSheetEntityType extends EntityType
  {
  // constructor parameters
  private static String TYPE_KEY = "ET_STYLE_SHEET";
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/stylesheeticon.gif");   

  /** Constructor.
   */
  public StyleSheetEntityType()
    {
    super(TYPE_KEY, "Style Sheet", "Style Sheets", 'S', treeIcon, false, true, true, true, true,
      false, true, true, true, false, true, true);
    } 

  /** Create a function frame component for an entity of this type.
   */
  public DesignerFunctionFrame createFunctionFrame(Entity entity)
    {   
    return new StyleSheetFunctionFrame(entity);
    }
    
  /** Returns entity of this type.
   */
  public static Entity makeEntity(String styleSheetName)
    {
    // Unlike the other entity types, building the entity is left to StyleSheet, so the kernel
    // class decides the entity's form.
    return StyleSheet.makeEntity(styleSheetName);
    } 
 
  /** Rename an entity of this type on the server.
   */
  public Entity renameEntityOnServer(Entity entity) throws Exception
    { 
    // Get user ok to rename
    String[] existing = StringArrayUtil.removeString(getStyleSheetsNames(), entity.getIdentity(), true);
    // This call goes to the override below, not the generic dialog.
    String newName = doSimpleNameDialog(entity.getIdentity(), "Rename Style Sheet", "Stylesheet name :", existing);
    if (newName == null) return null;
    
    // Do rename on server 
    Entity renamedEntity = makeEntity(newName);
    ServerCall.changeEntity(entity, renamedEntity);
    return renamedEntity; 
    }  

  /** Return names of all existing style sheets.
   */
  public String[] getStyleSheetsNames()
    {
    EntityStoreTreeNode[] templateNodes = this.entityStore().getEntityNodesForType(TYPE_KEY);
    return EntityStoreTreeNode.getEntityNamesFromNodes(templateNodes);    
    }

  /** Create a new style sheet on the server.
   * Returns null if user cancels dialog.
   */
  public EntityStoreTreeNode createEntityOnServer(boolean openFrame, Entity createSource) throws ServerRequestException
    {
    return createOrCopy(null);  
    }
    
  /** Copy a style sheet on the server.
   * Returns null if user cancels dialog.
   */
  public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy) throws ServerRequestException
    {
    return createOrCopy(toCopy);
    }                                            

  /** Create or copy a style sheet.
   * Returns null if user cancels dialog.
   */
  public EntityStoreTreeNode createOrCopy(EntityStoreTreeNode copyNode) throws ServerRequestException
    {   
    // Get basic parameters  
    boolean isCopy = copyNode != null;    
    String dialogTitle = isCopy ? "Copy Style Sheet" : "Create new Style Sheet";
    Entity copy = isCopy ? copyNode.getEntity() : null;
    String initialName = isCopy ? copy.getIdentity() : null;
    
    // Get unique name for style sheet
    EntityStoreTreeNode[] templateNodes = this.entityStore().getEntityNodesForType(TYPE_KEY);
    // Uniqueness is checked only among style sheets.
    String[] existingEntites = EntityStoreTreeNode.getEntityNamesFromNodes(templateNodes);
    String name = doSimpleNameDialog(initialName, dialogTitle, "Enter a new style sheet name :", existingEntites);
    if (name == null) return null;
    
    // Create style sheet entity 
    Entity newEntity = makeEntity(name);
    if (copy != null)
      { // Open a function frame to copy   
      // A copy gets no createEntity call here; the source entity is given to the frame.
      displayFrame(newEntity, copy, null);
      } 
    else
      { // New style sheet - create it on server and open a function frame to edit it 
      StyleSheet styleSheet = new StyleSheet(name);
      // The style sheet is created on the server before its frame is opened.
      ServerCall.createEntity(newEntity, null, styleSheet, false);
      displayFrame(newEntity, styleSheet);
      } 

    // Add new entity to store tree    
    EntityStoreTreeNode parent = this.entityStore().findFolderForContainedType(TYPE_KEY); 
    // The tree node is added on both paths, after the frame has been opened.
    return this.entityStore().addEntity(parent, newEntity);
    }	   

  /** Use a NewStyleSheetDialog instead of a generic SimpleNameDialog.
   */
  protected String doSimpleNameDialog(String initialName, String title, String message, String[] illegalNames)    
    {
    // Same signature and contract as the inherited dialog method: it returns the entered name, or
    // null when cancelled, which the callers treat as a cancel.
    NewStyleSheetDialog dlg = new NewStyleSheetDialog(initialName, title, message, illegalNames);
    // initialise must run before showModal.
    dlg.initialise(true);
    dlg.showModal();
    return dlg.getEntityName();
    } 
 

 } // end of StyleSheetEntityType
