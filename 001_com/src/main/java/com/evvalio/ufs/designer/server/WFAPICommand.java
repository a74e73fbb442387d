/*
 * Carries designer requests to act on workflow process enactments over to the WorkflowManagement
 * API. Each command key in the parameters names the operation, and its value is the enactment
 * description; WF_PARAM_REASON, plus WF_PARAM_RESOURCE or WF_PARAM_PRIORITY for some commands,
 * supply the extra arguments. Each branch obtains the API, requires a signed-on user id as the
 * caller, and then makes the call. Success returns null, and any exception from those steps is
 * returned as an ExceptionWrapper rather than thrown, so the client must inspect the returned
 * object.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.external.WorkflowManager;

/**
 * These commands are sent to the server by the designer when the user requests that we take some
 * action on a process enactment. Client requests are sent to the server, and the actions are issued via the WorkflowManagement
 * API (which is running on the server).
 *
 */
public class WFAPICommand extends ClientCommand {

    public WFAPICommand( String user ) {
        super( user );
    }

    public Object execute() throws FormException {
        // Keys are tested in a fixed order and only the first one present runs; every branch
        // follows the same steps of fetching the API, resolving the caller, calling, and wrapping
        // any failure.
        if ( parameters.containsKey("WF_COMMAND_PAUSE") ) {
            // Pause some enactments
            String enactmentDesc = (String) parameters.get("WF_COMMAND_PAUSE");
            // The reason is null when the client sends none and is passed through unchecked.
            String reason = (String) parameters.get("WF_PARAM_REASON");
            try {
                WorkflowManagement api = getAPI(parms.getProxy());
                // Runs after getAPI and inside the try, so a missing user id arrives in the catch
                // below and is returned wrapped rather than thrown.
                String caller = this.getAndCheckUserId(true);
                api.pause(enactmentDesc, reason, caller);
            } catch (Exception e) {
                // Every exception here, including the FormException from the user-id check or a
                // failure initialising the manager, becomes the return value, so these branches
                // never throw even though execute declares FormException.
                ExceptionWrapper wrapper = new ExceptionWrapper(e,true);
                return wrapper;
            }
            return null;
        } else if ( parameters.containsKey("WF_COMMAND_UNPAUSE") ) {
            // Unpause some enactments
            String enactmentDesc = (String) parameters.get("WF_COMMAND_UNPAUSE");
            String reason = (String) parameters.get("WF_PARAM_REASON");
            try {
                WorkflowManagement api = getAPI(parms.getProxy());
                String caller = this.getAndCheckUserId(true);
                api.unpause(enactmentDesc, reason, caller);
            } catch (Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e,true);
                return wrapper;
            }
            return null;
        } else if ( parameters.containsKey("WF_COMMAND_CANCEL") ) {
            // Cancel some enactments
            String enactmentDesc = (String) parameters.get("WF_COMMAND_CANCEL");
            String reason = (String) parameters.get("WF_PARAM_REASON");
            try {
                WorkflowManagement api = getAPI(parms.getProxy());
                String caller = this.getAndCheckUserId(true);
                api.cancel(enactmentDesc, reason, caller);
            } catch (Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e,true);
                return wrapper;
            }
            return null;
        } else if ( parameters.containsKey("WF_COMMAND_REEXECUTE") ) {
            // Reexecute some activities
            String enactmentDesc = (String) parameters.get("WF_COMMAND_REEXECUTE");
            String reason = (String) parameters.get("WF_PARAM_REASON");
            try {
                WorkflowManagement api = getAPI(parms.getProxy());
                String caller = this.getAndCheckUserId(true);
                api.reexecute(enactmentDesc, reason, caller);
            } catch (Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e,true);
                return wrapper;
            }
            return null;
        } else if ( parameters.containsKey("WF_COMMAND_SKIP") ) {
            // Skip some activities
            String enactmentDesc = (String) parameters.get("WF_COMMAND_SKIP");
            String reason = (String) parameters.get("WF_PARAM_REASON");
            try {
                WorkflowManagement api = getAPI(parms.getProxy());
                String caller = this.getAndCheckUserId(true);
                // The skip command is carried out by forceCompletion on the enactment description.
                api.forceCompletion(enactmentDesc, reason, caller);
            } catch (Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e,true);
                return wrapper;
            }
            return null;
        } else if ( parameters.containsKey("WF_COMMAND_UNASSIGN") ) {
            // Unassign some activities
            String enactmentDesc = (String) parameters.get("WF_COMMAND_UNASSIGN");
            String reason = (String) parameters.get("WF_PARAM_REASON");
            try {
                WorkflowManagement api = getAPI(parms.getProxy());
                String caller = this.getAndCheckUserId(true);
                api.unassign(enactmentDesc, reason, caller);
            } catch (Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e,true);
                return wrapper;
            }
            return null;
        } else if ( parameters.containsKey("WF_COMMAND_ASSIGN") ) {
            // Assign some activities
            String enactmentDesc = (String) parameters.get("WF_COMMAND_ASSIGN");
            String reason = (String) parameters.get("WF_PARAM_REASON");
            // Names the actor the activities go to; it is null if the client omitted
            // WF_PARAM_RESOURCE.
            String actorId = (String) parameters.get("WF_PARAM_RESOURCE");
            try {
                WorkflowManagement api = getAPI(parms.getProxy());
                String caller = this.getAndCheckUserId(true);
                // Passes false as the third argument; the force variant below calls the separate
                // forceAssign method instead.
                api.assign(enactmentDesc, actorId, false, reason, caller);
            } catch (Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e,true);
                return wrapper;
            }
            return null;
        } else if ( parameters.containsKey("WF_COMMAND_FORCE_ASSIGN") ) {
            // Force assign some activities
            String enactmentDesc = (String) parameters.get("WF_COMMAND_FORCE_ASSIGN");
            String reason = (String) parameters.get("WF_PARAM_REASON");
            String actorId = (String) parameters.get("WF_PARAM_RESOURCE");
            try {
                WorkflowManagement api = getAPI(parms.getProxy());
                String caller = this.getAndCheckUserId(true);
                api.forceAssign(enactmentDesc, actorId, reason, caller);
            } catch (Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e,true);
                return wrapper;
            }
            return null;
        } else if ( parameters.containsKey("WF_COMMAND_SET_PRIORITY") ) {
            // Set the priority of some enactments
            String enactmentDesc = (String) parameters.get("WF_COMMAND_SET_PRIORITY");
            String reason = (String) parameters.get("WF_PARAM_REASON");
            // The priority must arrive as an Integer: any other type fails this cast outside the
            // try and propagates, while a missing value makes intValue throw inside the try and
            // comes back wrapped.
            Integer priority = (Integer) parameters.get("WF_PARAM_PRIORITY");
            try {
                WorkflowManagement api = getAPI(parms.getProxy());
                String caller = this.getAndCheckUserId(true);
                api.setPriority(enactmentDesc, priority.intValue(), reason, caller);
            } catch (Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e,true);
                return wrapper;
            }
            return null;
        }
        // An unrecognized request also returns null, the same value a successful command returns.
        return null;
    }

    /**
     * An empty id counts the same as a null one; with failIfNoUserId false the missing id would be
     * returned as is, though every call here passes true.
     */
    private String getAndCheckUserId(boolean failIfNoUserId) throws FormException {
        String userId = SecurityUtil.getUserId();
        if (userId == null || userId.length() == 0) {
            if (failIfNoUserId) {
                throw new FormException("Error: user signon is required to issue workflow command");
            }
        }
        return userId;
    }

    /**
     * Tries the existing WorkflowManager instance first, and only when Instance throws
     * WorkflowManagementException does it initialise the manager from the proxy and ask again; a
     * failure in Initialise or in the second Instance call propagates to the caller's catch.
     */
    private WorkflowManagement getAPI(IUFSServletContextProxy proxy) throws SetupPropertiesException, WorkflowManagementException {

        try {
            return WorkflowManager.Instance();
        } catch (WorkflowManagementException e) {

            // Initialisation happens lazily here, on the first command that finds no instance.
            WorkflowManager.Initialise(proxy);

            return WorkflowManager.Instance();
        }
    }

}
