/*
 * Creates, copies and opens workflow process entities in the designer, and registers each result
 * in the entity store tree. createEntityOnServer and copyEntityOnServer both call createOrCopy.
 * That method asks for a name, checks with the server whether a deleted process already has it,
 * and lets the user decide how to handle the clash. It then creates or reinstates the process on
 * the server, or opens a copy frame, before opening a frame. Finally it adds the entity under the
 * folder the store gives for this type and returns the new tree node.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.WFProcessFunctionFrame;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.workflow.designer.model.DesignerWorkflowProcess;

import javax.swing.Icon;

public class WFProcessEntityType extends EntityType {
  /**
   * makeEntity, the type lookups and the folder search all use this key, so every entity made here
   * is filed and found under the same type.
   */
  private static String TYPE_KEY = "ET_WF_PROCESS";
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/processInTree.gif");

  /**
   * Records what to do when the chosen name belongs to a deleted process: NULL_SENTINEL means the
   * server reported no clash, and the other three values record the user's answer.
   */
  final private static int NULL_SENTINEL                  = -1;
  final private static int CREATE_NEW_PROCESS_CHOICE            =  0;
  final private static int REINSTATE_DELETED_PROCESS_CHOICE     =  1;
  final private static int COPY_OVER_DELETED_CHOICE       =  2;
  
  final private static String CREATE_NEW_PROCESS = "Create new process";
  final private static String REINSTATE_DELETED_PROCESS = "Reinstate deleted process";

  /**
   * Labels for the clash dialog; CREATE_NEW_PROCESS is also passed to it as the default choice.
   */
  final private static Object [] CREATE_OVER_DELETED_OPTIONS = {CREATE_NEW_PROCESS,REINSTATE_DELETED_PROCESS,"Cancel"};

  public WFProcessEntityType() {
    super(TYPE_KEY,           // type key
          "Process",         // display name
          "Processes",       // plural display name
          'P',                  // shortcut for finding entities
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
            false,            // support undo delete by duplicate
          true,               // suppress from definitions dialog
          true                // this is a database entity
    );
  }

  /**
   * The entity's identity is the process name and its type is this class's key; nothing is sent to
   * the server here.
   */
  public static Entity makeEntity(String id) {
    return new Entity(id,TYPE_KEY);
  }

    public DesignerFunctionFrame createFunctionFrame(Entity entity) {
      return new WFProcessFunctionFrame(entity);
    }

    // can create as copy
    public EntityStoreTreeNode createEntityOnServer(boolean openFrame,Entity createSource) throws ServerRequestException {
      // The two arguments are not passed on; a null copy node makes createOrCopy take its create
      // path.
      return createOrCopy(null);
    }

    // can create as copy
    public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy) throws ServerRequestException {
      return createOrCopy(toCopy);
    }

  /**
   * createOrCopy gives these names to the name dialog as the names already in the store for this
   * type.
   */
  public String[] getWFProcessNames() {
    EntityStoreTreeNode[] nodes = entityStore().getEntityNodesForType(TYPE_KEY);
    return EntityStoreTreeNode.getEntityNamesFromNodes(nodes);
  }


  public EntityStoreTreeNode createOrCopy(EntityStoreTreeNode copyNode) throws ServerRequestException {
      // A non-null node changes the dialog title and pre-fills the dialog with the source's
      // identity. It later routes to the copy frame instead of a server call.
      boolean isCopy = (copyNode != null);
      String dialogTitle = ( isCopy ? "Copy workflow process" : "Create new workflow process"  );
      Entity copy = (isCopy ? copyNode.getEntity() : null );
      String initialName = (isCopy ? copy.getIdentity() : null);
      String [] existingEntites = getWFProcessNames();
      String name = doSimpleNameDialog(initialName,dialogTitle,"Process name :",existingEntites);
      // When the dialog yields null, nothing is created or added to the store and null is
      // returned.
      if (name == null){
        return null;
      }

      int _createOverDeletedChoice = NULL_SENTINEL;
      // The user is asked what to do only when the server reports a deleted process with this
      // name; otherwise _createOverDeletedChoice stays NULL_SENTINEL.
      if (ServerCall.isWFProcessDeleted(name)) {
        // A copy only gets a yes/no confirmation, and declining returns null. Accepting records
        // COPY_OVER_DELETED_CHOICE, which the creation switch below never sees because copies take
        // the other branch.
        if (copy != null) {
          boolean choice =  DesignerHelper.displayConfirmationMessage(null,
                              "A deleted version of this process already exists.\n" +
                              "Continuing will reinstate the deleted process and create\n" +
                              "the copy as the new latest version of the reinstated process.\n" + 
                              "\n" + 
                              "This is necessary because past versions of processes\n" +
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
                            "A deleted version of this process already exists. Do you wish to:\n" + 
                                                      "\n" + 
                                                      "    a) Create a new process with this name\n" +
                                                      "    b) Reinstate the deleted process\n" + 
                                                      "\n" + 
                                                      "Note: Option (a) will reinstate the deleted process and create the new process\n" +
                                                      "as the new latest version of that process. This is necessary because past\n" +
                                                      "versions of processes must be retained for audit purposes." ,
                                                      CREATE_OVER_DELETED_OPTIONS,
                                                      CREATE_NEW_PROCESS);
          // A result of 0 records create-new and 1 records reinstate; any other result returns
          // null with nothing created.
          switch (choice) {
            case 0:
              _createOverDeletedChoice = CREATE_NEW_PROCESS_CHOICE;
              break;
            case 1:
              _createOverDeletedChoice = REINSTATE_DELETED_PROCESS_CHOICE;
              break;
            default:
              return null;
          }
        }
      }

      Entity newEntity = makeEntity(name);
      // A copy passes both the new entity and its source to displayFrame, and no server call is
      // made for it in this method.
      if (copy != null) {
        displayFrame(newEntity,copy,null);
      }
      else {
        DesignerWorkflowProcess newprocess = null;
        // A fresh name builds a DesignerWorkflowProcess and creates it on the server. After a
        // clash, create-new calls reinstateDeletedProcess with true and plain reinstate calls it
        // with false.
        switch  (_createOverDeletedChoice) {
          case NULL_SENTINEL:
            newprocess = new DesignerWorkflowProcess(name);
            ServerCall.createEntity(newEntity,null,newprocess,false);
            break;
          case CREATE_NEW_PROCESS_CHOICE:
            ServerCall.reinstateDeletedProcess(name,true);
            break;
          case REINSTATE_DELETED_PROCESS_CHOICE:
            ServerCall.reinstateDeletedProcess(name,false);
            break;
        }
        // Runs after the server step in every non-copy case.
        displayFrame(newEntity);
      }
      // Every path that gets this far, copy or create, adds the entity under the folder found for
      // this type and returns the new node.
      EntityStoreTreeNode parent = entityStore().findFolderForContainedType(TYPE_KEY);
      return entityStore().addEntity(parent,newEntity);
  }
}
