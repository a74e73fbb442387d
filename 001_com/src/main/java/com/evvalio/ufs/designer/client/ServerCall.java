/*
 * Gives the designer client one static method per server request. Each method builds a command
 * object stamped with the session id held by the ServerCommander singleton. It then either adds
 * named parameters or calls a command-specific setter, and sends the command over HTTP through
 * that singleton, so ServerCommander.init must have succeeded first. Methods that use callServer
 * never throw: a failure is already shown or printed by the commander and comes back as null,
 * which most callers map to a default such as false, zero or an empty array. Methods that use
 * callServer2 pass the ServerRequestException on to their own callers instead.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.Tree;
import com.evvalio.ufs.designer.server.BusinessViewCommand;
import com.evvalio.ufs.designer.server.ComponentCommand;
import com.evvalio.ufs.designer.server.CreateCommand;
import com.evvalio.ufs.designer.server.CustomSourceCommand;
import com.evvalio.ufs.designer.server.DesignerLock;
import com.evvalio.ufs.designer.server.EntityCommand;
import com.evvalio.ufs.designer.server.ExportCommand;
import com.evvalio.ufs.designer.server.FormCommand;
import com.evvalio.ufs.designer.server.FunctionCommand;
import com.evvalio.ufs.designer.server.Lock;
import com.evvalio.ufs.designer.server.LockCommand;
import com.evvalio.ufs.designer.server.ProjectCommand;
import com.evvalio.ufs.designer.server.ScriptCommand;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.designer.server.SourceCommand;
import com.evvalio.ufs.designer.server.SysConfigCommand;
import com.evvalio.ufs.designer.server.WFActivityCommand;
import com.evvalio.ufs.designer.server.WFProcessCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityStats;
import com.evvalio.ufs.designer.server.entities.EntityTreeCommand;
import com.evvalio.ufs.designer.server.entities.ProjectEntity;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.Project;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.licence.RuntimeLicenceInfo;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.validation.ActionScript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ServerCall {

    /**
     * Signs off the given session.
     * @param sessionId String
     * @throws ServerRequestException
     */
    public static void signOff(String sessionId) throws ServerRequestException {
        // The command carries the session id passed in, not the commander's current one, so the
        // caller decides which session is signed off.
        SecurityCommand command = new SecurityCommand(sessionId);
        // The value is an empty string and the key names the request, a pattern repeated by the
        // other flag-style parameters below.
        command.addParameter("SIGNOFF", new String(""));
        ServerCommander.Instance().callServer2(command);
    }
	
	public static Tree getEntityTree(boolean inclueSystemEntities)  throws ServerRequestException {
		EntityTreeCommand command = new EntityTreeCommand(ServerCommander.Instance().getSessionId());
		command.addParameter("TREE", new String(""));
		// System entities are requested by adding this key rather than by sending a boolean, so
		// when the flag is false the key is simply absent.
		if (inclueSystemEntities)
		  command.addParameter("INC_SYSTEM_ENTITIES", new String(""));
		return (Tree)ServerCommander.Instance().callServer2(command);
	}
        

    public static String getSystemConfiguration() {
        SysConfigCommand command = new SysConfigCommand(ServerCommander.Instance().getSessionId());
        // Returns null when the call fails, since callServer has already reported the error and
        // swallowed the exception.
        return (String) ServerCommander.Instance().callServer(command);
    }

    public static String[] getFunctionNames() {
        FunctionCommand clientCommand = new FunctionCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("LIST_FUNCTION_NAMES", new String(""));
        java.util.Vector vect = (java.util.Vector) ServerCommander.Instance().callServer(clientCommand);
        // A failed call gives null, which becomes an empty array so callers can iterate without
        // their own null check.
        return vect == null ? new String[0] : (String[]) vect.toArray(new String[0]);
    }

    /**
     * Returns the business view sources of the given business view ID
     * @param businessViewId the business view id
     * @return com.evvalio.ufs.mapping.BusinessViewSource[] array of business view sources or an empty array on error.
     */
    public static BusinessViewSource[] getBusinessViewSources(String businessViewId) {
        BusinessViewCommand clientCommand = new
                BusinessViewCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("BROWSE", businessViewId);
        BusinessView view = (BusinessView) ServerCommander.Instance().callServer(clientCommand);
        // A null view means the call failed and the error was already shown, so an empty array is
        // returned. Otherwise the view's Vector of sources is copied into a typed array.
        if (view != null) {
            Vector sources = view.getBusinessViewSources();
            return (BusinessViewSource[]) sources.toArray(new BusinessViewSource[0]);
        }
        else {
            return new BusinessViewSource[0];
        }
    }

    /**
     * Returns a specified source object. The source may opened in read-only mode or with its
     * field definitions.
     * @throws ServerRequestException
     */
    public static Source getSourceFromServer(String sourceName, boolean withFields, boolean readOnly) throws
            ServerRequestException {
        SourceCommand clientCommand = new SourceCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("OPEN", sourceName);
        // The field flag is sent only when fields are wanted, while read-only mode is set on the
        // command itself rather than passed as a parameter.
        if (withFields)
            clientCommand.addParameter("SF", Boolean.TRUE);
        clientCommand.setReadOnly(readOnly);
        return (Source) ServerCommander.Instance().callServer2(clientCommand);
    }

    public static StandaloneUFSComponent getComponent(String projectId, String componentId) throws
            ServerRequestException {
        // The entity key is derived from the project and component ids, then the component is
        // fetched through the generic read-only entity retrieval and cast.
        Entity entity = StandaloneUFSComponent.getEntity(projectId, componentId);
        return (StandaloneUFSComponent) retrieveEntity_readOnly(entity);
    }

    /**
     * Gets a project from the server or null if error.
     */
    public static Project getProjectFromServer(String projectId) {
        ProjectCommand clientCommand = new ProjectCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("OPEN", projectId);
        // Returns null on failure, because callServer reports the exception and does not rethrow
        // it.
        return (Project) ServerCommander.Instance().callServer(clientCommand);
    }

    public static boolean authoriseCreateElement(String authorisationName, String authorisationType) {
        CreateCommand clientCommand = new CreateCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("CREATE", authorisationName);
        clientCommand.addParameter("TYPE", authorisationType);
        Object response = ServerCommander.Instance().callServer(clientCommand);
        // Any non-null reply counts as permission, and a failed call gives null and so false.
        return response != null;
    }

    public static DesignerLock[] getDesignerLocks() throws ServerRequestException {
        EntityCommand clientCommand = new EntityCommand(ServerCommander.Instance().getSessionId());
        // The request kind is chosen by a method on the command rather than by a named parameter,
        // as with the other EntityCommand and LockCommand calls below.
        clientCommand.getDesingerLocks();
        return (DesignerLock[]) ServerCommander.Instance().callServer2(clientCommand);
    }

    public static DesignerLock[] releaseLock(String sessionId, Entity entity) throws ServerRequestException {
        // The command is sent under the current session, while the sessionId argument is handed to
        // the command along with the entity; the server's reply is returned cast to a DesignerLock
        // array.
        EntityCommand clientCommand = new EntityCommand(ServerCommander.Instance().getSessionId());
        clientCommand.releaseLock(sessionId, entity);
        return (DesignerLock[]) ServerCommander.Instance().callServer2(clientCommand);
    }

    public static Lock[] getRuntimeLocks() throws ServerRequestException {
        LockCommand clientCommand = new LockCommand(ServerCommander.Instance().getSessionId());
        clientCommand.getRuntimeLocks();
        return (Lock[]) ServerCommander.Instance().callServer2(clientCommand);
    }

    public static void releaseRuntimeLock(String lockId, String lockType) throws ServerRequestException {
        LockCommand lockCommand = new LockCommand(ServerCommander.Instance().getSessionId());
        // Both the lock id and its type are passed to the command to select the runtime lock to
        // remove.
        lockCommand.removeRuntimeLock(lockId, lockType);
        ServerCommander.Instance().callServer2(lockCommand);
    }

    public static ActionScript getActionScriptFromProjectOrGlobal(ProjectEntity entity, int readOnly) throws
            ServerRequestException {
        ScriptCommand clientCommand = new ScriptCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("OPEN_FROM_PROJECT_OR_GLOBAL", entity);
        // The read-only mode is boxed into an Integer because command parameters are passed as
        // objects.
        clientCommand.addParameter("READ_ONLY", new Integer(readOnly));
        return (ActionScript) ServerCommander.Instance().callServer2(clientCommand);
    }

    public static HashMap getLibraryFormsImageMap() {
        ProjectCommand clientCommand = new ProjectCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("GET_LIBRARY_FORMS_IMAGE_MAP", "");
        // Returns null if the call fails.
        return (HashMap) ServerCommander.Instance().callServer(clientCommand);
    }

    public static String serverValidateClassName(String className) {
        CustomSourceCommand cmd = new CustomSourceCommand(ServerCommander.Instance().getSessionId());
        cmd.addParameter("CLASS_EXISTS", className);
        // The server's reply is returned as a String, or null when the call fails.
        return (String) ServerCommander.Instance().callServer(cmd);
    }

    public static boolean saveProject(Project project) {
        ProjectCommand clientCommand = new ProjectCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("SAVE", project);
        Boolean result = (Boolean) ServerCommander.Instance().callServer(clientCommand);
        // A null reply from a failed call is treated as not saved.
        return result == null ? false : result.booleanValue();
    }

    public static boolean updateProject(Project project) {
        ProjectCommand clientCommand = new ProjectCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("UPDATE", project);
        Boolean result = (Boolean) ServerCommander.Instance().callServer(clientCommand);
        // As with saveProject, a failed call reads as false.
        return result == null ? false : result.booleanValue();
    }

    public static boolean isProjectReadOnly(String projectId) {
        ProjectCommand clientCommand = new ProjectCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("QUERY_READONLY", projectId);
        Boolean result = (Boolean) ServerCommander.Instance().callServer(clientCommand);
        // Defaults the other way from the neighbouring checks: a failed call gives null, so this
        // returns true and the project is treated as read-only.
        return result == null ? true : result.booleanValue();
    }

    public static boolean reinstateDeletedProcess(String processName, boolean clearExperimental) {
        WFProcessCommand clientCommand = new WFProcessCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("COMMAND_REINSTATE_DELETED", processName);
        // The boolean is boxed into a Boolean parameter value.
        clientCommand.addParameter("PARAM_CLEAR_LATEST",
                clearExperimental ? Boolean.TRUE : Boolean.FALSE);
        ServerCommander.Instance().callServer(clientCommand);
        // Returns true whatever the server replies, so a failed call shows up only through the
        // error callServer has already reported.
        return true;
    }

    public static boolean isWFProcessDeleted(String processName) {
        WFProcessCommand clientCommand = new WFProcessCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("COMMAND_IS_DELETED", processName);
        Boolean result = (Boolean) ServerCommander.Instance().callServer(clientCommand);
        return result == null ? false : result.booleanValue();
    }

    public static void reinstateDeletedInterativeActivity(String activityId, boolean clearExperimental) {
        // The activity kind is passed to the constructor and repeated by PARAM_IS_INTERACTIVE
        // below. The system-activity methods mirror this with the system kind and FALSE.
        WFActivityCommand clientCommand = new WFActivityCommand(ServerCommander.Instance().getSessionId(),
                "WF_INTERACTIVE_ACTIVITY");
        clientCommand.addParameter("COMMAND_REINSTATE_DELETED", activityId);
        clientCommand.addParameter("PARAM_CLEAR_LATEST",
                clearExperimental ? Boolean.TRUE : Boolean.FALSE);
        clientCommand.addParameter("PARAM_IS_INTERACTIVE", Boolean.TRUE);
        ServerCommander.Instance().callServer(clientCommand);
    }

    public static boolean isWFInteractiveActivityDeleted(String activityName) {
        WFActivityCommand clientCommand = new WFActivityCommand(ServerCommander.Instance().getSessionId(),
                "WF_INTERACTIVE_ACTIVITY");
        clientCommand.addParameter("COMMAND_IS_DELETED", activityName);
        Boolean result = (Boolean) ServerCommander.Instance().callServer(clientCommand);
        // Null from a failed call reads as not deleted, the same default as the process and
        // system-activity checks.
        return result == null ? false : result.booleanValue();
    }

    public static void reinstateDeletedSystemActivity(String activityId, boolean clearExperimental) {
        WFActivityCommand clientCommand = new WFActivityCommand(ServerCommander.Instance().getSessionId(),
                "WF_SYSTEM_ACTIVITY");
        clientCommand.addParameter("COMMAND_REINSTATE_DELETED", activityId);
        clientCommand.addParameter("PARAM_CLEAR_LATEST",
                clearExperimental ? Boolean.TRUE : Boolean.FALSE);
        clientCommand.addParameter("PARAM_IS_INTERACTIVE", Boolean.FALSE);
        ServerCommander.Instance().callServer(clientCommand);
    }

    public static boolean isWFSystemActivityDeleted(String activityName) {
        WFActivityCommand clientCommand = new WFActivityCommand(ServerCommander.Instance().getSessionId(),
                "WF_SYSTEM_ACTIVITY");
        clientCommand.addParameter("COMMAND_IS_DELETED", activityName);
        Boolean result = (Boolean) ServerCommander.Instance().callServer(clientCommand);
        return result == null ? false : result.booleanValue();
    }

    public static boolean checkExtendedExportIsEnabled() {
        ExportCommand command = new ExportCommand(ServerCommander.Instance().getSessionId());
        command.addParameter("CHECK_ENABLED", "EXTENDED");
        Object o = ServerCommander.Instance().callServer(command);
        // Extended export counts as enabled only when the reply is non-null and true, so a failed
        // call gives false.
        return o != null && (Boolean) o;
    }

    public static void createEntity(Entity entity, Object[] args, UFSObject object, boolean overwrite) throws ServerRequestException {
        // Delegates to the full overload with no parent entity.
        createEntity(entity, null, args, object, overwrite);
    }

    public static void createEntity(Entity entity, Entity parent, Object[] args, UFSObject object, boolean overwrite) throws ServerRequestException {
        EntityCommand command = new EntityCommand(ServerCommander.Instance().getSessionId());
        // Creation stats are stamped on the object before it is placed in the command, so they
        // travel with it to the server.
        setCreatedEntityStats(object);
        command.create(entity, parent, args, object, overwrite);
        ServerCommander.Instance().callServer2(command);
    }

    private static void setCreatedEntityStats(UFSObject object) {
        // Only EntityObject instances carry stats, and any other UFSObject is sent unchanged. The
        // user id comes from the commander's client and is null when no client has been set.
        if (object instanceof EntityObject) {
            EntityStats stats = ((EntityObject) object).getEntityStats();
            stats.setCreateByUser(ServerCommander.Instance().getUserId());
            stats.setCreatedDate(DateFormat.getToday());
        }
    }

    public static UFSObject retrieveEntity(Entity entity) throws ServerRequestException {
        EntityCommand command = new EntityCommand(ServerCommander.Instance().getSessionId());
        // The three retrieve methods differ only in the EntityCommand mode they set: plain,
        // read-only or edit.
        command.retrieve(entity);
        return (UFSObject) ServerCommander.Instance().callServer2(command);
    }

    public static UFSObject retrieveEntity_readOnly(Entity entity) throws ServerRequestException {
        EntityCommand command = new EntityCommand(ServerCommander.Instance().getSessionId());
        command.retrieve_readOnly(entity);
        return (UFSObject) ServerCommander.Instance().callServer2(command);
    }

    public static UFSObject retrieveEntity_edit(Entity entity) throws ServerRequestException {
        EntityCommand command = new EntityCommand(ServerCommander.Instance().getSessionId());
        command.retrieve_edit(entity);
        return (UFSObject) ServerCommander.Instance().callServer2(command);
    }

    public static void editEntity(Entity entity) throws ServerRequestException {
        // Editing here only sends an edit-lock request for the entity; nothing is retrieved.
        lockEntity(entity, EntityCommand.LOCK_OP_EDIT);
    }

    public static void updateEntity(Entity entity, Object[] args, UFSObject object) throws ServerRequestException {
        EntityCommand command = new EntityCommand(ServerCommander.Instance().getSessionId());
        command.update(entity, args, object);
        ServerCommander.Instance().callServer2(command);
    }

    public static void deleteEntity(Entity entity) throws ServerRequestException {
        EntityCommand command = new EntityCommand(ServerCommander.Instance().getSessionId());
        command.delete(entity);
        ServerCommander.Instance().callServer2(command);
    }

    public static void changeEntity(Entity oldEntity, Entity newEntity) throws ServerRequestException {
        // Delegates with a null destination parent.
        changeEntity(oldEntity, newEntity, null);
    }

    public static void changeEntity(Entity entity, Entity destinationEntity, Entity destinationParent) throws ServerRequestException {
        EntityCommand command = new EntityCommand(ServerCommander.Instance().getSessionId());
        command.changeEntity(entity, destinationEntity, destinationParent);
        ServerCommander.Instance().callServer2(command);
    }

    public static void authoriseEntity(Entity entity, String authType) throws ServerRequestException {
        EntityCommand command = new EntityCommand(ServerCommander.Instance().getSessionId());
        command.authorise(entity, authType);
        ServerCommander.Instance().callServer2(command);
    }

    public static void lockEntity(Entity entity, int operation) throws ServerRequestException {
        EntityCommand command = new EntityCommand(ServerCommander.Instance().getSessionId());
        command.lock(entity, operation);
        ServerCommander.Instance().callServer2(command);
    }

    public static void releaseLock(Entity entity) throws ServerRequestException {
        EntityCommand command = new EntityCommand(ServerCommander.Instance().getSessionId());
        // Releases the lock under the current session, unlike the overload that also takes a
        // session id.
        command.releaseLock(entity);
        ServerCommander.Instance().callServer2(command);
    }

    public static Entity[] findUsages(Entity entity) throws ServerRequestException {
        EntityCommand command = new EntityCommand(ServerCommander.Instance().getSessionId());
        command.findUsages(entity);
        // Returns the server's reply cast to an Entity array, and throws on failure.
        return (Entity[]) ServerCommander.Instance().callServer2(command);
    }

    public static void moveForm(String formId, String newProject) throws ServerRequestException {
        FormCommand command = new FormCommand(ServerCommander.Instance().getSessionId());
        // The form id and the target project go as two separate parameters of one command.
        command.addParameter("MOVE_PROJECT", formId);
        command.addParameter("PROJECT", newProject);
        ServerCommander.Instance().callServer2(command);
    }
 

	/**
	 * The list is returned raw and is null on failure.
	 */
	public static ArrayList getRuntimeUserInfoFromServer() {
		SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("GET_RUNTIME_INFO", new String(""));
		return (ArrayList)ServerCommander.Instance().callServer(clientCommand);
	}
	
	public static RuntimeLicenceInfo getRuntimeLicenceInfoFromServer() {
		SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("GET_RUNTIME_LICENCE_INFO", new String(""));
		// Null on failure.
		return (RuntimeLicenceInfo)ServerCommander.Instance().callServer(clientCommand);
	}


    public static ArrayList getDesignerUserInfoFromServer() {
        SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("GET_DESIGNER_INFO", new String(""));
        return (ArrayList) ServerCommander.Instance().callServer(clientCommand);
    }

    /**
     * Synchronous call
     */
    public static int getRemoteComponentHolderCount(String componentId) {
        ComponentCommand clientCommand = new ComponentCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("GET_REMOTE_COMPONENT_HOLDER_COUNT", componentId);
        Integer count = (Integer) ServerCommander.Instance().callServer(clientCommand);
        // A failed call gives null, which is reported as zero holders.
        return count == null ? 0 : count.intValue();
    }


    public static EntityStats getEntityStats(Entity entity) {
        EntityCommand command = new EntityCommand(ServerCommander.Instance().getSessionId());
        command.getEntityStats(entity);
        // Unlike the other entity operations, this goes through callServer, so a failure is shown
        // to the user and null is returned instead of throwing.
        return (EntityStats) ServerCommander.Instance().callServer(command);
    }
}
