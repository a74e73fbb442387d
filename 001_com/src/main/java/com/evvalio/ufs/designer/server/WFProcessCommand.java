/*
 * Serves designer requests about workflow processes. execute checks the inherited parameters map
 * for command keys in a fixed order, acts only on the first key present, and returns either the
 * result or an ExceptionWrapper for a caught failure instead of throwing. Processes are loaded and
 * saved through the proxy's element factory, and process models can be completed for the designer
 * and bound to a job's enactments. getAssociatedItems expands selected processes into their
 * associated export items and merges them back into the selection set. GetLatestProcessVersion is
 * the calling side: it sends a COMMAND_GET_LATEST_VERSION request through ServerCommander and
 * unwraps the reply.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.designer.model.DesignerWorkflowProcess;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.server.enactment.JobDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;
import com.evvalio.ufs.workflow.server.process.ValidationResult;
import com.evvalio.ufs.workflow.server.process.WorkflowProcess;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WFProcessCommand extends ClientCommand {
    public WFProcessCommand(String user) {
        super(user);
    }
    
    /**
     * The value under each command key is that action's main argument, and PARAM_ keys carry the
     * extras. Branches without a return, such as COMMAND_REINSTATE_DELETED, and unmatched requests
     * yield null.
     */
    @SuppressWarnings("unchecked")
    public Object execute() throws FormException {                        
        if (parameters.containsKey("BROWSE")) {
            String processName = (String) parameters.get("BROWSE");
            try {
                DesignerWorkflowProcess dwp = parms.getProxy().getElementFactory().getDesignerWorkflowProcess(processName);
                // The process is completed against the proxy before it is returned. A
                // FormException from either the lookup or the completion comes back wrapped.
                dwp.completeForDesigner(parms.getProxy());
                return dwp;
            }
            catch (FormException fe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(fe, true);
                return wrapper;
            }
        }
        else if (parameters.containsKey("COMMAND_GET_SPECIFIC_VERSION")) {
            String processName = (String) parameters.get("COMMAND_GET_SPECIFIC_VERSION");
            Integer version = (Integer) parameters.get("PARAM_SPECIFIC_VERSION");
            JobDescriptorImpl jobDesc = (JobDescriptorImpl) parameters.get("PARAM_FOR_JOB_ID");
            try {
                // version.intValue() requires PARAM_SPECIFIC_VERSION to be present. Without it a
                // NullPointerException escapes, because it is not among the caught types.
                WFProcessModel processModel = new WFProcessModel(processName, version.intValue(), parms.getProxy());
                processModel.completeForDesigner(parms.getProxy());
                // The job descriptor is optional. When one is given, the model is bound to that
                // job after designer completion.
                if (jobDesc != null) {
                    processModel.representJob(jobDesc, parms.getProxy());
                }
                return processModel;
            }
            catch (FormException fe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(fe, true);
                return wrapper;
            } 
            catch (SQLException e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                return wrapper;
            }          
        } 
        else if (parameters.containsKey("COMMAND_UPDATE_NODE_STATES")) {
            WFProcessModel processModel = (WFProcessModel) parameters.get("COMMAND_UPDATE_NODE_STATES");
            WorkflowManagement.JobDescriptor jobDesc = (WorkflowManagement.JobDescriptor) parameters.get("PARAM_FOR_JOB_ID");
            try {
                // With a job descriptor, the model is bound to that job. Without one, enactments
                // are reloaded for the job the model already represents. Either way, the same
                // model instance is returned.
                if (jobDesc != null) {
                    processModel.representJob(jobDesc, parms.getProxy());
                }
                else {
                    processModel.populateEnactmentsForRepresentedJob(parms.getProxy());
                }
                return processModel;
            }
            catch (PersistenceException e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                return wrapper;
            } 
            catch (SQLException e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                return wrapper;
            }          
        }
        else if (parameters.containsKey("COMMAND_GET_IN_PARAMS")) {
            String processName = (String) parameters.get("COMMAND_GET_IN_PARAMS");
            try {
                DesignerWorkflowProcess process = parms.getProxy().getElementFactory().getDesignerWorkflowProcess(processName);
                // Only the latest version of the process is consulted; the name-to-type map comes
                // from its job context.
                ProcessVersion processVersion = (ProcessVersion) process.getWorkflowProcess().getLatest();
                return processVersion.getJobContext().getInParameterNamesAndTypes();
            }
            catch (PersistenceException pe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(pe, true);
                return wrapper;
            }
        }        
        else if (parameters.containsKey("COMMAND_GET_OUT_PARAMS")) {
            String processName = (String) parameters.get("COMMAND_GET_OUT_PARAMS");
            try {
                DesignerWorkflowProcess process = parms.getProxy().getElementFactory().getDesignerWorkflowProcess(processName);
                ProcessVersion processVersion = (ProcessVersion) process.getWorkflowProcess().getLatest();
                // Same as the IN branch, but reads the OUT parameter names and types.
                return processVersion.getJobContext().getOutParameterNamesAndTypes();
            }
            catch (PersistenceException pe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(pe, true);
                return wrapper;
            }
        }                    
        else if (parameters.containsKey("COMMAND_RELEASE")) {
            DesignerWorkflowProcess dwp = (DesignerWorkflowProcess) parameters.get("COMMAND_RELEASE");
            try {
                // Releases the process and returns the same instance that was passed in. Unlike
                // the activity release, no separate update call follows here.
                dwp.releaseAll("", false, parms.getProxy());
                return dwp;
            }
            catch (FormException fe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(fe, true);
                return wrapper;
            }
        }
        else if (parameters.containsKey("COMMAND_GET_UNRELEASED_ASSOCIATES")) {
            ProcessVersion processVersion = (ProcessVersion) parameters.get("COMMAND_GET_UNRELEASED_ASSOCIATES");
            try {
                return processVersion.getReleaseCandidates(parms.getProxy());
            }
            catch (FormException fe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(fe, true);
                return wrapper;
            }
        }
        else if (parameters.containsKey("COMMAND_VALIDATE")) {
            DesignerWorkflowProcess dwp = (DesignerWorkflowProcess) parameters.get("COMMAND_VALIDATE");
            // Only the presence of PARAM_AND_SAVE matters. The latest version must be a
            // WFProcessModel for the cast to succeed. The process is saved only when validation
            // succeeds, and the ValidationResult is returned either way, so a failed validation
            // with the save flag returns its result without writing anything.
            boolean saveIfSuccess = parameters.containsKey("PARAM_AND_SAVE");
            ValidationResult result = ((WFProcessModel)dwp.getLatest()).validate(parms.getProxy());
            if (result.isSuccess() && saveIfSuccess) {
                parms.getProxy().getElementFactory().updateDesignerWorkflowProcess(dwp);
            }
            return result;
        }
        else if (parameters.containsKey("COMMAND_REINSTATE_DELETED")) {
            String processName = (String) parameters.get("COMMAND_REINSTATE_DELETED");
            Boolean clearLatest = (Boolean) parameters.get("PARAM_CLEAR_LATEST");
            WFProcessModel replacementVersion = (WFProcessModel) parameters.get("PARAM_REPLACE_LATEST");
            // Reinstates first. A true PARAM_CLEAR_LATEST wins over a replacement version, and
            // each follow-up reloads the process and saves it with updateDesignerWorkflowProcess.
            // Nothing is returned here, so the caller receives null.
            parms.getProxy().getElementFactory().reinstateDesignerWorkflowProcess(processName);
            if (clearLatest != null && clearLatest) {
                DesignerWorkflowProcess dwp = parms.getProxy().getElementFactory().getDesignerWorkflowProcess(processName);
                dwp.clearLatestExperimentalVersion();
                parms.getProxy().getElementFactory().updateDesignerWorkflowProcess(dwp);
            }
            else if (replacementVersion != null) {
                DesignerWorkflowProcess dwp = parms.getProxy().getElementFactory().getDesignerWorkflowProcess(processName);
                dwp.replaceLatestExperimental(replacementVersion);
                parms.getProxy().getElementFactory().updateDesignerWorkflowProcess(dwp);                
            }
        }
        else if (parameters.containsKey("COMMAND_IS_DELETED")) {
            String name = (String) parameters.get("COMMAND_IS_DELETED");
            return new Boolean(DesignerWorkflowProcess.isProcessDeleted(name, parms.getProxy()));
        } 
        else if (parameters.containsKey("GET_ASSOCIATIONS")) {
            HashSet selections = (HashSet) parameters.get("GET_ASSOCIATIONS");
            Boolean exportForDevelopment = (Boolean) parameters.get("PARAM_EXPORT_FOR_DEVELOPMENT");
            // A missing export flag counts as false.
            return getAssociatedItems(selections, exportForDevelopment == null ? false:exportForDevelopment.booleanValue());
        }
        else if (parameters.containsKey("COMMAND_GET_LATEST_VERSION")) {
            String processName = (String) parameters.get("COMMAND_GET_LATEST_VERSION");
            try {
                // The designer process is held through its WorkflowProcess type, and only its
                // latest version number is returned, boxed.
                WorkflowProcess process = parms.getProxy().getElementFactory().getDesignerWorkflowProcess(processName);
                return new Integer(process.getLatest().getVersion());
            }
            catch (PersistenceException pe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(pe, true);
                return wrapper;
            }
        }                        
        else if (parameters.containsKey("COMMAND_GET_NODE_ENACTMENTS_BY_NODE_ID")) {
            JobDescriptorImpl jobDesc = (JobDescriptorImpl) parameters.get("COMMAND_GET_NODE_ENACTMENTS_BY_NODE_ID");
            Integer nodeIdInt = (Integer) parameters.get("PARAM_NODE_ID");
            try {
                // The process name, version and sequence come from the job descriptor under the
                // command key, and the node id is passed as an Integer object.
                return NodeEnactment.GetNodeEnactmentsByNodeId(jobDesc.getProcessName(), jobDesc.getProcessVersion(), jobDesc.getSequence(), nodeIdInt, parms.getProxy());
            }
            catch (PersistenceException pe) {
                ExceptionWrapper wrapper = new ExceptionWrapper(pe, true);
                return wrapper;
            }
        }
                
        return null;
    }

    /**
     * Expands each selection of type Processes. The item is stamped with the latest version's
     * creator and the process's formatted modified time, and its associated items are collected
     * with duplicates removed. Other selection types are left as they are. All collected items are
     * then reduced to one per element and added to the selections set, which is changed in place
     * and returned.
     */
    private HashSet getAssociatedItems(HashSet selections, boolean exportForDevelopment) throws PersistenceException {
        List items = new ArrayList();
        Iterator selectionIterator = selections.iterator();
        while (selectionIterator.hasNext()) {
            TransportSelectionItem item = (TransportSelectionItem) selectionIterator.next();
            if (item.type.equals("Processes")) {
                WorkflowProcess mainProcess = new WorkflowProcess(item.name, parms.getProxy());
                item.setUserLastModified(((ProcessVersion)mainProcess.getLatest()).getCreator());
                Calendar cal = Calendar.getInstance();
                cal.setTime(mainProcess.getModifiedTime());
                item.setDateModified(DateFormat.getFormattedDate(cal));
                List assocItems = mainProcess.getAssociatedItemsForExport(exportForDevelopment, parms.getProxy());
    
                // Make sure we don't have any duplicates in the associated items
                List done = new ArrayList();
                for(Iterator iterator = assocItems.iterator(); iterator.hasNext();)
                {
                    TransportSelectionItem assocItem = (TransportSelectionItem)iterator.next();
                    // Within one process, items are matched on type and name joined by a hyphen,
                    // and only the first occurrence stays. The trimmed list becomes the item's
                    // supporting items.
                    String uniqueId = assocItem.getType() + "-" + assocItem.getName();
                    
                    if(done.contains(uniqueId) == false)
                    {
                        done.add(uniqueId);
                    }
                    else
                    {
                        iterator.remove();
                    }
                }
                item.setSupportingItems(assocItems);
                items.addAll(assocItems);
            }
        }
        
        /**
         * Where the same element appears more than once, keep the earliest
         * known version of it.
         */
        Map uniques = new HashMap();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            TransportSelectionItem item = (TransportSelectionItem) iterator.next();
            String key = item.getType() + item.getName();
            TransportSelectionItem unique = (TransportSelectionItem) uniques.get(key);
            // Version -1 is treated as unknown: any item replaces it, but it never replaces a
            // known version. Example: versions 3, -1, 2 in that order leave 2, and versions -1, 5
            // leave 5.
            if (unique == null || unique.getVersion() == -1 ||
                (item.getVersion() < unique.getVersion() && item.getVersion() > -1)) {
                uniques.put(key, item);
            }
        }            

        // Items already in the set are kept. Whether an added item counts as a duplicate depends
        // on TransportSelectionItem's equals and hashCode, which HashSet uses.
        selections.addAll(uniques.values());
        return selections;
    }
    
    String getSecurityType() {
        // Every request of this command uses the same security type, whatever the command key.
        return "DESIGNER_WF_PROCESS";
    }

    /**
     * Special helper function to return the latest version of a subprocess called from within a designed process
     *
     * @param subProcessName String
     * @throws Exception
     * @return Integer
     */
    static public Integer GetLatestProcessVersion(String subProcessName) throws Exception
    {
        // The session id fills the constructor's user argument, and the request travels through
        // ServerCommander. A wrapped failure is rethrown as its carried exception, and any other
        // reply type yields null.
        WFProcessCommand clientCommand = new com.evvalio.ufs.designer.server.WFProcessCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("COMMAND_GET_LATEST_VERSION", subProcessName);
        Object result = ServerCommander.Instance().callServer(clientCommand);

        if (result instanceof Integer)
            return (Integer)result;
        else if (result instanceof ExceptionWrapper)
            throw ((ExceptionWrapper)result).exception;

        return null;
    }


}
