package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.process.ProcessNode;
import com.evvalio.ufs.workflow.server.process.WorkflowProcess;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * A node enactment for a business process node
 * @see Job
 */
public class ProcessNodeEnactment extends NodeEnactment {
    
    /**
     * Constructor
     * to create a new one
     */
    public ProcessNodeEnactment(WorkStream stream, ProcessNode node, IUFSServletContextProxy proxy) throws PersistenceException, SQLException {
        super(stream, node);
        // Sub-process name and bound version are set before save() so the new row stores them. The
        // optimised descriptor later reads them from these fields.
        _subJobProcessName = node.getSubProcessName();
        _subJobProcessVersion = node.getBoundSubProcessVersionNumber();
        _state = State.Active; // start in an active state
        // Creating an enactment writes its row at once. The load constructor below never saves.
        this.save(proxy);
    }
    
    /**
     * Constructor
     *
     * to load from a database
     */
    public ProcessNodeEnactment(String processName, Integer processVersion, Integer jobSequence, Integer nodeSequence, ResultSet rs, Connection con) throws PersistenceException, SQLException {
        super(processName, processVersion, jobSequence, nodeSequence, rs, con);
    }
    

    
    /**
     * Execute the node by opening a sub-job of the sub-process, passing the
     * mapped process attributes as input parameters
     * @param stepMode controls whether or not to enter step mode
     * @param caller is an arbitrary string identifying the caller. This
     *        can by used by custom code in interceptors.
     *
     * @param proxy the distributed runtime context
     *
     * @throws SQLException if there is a database error
     * @throws ProcessAttributeException if a mapped process attribute
     *         cannot be found
     */
    public void doit(boolean stepMode, String reason, String caller, IUFSServletContextProxy proxy) throws SQLException, PersistenceException, SetupPropertiesException, ProcessAttributeException, InvalidAssignmentException, InvalidStateTransitionException, ProcessStructureException, ResourceManagementException, EnactmentInitialisationException  {
        Audit.NodeExecuting(this, reason, caller, proxy);
        loadAssociates(proxy);
        String subProcessName = ((ProcessNode)_node).getSubProcessName();
        int subProcessVersion = ((ProcessNode)_node).getBoundSubProcessVersionNumber();
        // The process is found by name only. The bound version is passed separately to openJob, so
        // the sub-job runs that version and not a newer one.
        WorkflowProcess subProcess = new WorkflowProcess(subProcessName, proxy);
        Map inParamsMap = ((ProcessNode)_node).getInParamsMap();
        Hashtable inParams = new Hashtable();
        // A null or empty map gives the sub-job no mapped parameters. It may still get the
        // designer user entry.
        if (inParamsMap != null && inParamsMap.size() > 0) {
            Iterator iterator = inParamsMap.keySet().iterator();
            while (iterator.hasNext()) {
                String name = (String)iterator.next();
                // Each key is a parameter name of the sub-process, and each value names an
                // attribute of this job.
                String attributeName = (String)inParamsMap.get(name);
                // Scalar attributes are checked first, so a name that is both scalar and table is
                // passed as its scalar value. A null scalar value is skipped, because Hashtable
                // rejects null values.
                if (_stream.getJob().hasProcessAttribute(attributeName)) {
                    String processAttributeValue = _stream.getJob().getProcessAttributeValue(attributeName);
                    if (processAttributeValue != null) {
                        inParams.put(name, processAttributeValue);
                    }
                } else if (_stream.getJob().hasProcessTableAttribute(attributeName)) {
                    // The table attribute is passed as its runtime wrapper object, not as a copied
                    // value.
                    RuntimeTableFieldWrapper wrapper = _stream.getJob().getUserState().getRuntimeWrapper().getTableFieldWrapper(attributeName);
                    if (wrapper != null) {
                        try {
                            inParams.put(name, wrapper);
                        } catch (Exception e) {
                            throw new ProcessAttributeException("Failed to clone process table attribute: " + attributeName, e);
                        }
                    }
                } else {
                    // One unknown attribute aborts the whole call before the sub-job is opened.
                    // Nothing is saved and the collected parameters are dropped.
                    throw new ProcessAttributeException("Process attribute not found: " + attributeName);
                }
            }
        }
        String designerSessionId = _stream.getJob().getDesignerUserId();
        if (designerSessionId != null) {
            // This is added after the mapped parameters, so it overwrites a mapped parameter with
            // the same name.
            inParams.put("ebase_designer_user", designerSessionId);
        }
        // This job's process name, version, job sequence and node sequence are passed to the
        // sub-job as its parent.
        Job subJob = subProcess.openJob(proxy, subProcessVersion, _stream.getJob().getOpener(), _processName, _processVersion, _jobSequence, _sequence, inParams, stepMode, reason, caller);
        // Recorded and persisted so the descriptors can report which sub-job this node opened.
        _subJobSequence = subJob.getSequence();
        this.update(proxy);
    }
    
    /**
     * Call to indicate the processing on the node node has been
     * completed.
     *
     * @param stepMode controls whether or not to enter step mode
     * @param caller is an arbitrary string identifying the caller. This
     *        can by used by custom code in interceptors.
     *
     * @param proxy the distributed runtime context
     */
    public void doneIt(boolean stepMode, String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException, SQLException, SetupPropertiesException, ProcessAttributeException, InvalidAssignmentException, InvalidStateTransitionException, ResourceManagementException, ProcessStructureException, EnactmentInitialisationException {
        // complete() throws if the current state cannot complete, and then nothing is updated or
        // advanced. The state is saved before the job is told to move on.
        _state = _state.complete();
        this.update(proxy);
        _stream.getJob().doneIt(this, stepMode, reason, caller, proxy);
    }
    
    
    /**
     * Cancelling the job also cancels the sub-job opened by this node, if any
     */
    public void cancelJob(Job job, IUFSServletContextProxy proxy) throws PersistenceException, SQLException, InvalidStateTransitionException {
        // The base cancellation runs first. A null sub-job means doit never reached openJob.
        super.cancelJob(job, proxy);
        
        Job subjob = job.getSubJob(proxy, this);
        if (subjob != null) {
            subjob.cancel(proxy);
        }
    }
    
    public NodeEnactmentDescriptorImpl getEnactmentDescriptor(IUFSServletContextProxy proxy, String language) throws SQLException, PersistenceException, WorkflowManagementException {
        return new ProcessNodeEnactmentDescriptorImpl(this, proxy, language);
    }
    
    public NodeEnactmentDescriptorImpl getOptimisedEnactmentDescriptor(String descriptionText) {
        // descriptionText is not used for process nodes.
        return new ProcessNodeEnactmentDescriptorImpl(_processName, _processVersion, _jobSequence, _sequence, _node.getName(), _subJobProcessName, _subJobProcessVersion, _subJobSequence, _state);
    }
    /*
     * Identifier for this descriptor class type.
     */
    public String getDescriptorIdentifier() {
        // Identifier combining the process node type tag with process, version, job and node
        // sequence.
        return NodeEnactmentDescriptorImpl.BuildDescriptorString(ProcessNodeEnactmentDescriptorImpl.TYPE, _processName, _processVersion, _jobSequence, _sequence);
    }
}
