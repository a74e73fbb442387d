package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.SystemServiceFunctionFrame;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityStats;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.utility.DateFormat;

import javax.swing.Icon;

/**
 * Entity type for system services. A system service is stored as a Form under "System Services".
 * Create, copy, rename, delete and usage checks all depend on developer mode.
 */
public class SystemServiceEntityType extends EntityType
  {
  // constructor parameters
  private static String TYPE_KEY = "ET_SYSTEM_SERVICE";
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/systemservice.png");

  // constants
  private static final String NEW_TITLE = "New System Service";
  private static final String COPY_TITLE = "Copy System Service";
  private static final String LABEL = "System Service Name:";
  private static final String DEFAULT_FIRST_PAGE_NAME = "PAGE_1";

  /** Constructor.
   */
  public SystemServiceEntityType()
    {
    super(TYPE_KEY, "System Service", "System Services", 'X', treeIcon,
		  false, true, false, false, false,
		  false, false, false, true, false,
      true, true);
    }

  /** Create a function frame component for an entity of this type.
   */
  public DesignerFunctionFrame createFunctionFrame(Entity entity)
    {
    return new SystemServiceFunctionFrame(entity);
    }

  /** Rename an entity of this type on the server.
   */
  public Entity renameEntityOnServer(Entity entity) throws Exception
    {
    // Get user ok to rename, names must be unique among all components
    String[] allcomps = this.state().getAllComponentNames();
    // Names must be unique among all components; the service's own name is removed so keeping it
    // is accepted.
    String[] existing = StringArrayUtil.removeString(allcomps, entity.getIdentity(), true);
    String newName = doSimpleNameDialog(entity.getIdentity(), "Rename Integration Service", LABEL, existing);
    if (newName == null) return null;

    // Do rename on server
    Entity renamedEntity = makeEntity(newName);
    ServerCall.changeEntity(entity, renamedEntity);
    return renamedEntity;
    }

  /** Returns a new entity of this type with the given identity.
   */
  public static Entity makeEntity(String formId)
    {
    return new Entity(formId, TYPE_KEY);
    }

  /** Create a system service on the server.
   * Returns null if user cancels dialog.
   */
  public EntityStoreTreeNode createEntityOnServer(boolean openFrame, Entity createSource) throws ServerRequestException
    {
    return createOrCopy(null);
    }

  /** Copy a system service on the server.
   * Returns null if user cancels dialog.
   */
  public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy) throws ServerRequestException
    {
    return createOrCopy(toCopy);
    }

/** Create or copy a System Service.
 * Returns null if user cancels dialog.
 */
private EntityStoreTreeNode createOrCopy(EntityStoreTreeNode copyNode) throws ServerRequestException
  {
  // Get unique name for form
  String[] existingEntites = this.state().getAllComponentNames();

  boolean isCopy = copyNode != null;
  String dialogTitle = isCopy ? COPY_TITLE : NEW_TITLE;
  Entity copy = isCopy ? copyNode.getEntity() : null;
  String initialName = isCopy ? copy.getIdentity() : null;

  // Create and copy use the same list of all component names as rename.
  String name = doSimpleNameDialog(initialName, dialogTitle, LABEL, existingEntites);
  if (name == null) return null;

  // Create form entity
  Entity newEntity = makeEntity(name);
  if (copy != null)
    {
    // The copy is given the same "System Services" string that a new Form receives below.
    displayFrame(newEntity, copy, new Object[] { "System Services" });
    }
  else
    {
    // Create the form
    Form newForm = new Form(name, "System Services");
    // The type, stats, creator and creation date are all set before createEntity, so the server
    // receives them with the new form.
    newForm.setFormType(Form.FORM_TYPE_SYSTEMSERVICE);
    // The stats are built from the form's own entity.
    newForm.setEntityStats(new EntityStats(newForm.getEntity()));
    newForm.setCreatedByUser(ServerCommander.Instance().getUserId());
    newForm.setCreatedOnDate(DateFormat.getToday());
    // The extra arguments are the name of the default first page and the user's language id.
    ServerCall.createEntity(newEntity, new Object[] {DEFAULT_FIRST_PAGE_NAME, applet().getUserLanguageId()}, newForm, false);
    // Unlike the copy path, the frame is opened with the entity alone.
    displayFrame(newEntity);
    }

  // Add new entity to store tree
  EntityStoreTreeNode parent = this.entityStore().findFolderForContainedType(TYPE_KEY);
  return this.entityStore().addEntity(parent, newEntity);
  }

  /** Only allowed with full editor access.
   */
  public boolean canDeleteEntity(Entity entity)
    {
    // Every permission check below returns the same developer-mode flag, so outside developer mode
    // each one returns false.
    return isFullEditorAccess();
    }

  public boolean canCreateEntity()
    {
    return isFullEditorAccess();
    }

 public boolean canCopyEntity()
   {
   return isFullEditorAccess();
   }

 public boolean canMoveProject(Entity entity)
   {
   return isFullEditorAccess();
   }

 public boolean canRenameEntity(Entity entity)
   {
   return isFullEditorAccess();
   }

 public boolean canChangeIfReferenced()
   {
   return isFullEditorAccess();
   }

 /**
  * Outside developer mode this also returns false, not only the edit permissions.
  */
 public boolean couldHaveUsages()
   {
   return isFullEditorAccess();
   }

 /**
  * Static, so it can be checked without an instance of this type.
  */
 public static boolean isFullEditorAccess()
   {
   return DesignerState.inst().isDeveloperMode();
   }

 }
