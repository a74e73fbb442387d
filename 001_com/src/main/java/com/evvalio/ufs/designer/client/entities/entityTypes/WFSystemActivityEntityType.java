/*
 * Creates, copies and opens workflow system activity entities in the designer, and registers each
 * result in the entity store tree. createEntityOnServer and copyEntityOnServer both call
 * createOrCopy, which asks for a name. The name is checked against the names held for every
 * workflow activity type key, not just this type. A name held by a deleted interactive activity is
 * refused outright. A clash with a deleted system activity lets the user choose between create and
 * reinstate; server creation builds an Activity tagged with FPLActivityVersion's class name. The
 * entity is then added under this type's folder and its new tree node is returned.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.WFSystemActivityFunctionFrame;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.workflow.server.process.activity.Activity;
import com.evvalio.ufs.workflow.server.process.activity.FPLActivityVersion;

import javax.swing.Icon;

public class WFSystemActivityEntityType extends EntityType {

  /**
   * makeEntity, the type lookups and the folder search all use this key, so system activities are
   * filed and found under one type.
   */
  private static String TYPE_KEY = "ET_WF_SYSTEM_ACTIVITY";
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/systemActivityInTree.gif");

  /**
   * Records what to do when the name belongs to a deleted system activity; NULL_SENTINEL means no
   * clash was found.
   */
  final private static int NULL_SENTINEL                  = -1;
  final private static int CREATE_NEW_ACTIVITY_CHOICE            =  0;
  final private static int REINSTATE_DELETED_ACTIVITY_CHOICE     =  1;
  final private static int COPY_OVER_DELETED_CHOICE       =  2;
  
  final private static String CREATE_NEW_ACTIVITY = "Create new activity";
  final private static String REINSTATE_DELETED_ACTIVITY = "Reinstate deleted activity";

  /**
   * Labels for the clash dialog; CREATE_NEW_ACTIVITY is also passed to it as the default choice.
   */
  final private static Object [] CREATE_OVER_DELETED_OPTIONS = {CREATE_NEW_ACTIVITY,REINSTATE_DELETED_ACTIVITY,"Cancel"};

  public WFSystemActivityEntityType() {
    super(TYPE_KEY,           // type key
          "System Activity",         // display name
          "System Activities",       // plural display name
          'S',                  // shortcut for finding entities
          treeIcon,
          false,              // simple entity
          true,               // don't allow standalone creation
          true,               // allow multiple instances
          true,               // instance identified by name
          true,               // allow customising
          false,              // allow primary editing in multi development env
          false,              // support drill down for versioning
          true,               // support copying
          true,               // support deleting
          false,              // support Undo Delete
          true,               // suppress from definitions dialog
          true                // this is a database entity
    );
  }

  /**
   * The entity's identity is the activity name and its type is this class's key; nothing is sent
   * to the server here.
   */
  public static Entity makeEntity(String id) {
    return new Entity(id,TYPE_KEY);
  }

    public DesignerFunctionFrame createFunctionFrame(Entity entity) {
      return new WFSystemActivityFunctionFrame(entity);
    }

    // can create as copy
    public EntityStoreTreeNode createEntityOnServer(boolean openFrame,Entity createSource) throws ServerRequestException {
      // The two arguments are not passed on; a null node makes createOrCopy take its create path.
      return createOrCopy(null);
    }

    // can create as copy
    public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy) throws ServerRequestException {
      return createOrCopy(toCopy);
    }

  /**
   * Collects names across all keys from getWFActivityTypeKeys, so a new system activity cannot
   * reuse a name held by any activity type in the store.
   */
  public String[] getAllWFActivityNames() {
    String [] keys = entityTypes().getWFActivityTypeKeys();
    EntityStoreTreeNode[] nodes = entityStore().getEntityNodesForTypes(keys);
    return EntityStoreTreeNode.getEntityNamesFromNodes(nodes);
  }

  /**
   * Unlike getAllWFActivityNames, this only covers nodes of this type's key.
   */
  public String[] getWFSystemActivityNames() {
    EntityStoreTreeNode[] nodes = entityStore().getEntityNodesForType(TYPE_KEY);
    return EntityStoreTreeNode.getEntityNamesFromNodes(nodes);
  }


  public EntityStoreTreeNode createOrCopy(EntityStoreTreeNode copyNode) throws ServerRequestException {
    // A non-null node changes the title and pre-fills the dialog with the source's identity. It
    // later routes to the copy frame instead of a server call.
    boolean isCopy = (copyNode != null);
    String dialogTitle = ( isCopy ? "Copy workflow system activity" : "Create new workflow system activity" );
    Entity copy = (isCopy ? copyNode.getEntity() : null );
    String initialName = (isCopy ? copy.getIdentity() : null);
    String [] existingEntites = getAllWFActivityNames();
    String name = doSimpleNameDialog(initialName,dialogTitle,"Activity name :",existingEntites);
    // When the dialog yields null, nothing is created or added to the store and null is returned.
    if (name == null){
      return null;
    }

    int _createOverDeletedChoice = NULL_SENTINEL;
    // This check comes before the system-activity clash. A name held by a deleted interactive
    // activity ends with an error and null, with no option to reinstate.
    if (ServerCall.isWFInteractiveActivityDeleted(name)) {
      DesignerHelper.displayErrorMessage(null,
                                         "A deleted interactive activity already exists with this name.\n" +
                                         "The name can not be reused for a system activity");
      return null;
    }
    if (ServerCall.isWFSystemActivityDeleted(name)) {
      // A copy only gets a yes/no confirmation. Accepting records COPY_OVER_DELETED_CHOICE, which
      // the creation switch never sees because copies take the other branch.
      if (copy != null) {
        boolean choice =  DesignerHelper.displayConfirmationMessage(null,
                            "A deleted version of this activity already exists.\n" +
                            "Continuing will reinstate the deleted activity and create\n" +
                            "the copy as the new latest version of the reinstated activity.\n" +
                            "\n" +
                            "This is necessary because past versions of activities\n" +
                            "must be retained for audit purposes.\n" +
                            "\n" +
                            "Do you wish to continue and make the copy?");
        if (!choice) {
          return null;
        } else {
          _createOverDeletedChoice = COPY_OVER_DELETED_CHOICE;
        }
      } else {
        int choice = DesignerHelper.displaySubstitutableChoiceMessage(null,
                          "A deleted version of this activity already exists. Do you wish to:\n" +
                                                    "\n" +
                                                    "    a) Create a new activity with this name\n" +
                                                    "    b) Reinstate the deleted activity\n" +
                                                    "\n" +
                                                    "Note: Option (a) will reinstate the deleted activity and create the new activity\n" +
                                                    "as the new latest version of that activity. This is necessary because past\n" +
                                                    "versions of activities must be retained for audit purposes." ,
                                                    CREATE_OVER_DELETED_OPTIONS,
                                                    CREATE_NEW_ACTIVITY);
        // A result of 0 records create-new and 1 records reinstate; any other result returns null
        // with nothing created.
        switch (choice) {
          case 0:
            _createOverDeletedChoice = CREATE_NEW_ACTIVITY_CHOICE;
            break;
          case 1:
            _createOverDeletedChoice = REINSTATE_DELETED_ACTIVITY_CHOICE;
            break;
          default:
            return null;
        }
      }
    }

    Entity newEntity = makeEntity(name);
    // A copy passes both the new entity and its source to displayFrame, and no server call is made
    // for it in this method.
    if (copy != null) {
      displayFrame(newEntity,copy,null);
    }
    else {
      Activity newActivity = null;
      // A fresh name builds an Activity with FPLActivityVersion's class name and creates it on the
      // server. After a clash, create-new calls reinstateDeletedSystemActivity with true and plain
      // reinstate calls it with false.
      switch  (_createOverDeletedChoice) {
        case NULL_SENTINEL:
          newActivity = new Activity(name,FPLActivityVersion.class.getName());
          ServerCall.createEntity(newEntity,null,newActivity,false);
          break;
        case CREATE_NEW_ACTIVITY_CHOICE:
          ServerCall.reinstateDeletedSystemActivity(name,true);
          break;
        case REINSTATE_DELETED_ACTIVITY_CHOICE:
          ServerCall.reinstateDeletedSystemActivity(name,false);
          break;
      }
      // Runs after the server step in every non-copy case.
      displayFrame(newEntity);
    }
    // Every path that gets this far adds the entity under the folder found for this type and
    // returns the new node.
    EntityStoreTreeNode parent = entityStore().findFolderForContainedType(TYPE_KEY);
    return entityStore().addEntity(parent,newEntity);
  }

}
