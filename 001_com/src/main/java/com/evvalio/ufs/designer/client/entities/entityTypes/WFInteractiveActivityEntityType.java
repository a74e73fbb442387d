package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.WFInteractiveActivityFunctionFrame;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.workflow.server.process.activity.Activity;
import com.evvalio.ufs.workflow.server.process.activity.InteractiveActivityVersion;

import javax.swing.Icon;

/**
 * Entity type for interactive workflow activities. A name is rejected if any activity type uses
 * it. A deleted activity with the same name is either reinstated or blocks the name, because past
 * versions are kept.
 */
public class WFInteractiveActivityEntityType extends EntityType
  {
  // constructor parameters
  private static String TYPE_KEY = "ET_WF_INTERACTIVE_ACTIVITY";
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/interactiveActivityInTree.gif");

	// constants
	private static final int NULL_SENTINEL = -1;
	/**
	 * These two values are the indexes of their options in CREATE_OVER_DELETED_OPTIONS, and the
	 * switch below compares the dialog result against them.
	 */
	private static final int CREATE_NEW_ACTIVITY_CHOICE = 0;
	private static final int REINSTATE_DELETED_ACTIVITY_CHOICE = 1;
	/**
	 * Equal to the index of "Cancel", but it is only assigned on the copy path and never compared
	 * with a dialog result.
	 */
	private static final int COPY_OVER_DELETED_CHOICE = 2;
	private static final String CREATE_NEW_ACTIVITY = "Create new activity";
	private static final String REINSTATE_DELETED_ACTIVITY = "Reinstate deleted activity";
	/**
	 * The order must stay in step with the choice constants above, with "Cancel" last.
	 */
	private static final Object[] CREATE_OVER_DELETED_OPTIONS = {
		CREATE_NEW_ACTIVITY,
		REINSTATE_DELETED_ACTIVITY,
		"Cancel"
		};

  /** Constructor.
   */
  public WFInteractiveActivityEntityType()
    {
    super(TYPE_KEY, "Interactive Activity", "Interactive Activities", 'I', treeIcon,
		  false, true, true, true, true,
		  false, false, true, true, false,
      true, true);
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
    return new WFInteractiveActivityFunctionFrame(entity);
    }

  /** Create an activity on the server.
   * Returns null if user cancels dialog.
   */
  public EntityStoreTreeNode createEntityOnServer(boolean openFrame, Entity createSource) throws ServerRequestException
    {
    return createOrCopy(null);
    }

  /** Copy an activity on the server.
   * Returns null if user cancels dialog.
   */
  public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy) throws ServerRequestException
    {
    return createOrCopy(toCopy);
    }

	/** Return name of all activities. This list includes system activites.
	 */
	public String[] getAllWFActivityNames()
		{
		String[] keys = this.entityTypes().getWFActivityTypeKeys();
		EntityStoreTreeNode[] nodes = this.entityStore().getEntityNodesForTypes(keys);
		return EntityStoreTreeNode.getEntityNamesFromNodes(nodes);
		}

	/** Return names of all interactive activities.
	 */
	public String[] getWFInteractiveActivityNames()
		{
		EntityStoreTreeNode[] nodes = this.entityStore().getEntityNodesForType(WFInteractiveActivityEntityType.TYPE_KEY);
		return EntityStoreTreeNode.getEntityNamesFromNodes(nodes);
		}

	/** Create or copy an activity.
   * Returns null if user cancels dialog or the name cannot be used.
   */
  public EntityStoreTreeNode createOrCopy(EntityStoreTreeNode copyNode) throws ServerRequestException
    {
    // Get basic parameters
    boolean isCopy = copyNode != null;
    String dialogTitle = isCopy ? "Copy workflow interactive activity" : "Create new workflow interactive activity";
    Entity copy = isCopy ? copyNode.getEntity() : null;
    String initialName = isCopy ? copy.getIdentity() : null;

    // Get unique name for activity
		String[] existingEntites = this.getAllWFActivityNames();
    String name = doSimpleNameDialog(initialName, dialogTitle, "Activity name :", existingEntites);
    if (name == null) return null;

		// Disallow if a deleted system activity with this id already exists
		int createOverDeletedChoice = NULL_SENTINEL;
		// This check runs first: a deleted system activity blocks the name outright, whatever the
		// user would choose.
		if (ServerCall.isWFSystemActivityDeleted(name))
			{
			DesignerHelper.displayErrorMessage(null,
				"A deleted system activity already exists with this name.\n" +
				"The name can not be reused for an interactive activity");
			return null;
			}

		// Determine choice if a deleted interactive activity with this id already exists
		if (ServerCall.isWFInteractiveActivityDeleted(name))
			if (copy != null)
				{
				// Copy - don't need user choice
				if (!DesignerHelper.displayConfirmationMessage(null,
					"A deleted version of this activity already exists.\n" +
					"Continuing will reinstate the deleted activity and create\n" +
					"the copy as the new latest version of the reinstated activity.\n\n" +
					"This is necessary because past versions of activities\n" +
					"must be retained for audit purposes.\n\n" +
					"Do you wish to continue and make the copy?"))
						return null;
				createOverDeletedChoice = COPY_OVER_DELETED_CHOICE;
				}
			else
				{
				// "Create new activity" is passed as the default option.
				int choice = DesignerHelper.displaySubstitutableChoiceMessage(null,
					"A deleted version of this activity already exists. Do you wish to:\n\n" +
					"    a) Create a new activity with this name\n" +
					"    b) Reinstate the deleted activity\n\n" +
					"Note: Option (a) will reinstate the deleted activity and create the new activity\n" +
					"as the new latest version of that activity. This is necessary because past\n" +
					"versions of activities must be retained for audit purposes.",
					CREATE_OVER_DELETED_OPTIONS, CREATE_NEW_ACTIVITY);
				switch (choice)
					{
					case CREATE_NEW_ACTIVITY_CHOICE:
						createOverDeletedChoice = CREATE_NEW_ACTIVITY_CHOICE;
						break;
					case REINSTATE_DELETED_ACTIVITY_CHOICE:
						createOverDeletedChoice = REINSTATE_DELETED_ACTIVITY_CHOICE;
						break;
					// "Cancel", or any other result, returns null before anything changes on the
					// server.
					default:
						return null;
					}
				}
    // Create activity
    Entity newEntity = makeEntity(name);
    if (copy != null)
      { // Open a function frame to copy
      displayFrame(newEntity, copy, null);
      }
    else
      {
			Activity newActivity = null;
			// There is no default case: when copy is null, the choice is always one of these three
			// values.
			switch (createOverDeletedChoice)
				{
				case NULL_SENTINEL:	// nothing to worry about
					newActivity = new Activity(name, InteractiveActivityVersion.class.getName());
					ServerCall.createEntity(newEntity, null, newActivity, false);
					break;
				case CREATE_NEW_ACTIVITY_CHOICE:
					// No createEntity call here; the deleted activity is reinstated, with true for
					// a new latest version and false below for a plain reinstate.
					ServerCall.reinstateDeletedInterativeActivity(name, true);
					break;
				case REINSTATE_DELETED_ACTIVITY_CHOICE:
					ServerCall.reinstateDeletedInterativeActivity(name, false);
					break;
				}

      // The frame is opened on all three paths, after the server has been changed.
      displayFrame(newEntity);
      }

    // Add new entity to store tree
    EntityStoreTreeNode parent = this.entityStore().findFolderForContainedType(TYPE_KEY);
    // Every path that was not cancelled ends by adding the tree node.
    return this.entityStore().addEntity(parent, newEntity);
    }

  }
