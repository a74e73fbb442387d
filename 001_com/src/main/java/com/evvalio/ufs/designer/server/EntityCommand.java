package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityStats;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.kernel.repository.EntityStatsRepository;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.utility.PersistenceException;

/**
 * Designer command for handling operations on an entity.
 */

public class EntityCommand extends ClientCommand {

    /**
     * Lock operation constants as used by the server in supplying the operation as an integer
     */
    public static int LOCK_OP_NONE = 0, LOCK_OP_CREATE = 1, LOCK_OP_EDIT = 2, LOCK_OP_DELETE = 3;

    /**
     * Parameter name constants
     */
    private static final String
            CMD_CREATE = "CREATE",
            CMD_RETRIEVE = "RETRIEVE",
            CMD_RETRIEVE_READ_ONLY = "RETRIEVE_READ_ONLY",
            CMD_RETRIEVE_EDIT = "RETRIEVE_EDIT",
            CMD_UPDATE = "UPDATE",
            CMD_DELETE = "DELETE",
            CMD_CHANGE = "CHANGE",
            CMD_AUTHORISE = "AUTHORISE",
            CMD_LOCK = "LOCK",
            CMD_UNLOCK = "UNLOCK",
            CMD_REMOVE_LOCK = "REMOVE_LOCK",
            CMD_USAGES = "USAGES",
            CMD_GET_DESIGNER_LOCKS = "GET_LOCKS",
            CMD_GET_ENTITY_STATS = "GET_ENTITY_STATS";

    private static final String
            ARG_ENTITY = "ENTITY",
            ARG_PARENT = "PARENT",
            ARG_OBJECT = "OBJECT",
            ARG_ARGS = "ARGS",
            ARG_OVERWRITE = "OVERWRITE",
            ARG_OPERATION = "OPERATION",
            ARG_NEW = "NEW",
            ARG_SESSION = "SESSION";

    public EntityCommand (String user) {
        super(user);
    }

    /**
     * Sets up data for a create operation.
     * @param entity The unique entity ID for the new entity
     * @param oper The operation object, which stores all the data about the instance being created
     * @param moreArgs An object containing more arguments. Most entity types do not require this parameter but
     * some use it as an extra way of passing parameters.
     */
    public void create (Entity entity, Entity parent, Object[] moreArgs, UFSObject oper, boolean overwrite) {
        parameters.clear();
        parameters.put(ARG_ENTITY, entity);
        if (parent != null)
            parameters.put(ARG_PARENT, parent);
        parameters.put(ARG_OBJECT, oper);
        parameters.put(CMD_CREATE, Boolean.TRUE);
        if (moreArgs != null)
            parameters.put(ARG_ARGS, moreArgs);
        if (overwrite)
            parameters.put(ARG_OVERWRITE, Boolean.TRUE);
    }

    /**
     * Sets up data for a read-only retrieve operation against an entity instance.
     * @param entity Entity data with which to retrieve the instance from the server.
     */
    public void retrieve_readOnly (Entity entity) {
        parameters.clear();
        parameters.put(ARG_ENTITY, entity);
        parameters.put(CMD_RETRIEVE_READ_ONLY, Boolean.TRUE);
    }

    public void retrieve (Entity entity) {
        parameters.clear();
        parameters.put(ARG_ENTITY, entity);
        parameters.put(CMD_RETRIEVE, Boolean.TRUE);
    }

    /**
     * Sets up data for retrieve operation against an entity instance and also takes out a write lock
     * against that instance.
     * @param entity Entity data with which to retrieve the instance from the server.
     */
    public void retrieve_edit (Entity entity) {
        parameters.clear();
        parameters.put(ARG_ENTITY, entity);
        parameters.put(CMD_RETRIEVE_EDIT, Boolean.TRUE);
    }

    public void getEntityStats(Entity entity) {
        parameters.clear();
        parameters.put(ARG_ENTITY, entity);
        parameters.put(CMD_GET_ENTITY_STATS, Boolean.TRUE);
    }

    /**
     * Sets up entity information for an update operation.
     * @param entity The entity referring to the instance to update
     * @param oper The operation object which contains the instance data
     */
    public void update (Entity entity, UFSObject oper) {
        update(entity, null, oper);
    }

    /**
     * Sets up entity information for an update operation.
     * @param entity The entity referring to the instance to update
     * @param moreArgs An object containing more arguments. Most entity types do not require this parameter but
     * some use it as an extra way of passing parameters.
     * @param oper The operation object which contains the instance data
     */
    public void update (Entity entity, Object[] moreArgs, UFSObject oper) {
        parameters.clear();
        parameters.put(ARG_ENTITY, entity);
        parameters.put(ARG_OBJECT, oper);
        parameters.put(CMD_UPDATE, Boolean.TRUE);
        if (moreArgs != null)
            parameters.put(ARG_ARGS, moreArgs);
    }

    /**
     * Sets up an entity for a delete operation.
     * @param entity Entity data with which to retrieve the instance from the server.
     */
    public void delete (Entity entity) {
        parameters.clear();
        parameters.put(ARG_ENTITY, entity);
        parameters.put(CMD_DELETE, Boolean.TRUE);
    }

    /**
     * Sets up an entity for a change operation.
     * @param entity Entity data with which to retrieve the instance from the server.
     * @param destination The destination to change to
     */
    public void changeEntity(Entity entity, Entity destination, Entity destinationParent) {
        parameters.clear();
        parameters.put(ARG_ENTITY, entity);
        parameters.put(ARG_NEW, destination);
        if (destinationParent != null)
           parameters.put(ARG_PARENT, destinationParent);
        parameters.put(CMD_CHANGE, Boolean.TRUE);
    }

    /**
     * Sets up data to authorise an access to the entity on the server. The entity specifies the
     * particular entity to authorise against and the authType specifies how to authorise.
     * @param entity Entity data with which to retrieve the instance from the server.
     * @param authType The authorisation type
     */
    public void authorise (Entity entity, String authType) {
        parameters.clear();
        parameters.put(ARG_ENTITY, entity);
        parameters.put(CMD_AUTHORISE, authType);
    }

    /**
     * Sets up lock operation data on the server. The entity specifies the entity to lock, and operation
     * specifies how to lock it.
     * @param entity Entity data with which to retrieve the instance from the server.
     * @param operation Whether to lock for editing, create or deletion purposes.
     */
    public void lock (Entity entity, int operation) {
        parameters.clear();
        parameters.put(ARG_ENTITY, entity);
        parameters.put(ARG_OPERATION, new Integer(operation));
        parameters.put(CMD_LOCK, Boolean.TRUE);
    }

    /**
     * Sets up lock removal operation data on the server. The entity specifies the entity to release
     * on the server.
     * @param entity Entity data with which to retrieve the instance from the server.
     */
    public void releaseLock (Entity entity) {
        parameters.clear();
        parameters.put(ARG_ENTITY, entity);
        parameters.put(CMD_UNLOCK, Boolean.TRUE);
    }

    public void releaseLock (String sessionId, Entity entity) {
        parameters.clear();
        parameters.put(ARG_ENTITY, entity);
        parameters.put(CMD_REMOVE_LOCK, Boolean.TRUE);
        parameters.put(ARG_SESSION, sessionId);
    }

    /**
     * Sets up data for a find usages operation on the server.
     * @param entity Entity data with which to retrieve the instance from the server.
     */
    public void findUsages (Entity entity) {
        parameters.clear();
        parameters.put(ARG_ENTITY, entity);
        parameters.put(CMD_USAGES, Boolean.TRUE);
    }

    public void getDesingerLocks() {
        parameters.clear();
        parameters.put(CMD_GET_DESIGNER_LOCKS, Boolean.TRUE);
    }

    /**
     * Executes the command
     * @return An object as appropriate to the operation type. Most operations return null,
     * but retrieve operations return a UFSObject.
     * @throws FormException Thrown when the operation results in an exception on the server.
     */
    @Override
    public Object execute () throws FormException {
        // get the entity
        Entity entity = (Entity)parameters.get(ARG_ENTITY);
        // look up the entity type. If the entity is null, meaning there is no entity, do not use this
        SvrEntityType entityType = null;
        if (entity != null)
            entityType = SvrEntityTypes.lookup(entity.getEntityType());

        // determine the operation
        if (parameters.containsKey(CMD_CREATE))
            create_(entityType, (UFSObject)parameters.get(ARG_OBJECT), (Object[])parameters.get(ARG_ARGS), entity, (Entity)parameters.get(ARG_PARENT), parameters.containsKey(ARG_OVERWRITE));
        else if (parameters.containsKey(CMD_RETRIEVE))
            return retrieve(entityType, entity);
        else if (parameters.containsKey(CMD_RETRIEVE_READ_ONLY))
            return retrieveReadOnly_(entityType, entity);
        else if (parameters.containsKey(CMD_RETRIEVE_EDIT))
            return retrieveEdit_(entityType, entity);
        else if (parameters.containsKey(CMD_UPDATE))
            update_(entityType, (UFSObject)parameters.get(ARG_OBJECT), (Object[])parameters.get(ARG_ARGS), entity);
        else if (parameters.containsKey(CMD_CHANGE))
            changeEntity_(entityType, entity, (Entity)parameters.get(ARG_NEW), (Entity)parameters.get(ARG_PARENT));
        else if (parameters.containsKey(CMD_DELETE))
            delete_(entity);
        else if (parameters.containsKey(CMD_AUTHORISE))
            authorise_(entity, null, (String)parameters.get(CMD_AUTHORISE));
        else if (parameters.containsKey(CMD_LOCK))
            takeOutLock_(entity, ((Integer)parameters.get(ARG_OPERATION)).intValue());
        else if (parameters.containsKey(CMD_UNLOCK))
            releaseLock_(entity, sessionId);
        else if (parameters.containsKey(CMD_REMOVE_LOCK))
            releaseLock_(entity, (String) parameters.get(ARG_SESSION) );
        else if (parameters.containsKey(CMD_USAGES))
            return findUsages_(entityType, entity);
        else if (parameters.containsKey(CMD_GET_DESIGNER_LOCKS))
            return parms.getDesignerLockManager().getAllLocks(parms.getProxy());
        else if (parameters.containsKey(CMD_GET_ENTITY_STATS))
            return getEntityStats_(entity);
        return null;
    }

    /**
     * Rturns the server context proxy. This is the UFSServletContextProxy for the current parameters.
     * @return The server context proxy in force for this command.
     */
    private UFSServletContextProxy proxy () { return (UFSServletContextProxy)parms.getProxy(); }

    /**
     * Returns the designer locks manager server side-object
     * @return The locking manager in use for this command
     */
    private DesignerLockManager designerLocks () { return parms.getDesignerLockManager(); }

    /**
     * Performs the create operation on the backend.
     * @param entityType The entity type for the entity to create
     * @param oper The object storing the data for the entity instance
     * @param moreArgs An object containing more arguments. Most entity types do not require this parameter but
     * some use it as an extra way of passing parameters.
     * @param entity Entity information for the instance to create
     * @throws FormException Thrown if a problem occurs.
     */
    private void create_ (SvrEntityType entityType, UFSObject oper, Object[] moreArgs, Entity entity, Entity parent, boolean overwrite) throws FormException {
        authorise_(entity, parent, "Create");
        issueSavingMessage(entityType.getSingularName(), entity.toString());
        entityType.createFromDesigner(entity, oper, moreArgs, parms.getProxy(), overwrite);
        issueSavedMessage(entityType.getSingularName(), entity.toString());
    }

    /**
     * Retrieves the entity with an edit lock, falling back to a read-only retrieve if that fails.
     * @param entityType The entity type to retrieve
     * @param entity The entity data to retrieve
     * @throws FormException Thrown if a problem occurs.
     * @return A UFSObject with the entity data in it
     */
    private UFSObject retrieve(SvrEntityType entityType, Entity entity) throws FormException {
        try {
            return retrieveEdit_(entityType, entity);
        } catch (FormException fe) {
            return retrieveReadOnly_(entityType, entity);
        }
    }

    /**
     * Performs the retrieve read-only operation on the server. Entity specifies the entity to retrieve
     * on the backend.
     * @param entityType The entity type to retrieve
     * @param entity The entity data to retrieve
     * @throws FormException Thrown if a problem occurs.
     * @return A UFSObject with the entity data in it
     */
    private UFSObject retrieveReadOnly_ (SvrEntityType entityType, Entity entity) throws FormException {
        UFSObject obj = entityType.readForDesigner(entity, parms.getProxy());
        authorise_(entity, null, "Read");
        return obj;
    }

    /**
     * Performs the retrieve with edit locking operation on the server. Entity specifies the entity to retrieve
     * on the backend. The retrieval only succeeds if the requester can lock the entity for editing.
     * @param entityType The entity type to retrieve
     * @param entity The entity data to retrieve
     * @throws FormException Thrown if a problem occurs.
     * @return A UFSObject with the entity data in it
     */
    private UFSObject retrieveEdit_ (SvrEntityType entityType, Entity entity) throws FormException {
        UFSObject obj = entityType.readForDesigner(entity, parms.getProxy());
        takeOutLock_(entity, LOCK_OP_EDIT);
        return obj;
    }

    /**
     * Performs the update operation on the server. Entity specifies the entity to update, oper, the object
     * specifies the data that will be stored. On the backend.
     * @param entityType The entity type to retrieve
     * @param entity The entity data to retrieve
     * @param moreArgs An object containing more arguments. Most entity types do not require this parameter but
     * some use it as an extra way of passing parameters.
     * @throws FormException Thrown if a problem occurs.
     */
    private void update_ (SvrEntityType entityType, UFSObject oper, Object[] moreArgs, Entity entity) throws FormException {
        authorise_(entity, null, "Write");
        issueSavingMessage(entityType.getSingularName(), entity.toString());
        entityType.updateFromDesigner(entity, oper, moreArgs, parms.getProxy());
        issueSavedMessage(entityType.getSingularName(), entity.toString());
    }


    private void changeEntity_(SvrEntityType entityType, Entity entity, Entity destination, Entity desinationParent) throws FormException {
        authorise_(entity, null, "Create");
        authorise_(destination, desinationParent, "Create");
        IUFSServletContextProxy proxy = parms.getProxy();
        entityType.changeEntity(entity, destination, proxy);
        releaseLock_(entity, sessionId); // release the lock of the old entity
    }

    /**
     * Performs the delete operation on the server. Entity specifies the entity to delete on
     * the backend.
     * @param entity The entity data to retrieve
     * @throws FormException Thrown if a problem occurs.
     */
    private void delete_ (Entity entity) throws FormException {
        SvrEntityType anEntityType = SvrEntityTypes.lookup(entity.getEntityType());
        anEntityType.authorise(proxy(), getSubject(), entity, null, "Create");
        anEntityType.delete(entity, proxy());

        // delete any implied entities
        Entity[] childEntities = anEntityType.getImpliedDeleteEntities(proxy(), entity);
        if (childEntities != null)
            for (int i = 0; i < childEntities.length; i++) {
                SvrEntityType childEntityType = SvrEntityTypes.lookup(childEntities[i].getEntityType());
                childEntityType.delete(childEntities[i], proxy());
            }

        // release the lock on the deleted entity
        designerLocks().releaseLock(sessionId, entity, proxy());

    }

    /**
     * Performs the lock operation on the server. Entity specifies the entity to lock on the backend.
     * @param entity The entity data to retrieve
     * @param operation The operation for which to lock - see LOCK_OP_ constants
     * @throws FormException Thrown if a problem occurs.
     */
    private void takeOutLock_ (Entity entity, int operation) throws FormException {
        // look up the enity and operation
        SvrEntityType entityType = SvrEntityTypes.lookup(entity.getEntityType());

        // work out the function to authorise against - do nothing with LOCK_OP_NONE
        String function = null;
        if (operation == LOCK_OP_CREATE || operation == LOCK_OP_DELETE)
            function = "Create";
        else if (operation == LOCK_OP_EDIT)
            function = "Write";

        // if there is an operation to authorise against
        if (function != null)
            entityType.authorise(proxy(), getSubject(), entity, null, function);

        // get any implied entities
        Entity[] childEntities = entityType.getImpliedLockEntities(proxy(), entity, operation);

        // lock this class and then the implied entities
        String user = parms.getDesignerUserCache().getUserId(sessionId);
        designerLocks().aquireLock(sessionId, entity, entity, user, proxy());
        if (childEntities != null)
            for (int i = 0; i < childEntities.length; i++) {
                designerLocks().aquireLock(sessionId, childEntities[i], entity, user, proxy());
            }

    }

    /**
     * Performs the lock removal operation on the server. Entity specifies the entity to release on the backend.
     * @param entity The entity data to retrieve
     * @throws FormException Thrown if a problem occurs.
     */
    private void releaseLock_ (Entity entity, String sessionId) throws FormException {
        // ask for the lock removing
        designerLocks().releaseLock(sessionId, entity, proxy());
    }

    /**
     * Performs the authorise operation on the server. Entity specifies the entity to authorise on
     * the backend.
     * @param entity The entity data to retrieve
     * @param function The function to authorise for
     * @throws FormException Thrown if a problem occurs.
     */
    private void authorise_ (Entity entity, Entity parent, String function) throws FormSecurityException, PersistenceException {
        SvrEntityType entityType = SvrEntityTypes.lookup(entity.getEntityType());
        entityType.authorise(proxy(), getSubject(), entity, parent, function);
    }

    /**
     * Performs the find usages operation on the server. Entity specifies the entity to find usages for on
     * the backend.
     * @param entityType The entity type of the entity
     * @param entity The entity data to retrieve
     * @throws FormException Thrown if a problem occurs.
     * @return An array of Entities that reference this entity in some way.
     */
    private Entity[] findUsages_ (SvrEntityType entityType, Entity entity) throws FormException {
        return entityType.findUsages(entity, parms.getProxy());
    }

    private EntityStats getEntityStats_ (Entity entity) throws FormException {
        return EntityStatsRepository.loadEntityStatsFromRepository(parms.getProxy(), entity);
    }

}
