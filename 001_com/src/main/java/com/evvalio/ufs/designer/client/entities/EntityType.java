package com.evvalio.ufs.designer.client.entities;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerDesktop;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.server.DesignerLock;
import com.evvalio.ufs.designer.server.DesignerLockException;
import com.evvalio.ufs.designer.server.EntityCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSObject;

import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Describes the usage and behaviour of the different entity types.
 *
 */
public abstract class EntityType
{
	private String singularName;
	private String pluralName;
	private char mnumonic;
	private Icon treeIcon;
	private String typeName;
	private boolean isContainer;
	private boolean canOpenFrame;
	private boolean canDeleteEntity;
	private boolean canCreateEntity;
	private boolean canCopyEntity;
    private boolean canMoveProject;
	private boolean canRename;
	private boolean couldHaveUsages;
	private boolean canChangeIfReferenced;
	private boolean canRunFromDesigner;
	private boolean isSearchable;
	private boolean supportsBasicSearch;

	/**
	 * Constructor
	 *
	 * @param	typeName		The entity type identifier
	 * @param	singularName	The singular name (used in the toolbar)
	 * @param	pluralName		The plural name (used in the tree)
	 * @param	mnumonic		The mnemonic character for the popup menu item
	 * @param	treeIcon		The icon for the different nodes of this type in the tree
	 * @param	isContainer		Are you supposed to be able to expand the node in the tree
	 * @param	canOpenFrame	Can a frame be opened to edit entities of this type
	 * @param	canDeleteEntity		The entity type can be deleted
	 * @param	canCreateEntity		The entity type can be created
	 * @param	canCopyEntity	The entity type can be copied
     * @param   canMove			Whether the entity can be moved to a different project
	 * @param	canRename		The entity type can be renamed
	 * @param	couldHaveUsages	Warn when deleting or changing name because
	 *							entity could be referenced by other entities
	 * @param	canChangeIfReferenced Can change or delete entity when it is referenced
	 * @param	canRunFromDesigner	Can run entities of this type from the designer
	 * @param	isSearchable	Can search entities of this type
	 * @param	supportsBasicSearch	Can do basic search for entities of this type
	 */
	protected EntityType(
		String typeName,
		String singularName,
		String pluralName,
		char mnumonic,
		Icon treeIcon,
		boolean isContainer,
		boolean canOpenFrame,
		boolean canDeleteEntity,
		boolean canCreateEntity,
		boolean canCopyEntity,
        boolean canMove,
		boolean canRename,
		boolean couldHaveUsages,
		boolean canChangeIfReferenced,
		boolean canRunFromDesigner,
		boolean isSearchable,
		boolean supportsBasicSearch)
	{
		this.typeName = typeName;
		this.singularName = singularName;
		this.pluralName = pluralName;
		this.mnumonic = mnumonic;
		this.treeIcon = treeIcon;
		this.isContainer = isContainer;
		this.canOpenFrame = canOpenFrame;
		this.canDeleteEntity = canDeleteEntity;
		this.canCreateEntity = canCreateEntity;
		this.canCopyEntity = canCopyEntity;
        this.canMoveProject = canMove;
		this.canRename = canRename;
		this.couldHaveUsages = couldHaveUsages;
		this.canChangeIfReferenced = canChangeIfReferenced;
		this.canRunFromDesigner = canRunFromDesigner;
		this.isSearchable = isSearchable;
		this.supportsBasicSearch = supportsBasicSearch;

	}

	/**
	 * Returns the singular name.
	 */
	@Override
	public String toString()
	{
		return singularName;
	}

	/**
	 * The type name
	 */
 	public String getTypeName()
	{
		return typeName;
	}

	/**
	 * The singular name
	 */
	public String getSingularName()
	{
		return singularName;
	}

	/**
	 * The plural name
	 */
	public String getPluralName()
	{
		return pluralName;
	}

	/**
	 * The pop up mnumonic
	 */
	public char getMnumonic()
	{
		return mnumonic;
	}

	/**
	 * The icon for the tree node
	 */
	public Icon getTreeIcon()
	{
		return treeIcon;
	}

	/**
	 * Whether nodes of this type are container nodes in the list.
	 */
	public boolean isContainer()
	{
		return isContainer;
	}

	/**
	 * Whether you can search entities of this type.
	 */
	public boolean isSearchable()
	{
		return isSearchable;
	}

	/**
	 * Whether you can do basic search of entities of this type.
	 */
	public boolean supportsBasicSearch()
	{
		return supportsBasicSearch;
	}

	/**
	 * Override this to indicate which types of entity you can (eg
	 * expect to) contain.
	 *
	 * @param	entity	The entity in question
	 * @return	A String[] containing the types of entity that this
	 * can contain. If this entity doesn't contain entities null
	 * is returned.
	 */
	public String[] getContainedEntityTypes(EntityStoreTreeNode entity) {
		// Null, not an empty array, is what marks a node that holds no entity types.
		return null;
	}

	/**
	 * Override and return true if you support creating entities by
	 * copying the using pop up menu on a leaf node in the tree
	 */
	public boolean isCreateSource()
	{
		return false;
	}

	/**
	 * Whether you can change (edit or delete) an entity of this type
	 * even when it is referenced.
	 */
	public boolean canChangeIfReferenced()
	{
		return canChangeIfReferenced;
	}

	/**
	 * Whether you can open a frame for an entity of this type (edit
	 * it from the Designer).
	 */
	public boolean canOpenFrame()
	{
		return canOpenFrame;
	}

	/**
	 * Whether you can delete an entity of this specified entity.
	 * Can be overridden by concrete types to give leave the decision
	 * about delete up to the entity.
	 */
	public boolean canDeleteEntity(Entity entity)
	{
		// The base ignores the entity and answers for the whole type. Overrides may decide per
		// entity.
		return canDeleteEntity;
	}

	/**
	 * Whether you can create an entity
	 */
	public boolean canCreateEntity()
	{
		return canCreateEntity;
	}

	/**
	 * Whether you can copy an entity of this type.
	 */
	public boolean canCopyEntity()
	{
		return canCopyEntity;
	}

    /**
     * Whether you can move an entity of this specified entity. Can be 
     * overridden by concrete types to leave the decision about move up to the
     * entity.
     */
    public boolean canMoveProject(Entity entity)
    {
        return canMoveProject;
    }

    /**
	 * Whether you can rename an entity of this type.  Could be overridden
	 * by concrete types so they can leave the decision of renameability up to
	 * the entity.
	 */
	public boolean canRenameEntity(Entity entity)
	{
		return canRename;
	}

	/**
	 * Whether you can run an entity of this type from the designer.
	 */
	public boolean canRunFromDesigner()
	{
		return canRunFromDesigner;
	}

	/**
	 * Select the entity in the tree and open a frame for it.
	 * This will init the frame from the server
	 *
	 * @param	entity	The entity.
	 * @throws ServerRequestException	If a server problem occurs.
	 */
	public void makeVisibleInTreeAndOpenFrame(Entity entity)
	throws ServerRequestException
	{
		makeVisibleInTree(entity);
		displayFrame(entity);
	}

	/**
	 * Select the entity in the tree and make it visible
	 *
	 * @param	entity	The entity.
	 */
	public void makeVisibleInTree(Entity entity)
	{
		EntityStoreTreeNode entityNode = entityStore().findEntityNode(entity);
		if (entityNode != null) {
			JTreeUtil.ensureVisible(tree(), entityNode);
			tree().selectEntity(entityNode, true);
		}
	}

	/**
	 * Close the frame for this entity, if it is open.
	 * Does not prompt to save
	 * @param	entity	The entity
	 */
	public boolean closeFrame(Entity entity)
	{
		boolean isOpen = isFrameOpen(entity);
		if (isOpen) {
			desktop().closeFrame(entity);
		}
		return isOpen;
	}

	/**
	 * Prepare to delete an entity.
	 * Close it's frame if it is open and add any requisite warnings.
	 * Subclasses can override and add extra behaviour (but probably should call
	 * this one as the last step)
	 *
	 * @return	true if deletion can continue, false to abort
	 */
	public boolean prepareForDelete(Entity entity, DeleteData deleteData)
	{
		// Any non-zero result from closing the frame aborts the delete here, before a lock is
		// taken, so nothing has to be released for this entity.
		if (desktop().closeFrame2_ifFound(entity, false) != 0) {
			return false;
		}
		// Locking comes before the usage check, and the check only runs if locking did not abort.
		// Overrides that add steps should still end with this call, so the frame is closed and the
		// lock recorded.
		return
			lockForDelete(entity, deleteData)
			&&
			deleteUsageWarning(entity, deleteData);
	}

	/**
	 * Lock entity for deletion.
	 * @param	deleteData	To store info about errors.
	 * @return	true to continue deletion of the entity. If false, the delete
	 * will be aborted.
	 */
	private boolean lockForDelete(Entity entity, DeleteData deleteData)
	{
		try {
			ServerCall.lockEntity(entity, EntityCommand.LOCK_OP_DELETE);
			// Recorded only after lockEntity succeeds, so deleteComplete releases only locks this
			// delete actually holds.
			deleteData.addLockedEntity(entity);
		}
		catch(ServerRequestException e) {
			Throwable ex = e.getCause();
			// A lock held by another user is not fatal. Each conflicting lock becomes an ERROR
			// problem on this entity and the method still returns true, so all problems are
			// reported together. Any other server failure shows a dialog and aborts.
			if (ex instanceof DesignerLockException) {
				DesignerLock[] locks = ((DesignerLockException)ex).getLocks();
				String thisItem = getIdentityString(entity);
				for (int i = 0; i < locks.length; i++){
					Entity lockedEntity = locks[i].getEntity();
					// "It" is used when the lock is on this entity itself. A lock on a different
					// entity is described through that entity's own type.
					String lockedEntityStr = "It";
					if (!lockedEntity.equals(entity)) {
						lockedEntityStr = entityTypes().getTypeForEntity(lockedEntity).getIdentityString(lockedEntity);
					}
					String user = locks[i].getUserId();
					// Apostrophes in a MessageFormat pattern are quote characters and would have
					// to be doubled. The inserted arguments are not affected.
					String message = MessageFormat.format("{0} cannot be deleted.  {1} has been locked by user {2}",
						thisItem, lockedEntityStr, user);
					deleteData.addProblem(entity, Problems.ERROR, message);
				}
			}
			else {
				DesignerHelper.displayErrorMessage(null, e.getMessage());
				return false;
			}
		}
		return true;
	}

	/**
	 * If this entity could used, display a warning if an attempt is
	 * about to be made to delete it.
	 *
	 * @param entity		The entity about to be deleted.
	 * @param deleteData	To populate.
	 * @return true			To continue deleting the entity, false to abort the deletion.
	 */
	protected boolean deleteUsageWarning(Entity entity, DeleteData deleteData)
	{
		if (couldHaveUsages) {
			try {
				Entity[] users = findUsages(entity);
				for (int i = 0; i < users.length; i++) {
					// Users that are also being deleted in the same operation produce no warning.
					if (!ArrayUtil.contains(deleteData.getEntitiesToDelete(), users[i])) {
						String format = getDeleteUsagesMessageFormat();
						Entity[] formatEntities = new Entity[]{entity, users[i]};
						boolean[] icons = new boolean[]{true, false};
						Problems problems = deleteData.getProblems();
						String message = makeMessageHTML(format, formatEntities, icons, problems);
						problems.addMessage(entity, Problems.WARNING, message.toString());
					}
				}
			}
			catch (ServerRequestException e) {
				String msg = "Failed to retrieve references to "
					+ getTreeText(entity)
					+ "<br>"
					+ e.getMessage();
				DesignerHelper.displayErrorMessage(null, msg);
				return false;
			}
		}
		return true;
	}

	/**
	 * Callers pass the entity as {0} and the using entity as {1}. An override must keep those
	 * positions. The rename warning uses this same format.
	 */
	protected String getDeleteUsagesMessageFormat()
	{
		return "{0} is being used by {1}.";
	}

	/**
	 * Create HMLT text to go in log or confirm dialog.
	 * @param	messageFormat	The MessageFormat message text. The entitiesHTML
	 * are inserted into this message using {0}, {1} and so on.
	 * @param	entities	Array of entities to insert. A single
	 * entity may be inserted once or several times.
	 * @param	image		Entity type will be displayed for each entity . If problems is not null, the entity icon
	 * is also displayed for each entity where entry in image array is true
	 * @param	problems	If this is not null, entity images are also displayed in the text.
	 */
	protected String makeMessageHTML(String messageFormat, Entity[] entities, boolean[] image, Problems problems)
	{
		EntityTypes entityTypes = entityTypes();
		String[] entitiesHTML = new String[entities.length];
		for (int i = 0; i < entities.length; i++) {
			EntityType entityType = entityTypes.getTypeForEntity(entities[i]);
			// image must have at least as many entries as entities. A true entry passes problems
			// on, so that entity's icon is registered and shown.
			entitiesHTML[i] = entityType.makeEntityHTML(entities[i], image[i] ? problems : null);
		}
		// Each {n} in the pattern is replaced by the HTML for entities[n]. The same index may
		// appear more than once.
		return MessageFormat.format(messageFormat, entitiesHTML);
	}

	/**
	 * Create an HTML fragment to represent an Entity for use in a
	 * message. Uses the entity icon and name.
     * Subclasses can override this if they want a specialised version of the text.
	 * @param	entity	The entity
	 * @param	problems	If this not null then images for
	 * the entity are also displayed in the text.
	 */
	protected String makeEntityHTML(Entity entity, Problems problems)
	{
		StringBuffer deleteMessage = new StringBuffer();
		// The icon appears only when a Problems is supplied and this type has a tree icon. Without
		// one, the fragment is the singular name and the bold tree text.
		Icon icon = problems == null ? null : getTreeIcon();
		if (icon != null) {
			// The entity key is the image name, so the img src can only be resolved through the
			// image registered in problems just below. One image is kept per entity key.
			String imageName = entity.getKey();
			problems.addImage(imageName, icon);
			deleteMessage.append("<img src=\"");
			deleteMessage.append(imageName);
			deleteMessage.append("\">&nbsp;");
		}
		deleteMessage.append(getSingularName());
		deleteMessage.append("&nbsp;<b>");
		deleteMessage.append(getTreeText(entity));
		deleteMessage.append("</b>");
		return deleteMessage.toString();
	}

	/**
	 * Called after the delete operation completes.
	 */
	public void deleteComplete(Entity entity, DeleteData deleteData,boolean succeeded)
	{
		// Store, frame, tree and entity cache are updated only on success. No lock is released on
		// this path.
		if (succeeded) {
			EntityStoreTreeNode en = entityStore().findEntityNode(entity);
			if (en != null) {
				entityStore().removeEntity(en);
			}
			closeFrame(entity);
			tree().removeEntity(entity);
			DesignerState.inst().getEntityCache().entityChanged(entity);
		}
		else if (deleteData.getLockedEntities().contains(entity)) {
			try {
				ServerCall.releaseLock(entity);
			}
			catch(ServerRequestException e) {
				DesignerHelper.displayErrorMessage(null, e.getMessage());
			}
		}
	}

	/**
	 * Create an entity.
	 * @param	createSource	If not null, this defines the entity as a copy of an existing entity
	 * of the same type, that the newly created child is to be based upon.
	 *
	 * @return The new node for the entity, or null.
	 */
	public EntityStoreTreeNode createEntity(Entity createSource, boolean openFrame, boolean select)
	{
		try {
			EntityStoreTreeNode newNode =
					createEntityOnServer(openFrame, createSource);
			// select has no effect when no node was created. Only ServerRequestException is shown
			// in a dialog. The RuntimeException thrown by the base createEntityOnServer
			// propagates.
			if (select && newNode != null) {
				JTreeUtil.ensureVisible(tree(), newNode);
				tree().selectEntity(newNode, true);
			}
			return newNode;
		}
		catch (ServerRequestException e) {
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		}
		return null;
	}

	/**
	 * Copy the entity. Displays a message dialog on failure.
	 */
	public EntityStoreTreeNode copyEntity(EntityStoreTreeNode toCopy, boolean openFrame, boolean select)
	{
		try {
			EntityStoreTreeNode newNode = copyEntityOnServer(toCopy);
			if (select && newNode != null) {
				JTreeUtil.ensureVisible(tree(), newNode);
				tree().selectEntity(newNode, true);
			}
			return newNode;
		}
		catch (ServerRequestException e) {
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		}
		return null;
	}

	/**
	 * Prepare to rename an entity.
	 * @param	renameData	To populate.
	 * @return false if entity can't be renamed at the current time (Cancel). If true,
	 * populate renameData and continue.
	 */
	public boolean prepareForRename(Entity entity, RenameData renameData)
	{
		// An open editor is reported as an ERROR problem, but true is still returned so the
		// problem is shown with the others. No lock is taken, so renameComplete has nothing to
		// release.
		if (isFrameOpen(entity)) {
			String msgFormat = "{0} cannot be renamed because it is being edited.\nPlease close the editor and try again.";
			String msg = makeMessageHTML(msgFormat, new Entity[]{entity}, new boolean[]{true}, renameData.getProblems());
			renameData.addProblem(entity, Problems.ERROR, msg);
			return true;
		}
		if (!renameUsageWarning(entity, renameData)) {
			return false;
		}
		try {
			// Rename takes the same lock operation that lockForDelete uses.
			ServerCall.lockEntity(entity, EntityCommand.LOCK_OP_DELETE);
			// Set only after the lock succeeds. renameComplete checks it before releasing.
			renameData.setWasLocked(true);
		}
		catch(ServerRequestException e) {
			Throwable ex = e.getCause();
			if (ex instanceof DesignerLockException) {
				DesignerLock[] locks = ((DesignerLockException)ex).getLocks();
				String thisItem = getIdentityString(entity);
				for (int i = 0; i < locks.length; i++){
					Entity lockedEntity = locks[i].getEntity();
					String lockedEntityStr = "It";
					if (!lockedEntity.equals(entity)) {
						lockedEntityStr = entityTypes().getTypeForEntity(lockedEntity).getIdentityString(lockedEntity);
					}
					String user = locks[i].getUserId();
					String message = MessageFormat.format("{0} cannot be renamed.  {1} has been locked by user {2}",
						thisItem, lockedEntityStr, user);
					renameData.addProblem(entity, Problems.ERROR, message);
				}
			}
			else {
				DesignerHelper.displayErrorMessage(null, e.getMessage());
				return false;
			}
		}
		return true;
	}

	/**
	 * Actual rename operation (on server).
	 * @return	Entity with new name. This could be null if the rename failed,
	 * (likely causing an exception) or it could just be the entity that was
	 * passed in if the rename didn't need to be done on the server.
	 */
	public Entity renameEntity(Entity toRename)
	throws Exception
	{
		return renameEntityOnServer(toRename);
	}

	/**
	 * Update state after the rename. Releases the lock if the entity
	 * was not renamed.
	 */
	public void renameComplete(Entity originalEntity, Entity renamedEntity, RenameData renameData)
	{
		// A rename counts as done only when a different entity came back. The original entity must
		// still be in the store, because its node and parent are used without a null check. On
		// success the lock is not released here.
		if (renamedEntity != null && !renamedEntity.equals(originalEntity)) {
			EntityStoreTreeNode toRename = entityStore().findEntityNode(originalEntity);
			EntityStoreTreeNode parent = (EntityStoreTreeNode)toRename.getParent();
			toRename.removeFromParent();
			EntityStoreTreeNode renamedNode = new EntityStoreTreeNode(renamedEntity);
			parent.add(renamedNode);
			// The renamed node is added at the end and then sorted into place.
			// nodeStructureChanged must follow the structural edit so the JTree is refreshed
			// before the new node is made visible and selected.
			parent.sort();
			JTreeUtil.nodeStructureChanged(tree(), parent);
			JTreeUtil.ensureVisible(tree(), renamedNode);
			tree().selectEntity(renamedNode, true);
		}
		else if (renameData.wasLocked()){
			try {
				ServerCall.releaseLock(originalEntity);
			}
			catch(ServerRequestException e) {
				DesignerHelper.displayErrorMessage(null, e.getMessage());
			}
		}
	}

	/**
	 * If this entity could used, display a warning if an attempt is
	 * about to be made to rename it.
	 *
	 * @param entity		The entity about to be renamed.
	 * @param renameData	To populate.
	 * @return true			To continue renaming the entity, false to abort the rename.
	 */
	protected boolean renameUsageWarning(Entity entity, RenameData renameData)
	{
		if (couldHaveUsages) {
			try {
				Entity[] users = findUsages(entity);
				// Unlike the delete warning, every user is reported, since none are being removed
				// in the same operation.
				for (int i = 0; i < users.length; i++) {
					String format = getDeleteUsagesMessageFormat();
					Entity[] formatEntities = new Entity[]{entity, users[i]};
					boolean[] icons = new boolean[]{true, false};
					Problems problems = renameData.getProblems();
					String message = makeMessageHTML(format, formatEntities, icons, problems);
					problems.addMessage(entity, Problems.WARNING, message.toString());
				}
			}
			catch (ServerRequestException e) {
				String msg = "Failed to retrieve references to "
					+ getTreeText(entity)
					+ "<br>"
					+ e.getMessage();
				DesignerHelper.displayErrorMessage(null, msg);
				return false;
			}
		}
		return true;
	}

	/**
	 * Run the entity. This should only be called if canRunFromDesigner()
	 * returned true.
	 */
	public void runEntity(Entity entity)
	throws Exception
	{
		// The base type cannot run anything. Concrete types that report canRunFromDesigner() as
		// true must override this.
		throw new RuntimeException("not implemented");
	}

    /**
     * Move the entity to a new project. This affects the location of
     * the entity in the tree
     * @param entityToMove      The entity to be moved to the new project
     * @param project           The project to which the entity is to be moved
	 * @return The tree node of the entity that was moved.
     */
    public EntityStoreTreeNode moveToProject(Entity entityToMove, Entity project)
        throws Exception
    {
        // The existing node and the target folder are looked up before the server move, using the
        // entity as it was before the move.
        EntityStoreTreeNode toMoveNode = entityStore().findEntityNode(entityToMove);
        EntityStoreTreeNode newFolder = getProjectEntityFolder(project.getIdentity());
        Entity movedEntity = moveToProjectOnServer(entityToMove, project);
        EntityStoreTreeNode movedNode = new EntityStoreTreeNode(movedEntity);
        // The store swaps the old node for a node built from the entity the server returned.
        entityStore().moveEntity(toMoveNode, movedNode, newFolder);

        // The node built from the moved entity is returned.
        return movedNode;
    }

	/**
	 * Add this object to the server and create a tree node for it.
	 */
	public EntityStoreTreeNode addEntity(UFSObject entityObject)
	throws ServerRequestException
	{
		EntityStoreTreeNode newNode = addEntityToServer(entityObject);
		if (newNode != null) {
			JTreeUtil.ensureVisible(tree(), newNode);
			tree().selectEntity(newNode, true);
		}
		return newNode;
	}

	/**
	 * Actually add this object to the server.
	 */
	public EntityStoreTreeNode addEntityToServer(UFSObject entityObject)
	throws ServerRequestException
	{
		// Concrete types that support addEntity must override this. The base always throws.
		throw new RuntimeException("not implemented");
	}

	/**
	 * Get the existing names of nodes of this type
	 * @return	The names.
	 */
	public String [] getExistingNames()
	{
		EntityStoreTreeNode[] existingNodes = entityStore().getEntityNodesForType(typeName);
		return EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);
	}

	/**
	 * Calculate the string for the entity that will be displayed
	 * in the tree.
	 *
	 * @param	entity	The entity.
	 */
	public String getTreeText(Entity entity)
	{
		String id = entity.getIdentity();
		// A null identity falls back to the singular name, so the tree never shows a null label.
		return (id != null) ? id : getSingularName();
	}

	/**
	 * Get the text that will appear on the top frame to describe the entity.
	 *
	 * @param	entity	The entity.
	 */
	public String getFrameText(Entity entity)
	{
		return getIdentityString(entity);
	}

	/**
	 * Used to uniquely identify entity, and to sort search results.
	 */
	public String getQuickSearchString(Entity entity)
	{
		// Returns the raw identity, which may be null, with no fallback to the singular name.
		return entity.getIdentity();
	}

	public String getIdentityString(Entity en)
	{
		String id = en.getIdentity();
		// For identity "A1" the result is the singular name followed by " A1". A null identity
		// gives the singular name alone, with no trailing space.
		id = id == null ? "" : " " + id;
		return getSingularName() + id;
	}

	/**
	 * Get the text (short description) for the toolbar button.
	 *
	 * @param	entity	The entity.
	 * @return	The text for the button.
	 */
	public String getToolbarText(Entity entity)
	{
		return getTreeText(entity);
	}

	/**
	 * Get the icon for the toolbar button.
	 *
	 * @param	entity	The entity.
	 * @return	The icon for the button.
	 */
	public Icon getToolbarIcon(Entity entity)
	{
		return getTreeIcon();
	}

	/**
	 * Open and activate the frame for this entity.
	 * This will init the frame from the server
	 *
	 * @param entity	The entity.
	 * @return the frame
	 * @throws ServerRequestException	If a server problem occurs.
	 */
	public DesignerFunctionFrame displayFrame(Entity entity)
	throws ServerRequestException
	{
		// An already open frame is only activated and returned. It is not reloaded from the
		// server.
		DesignerFunctionFrame frame = desktop().activateFrame(entity);
		if (frame == null) {
			frame = createFunctionFrame(entity);
			try {
				// The frame is added to the desktop only if initialisation succeeds. After a
				// FormException or EntityReadOnlyException the frame is still returned, but never
				// added. A ServerRequestException propagates to the caller.
				frame.initLoadFromServer();
				desktop().addFrame(frame);
				return frame;
			}
			catch (FormException e) {
				return frame;
			}
			catch (EntityReadOnlyException ere) {
				return frame;
			}
		}
		return frame;
	}

	/**
	 * Open and activate the frame for this entity.
	 * This will init the frame from a copy of an entity
	 *
	 * @param	entity	The entity.
	 * @throws ServerRequestException	If a server problem occurs.
	 */
	public DesignerFunctionFrame displayFrame(Entity entity, Entity copyRequest, Object[] args)
	throws ServerRequestException
	{
		DesignerFunctionFrame frame = desktop().activateFrame(entity);
		if (frame == null) {
			frame = createFunctionFrame(entity);
			try {
				// Same rule as the server-loading overload: a failed copy initialisation returns
				// the frame without adding it to the desktop.
				frame.initWithCopy(copyRequest, args);
				desktop().addFrame(frame);
			}
			catch (FormException e) {
			}
			catch (EntityReadOnlyException ere) {
			}
		}
		return frame;
	}

	/**
	 * Open and activate the frame for this entity.
	 * This will init the frame from a object.
	 *
	 * @param entity	The entity.
	 * @throws ServerRequestException	If a server problem occurs.
	 */
	public DesignerFunctionFrame displayFrame(Entity entity, UFSObject obj)
	throws ServerRequestException
	{
		DesignerFunctionFrame frame = desktop().activateFrame(entity);
		if (frame == null) {
			frame = createFunctionFrame(entity);
			try {
				// Only FormException is caught here. Any other exception from initWithObject
				// propagates, and the frame is not added.
				frame.initWithObject(obj);
				desktop().addFrame(frame);
			}
			catch (FormException e) {
			}
		}
		return frame;
	}

	/**
	 * Create a frame for this entity.
	 * @param	entity	The entity.
	 * @return The frame.
	 */
	public DesignerFunctionFrame createFunctionFrame(Entity entity)
	{
		// The base type has no frame. Types whose canOpenFrame() is true must override this.
		throw new RuntimeException("not implemented");
	}

	/**
	 * Create an entity on the server & make it visible.
	 *
	 * @param	openFrame	Whether to open an editing frame for the new entity.
	 * @param	createSource	Can be used to supply a different entity as
	 * the source of the entity to be created.
	 *
	 * @return The new node for the entity, or null.
	 *
	 * @throws ServerRequestException	If a server problem occurs.
	 */
	public EntityStoreTreeNode createEntityOnServer(boolean openFrame, Entity createSource)
	throws ServerRequestException
	{
		throw new RuntimeException("not implemented");
	}

	/**
	 * Copy the entity on the server and update the entity store.
	 *
	 * @throws ServerRequestException	If a server problem occurs.
	 */
	public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy)
	throws ServerRequestException
	{
		throw new RuntimeException("not implemented");
	}

	/**
	 * Actually rename the entity.
	 * @return Entity with new name.
	 */
	public Entity renameEntityOnServer(Entity toRename)
	throws Exception
	{
		throw new RuntimeException("not implemented");
	}

	/**
	 * Move the entity to a new project.
	 * @return The moved entity.
	 */
	public Entity moveToProjectOnServer(Entity entityToMove, Entity project)
	throws Exception
	{
		throw new RuntimeException("not implemented");
	}

	/**
	 * Get entity folder for the given project
	 */
	public EntityStoreTreeNode getProjectEntityFolder(String projectId)
	{
		throw new RuntimeException("not implemented");
	}

    /**
     * Add the new entity to the correct folder in the store.
     */
    protected EntityStoreTreeNode addToStore(Entity newEntity)
    {
		// The folder is found by this type's name, so it must be a type the store has a folder
		// for.
		EntityStoreTreeNode parent = entityStore().findFolderForContainedType(getTypeName());
        return entityStore().addEntity(parent, newEntity);
    }

	//--- Usages/references logic

	/**
	 * Whether entities of this can have users, that is other
	 * entities that use them in some way.
	 */
	public boolean couldHaveUsages()
	{
		return couldHaveUsages;
	}

	/**
	 * Locate the entities that use the specified entity.
	 * @param	entity	The entity.
	 * @return	The array of other entities that are using it.
	 */
	public Entity[] findUsages(Entity entity)
	throws ServerRequestException
	{
		// Every type that reports couldHaveUsages() as true goes through this single server call,
		// unless an override supplies its own lookup.
		return ServerCall.findUsages(entity);
	}

	//--- Actions

	/**
	 * Used to create simple dialog to prompt for an entity name.
	 */
	protected String doSimpleNameDialog(
		String initialName,
		String title,
		String message,
		String[] illegalNames)
	{
		SimpleEntityNameDialog dlg = new SimpleEntityNameDialog(initialName, title, message, illegalNames);
		// showModal blocks until the dialog is closed, so the name is read only after the user has
		// finished.
		dlg.initialise(true);
		dlg.showModal();
		return dlg.getEntityName();
	}

	//--- Lookup

	/**
	 * Whether a frame for the given entity is open in the desktop.
	 */
	protected static boolean isFrameOpen(Entity entity)
	{
		DesignerDesktop desktop = desktop();
		// A missing desktop is treated as no frame being open. Other callers of desktop() do not
		// make this check.
		if (desktop == null) {
			return false;
		}
		return desktop.frameExists(entity);
	}

	protected static DesignerApplet applet()
	{
		return DesignerApplet.APPLET;
	}

	protected static DesignerState state()
	{
		return DesignerState.inst();
	}

	protected static EntityStore entityStore()
	{
		return DesignerState.inst().entityStore();
	}

	protected static EntityTypes entityTypes()
	{
		return DesignerState.inst().entityTypes();
	}

	protected static DesignerDesktop desktop()
	{
		return DesignerApplet.APPLET.getDesktop();
	}

	protected static EntityTree tree()
	{
		return applet().getDesginerTree();
	}

	/**
	 * Use to config the entity type specific menu actions in the
	 * right click menu that appears on an object in the tree.
	 */
	public void addTreeRightClickMenuActions(JPopupMenu menu, EntityStoreTreeNode treeNode)
	{
		// Default does nothing.
	}
}
