/*
 * Handles the Workflow Designer's test-stepper requests by checking the parameters map for one
 * command key after another, in a fixed order, so only the first key found is acted on. Each
 * branch rebuilds runtime objects from the identity in a descriptor: a Job from process name,
 * version and sequence, or a node enactment through GetNodeEnactmentInstance. Every call runs
 * through parms.getProxy(). Later commands name the job by the JobDescriptor that
 * COMMAND_OPEN_JOB_FOR_TEST returned. Most failures are not thrown but returned as an
 * ExceptionWrapper, so callers must check the type of the result.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.designer.client.workflow.framework.TestStepperTableData;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TableFieldStorageManager;
import com.evvalio.ufs.workflow.designer.model.DesignerWorkflowProcess;
import com.evvalio.ufs.workflow.resource.AssignmentHandler;
import com.evvalio.ufs.workflow.resource.AssignmentMode;
import com.evvalio.ufs.workflow.server.WorkItem;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.CallerRollbackRequestException;
import com.evvalio.ufs.workflow.server.enactment.EscalatorEnactment;
import com.evvalio.ufs.workflow.server.enactment.ExecutionDescriptor;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.JobDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.WorkQueue;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.process.JobContext;
import com.evvalio.ufs.workflow.server.process.ProcessTableAttribute;
import com.evvalio.ufs.workflow.server.process.WorkflowProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *         This command processes and responds to requests for runtime information
 *         while stepping through a test workflow with the Workflow Designer using
 *         the Workflow Test Stepper.
 */
public class WFTestCommand extends ClientCommand {

    /**
     * Returned by COMMAND_GET_NEXT only when the work queue is empty and no interactive task is
     * left open. It differs from the null that COMMAND_STEP_TEST returns when a step finds no
     * work.
     */
    public static final String END_OF_JOB_MARKER = "END_OF_JOB_MARKER";

    // Reason and caller recorded when the test command acts on the workflow.
    public static final String WF_TEST_COMMAND_REASON = "WF test command";
    /**
     * Every job, step, assignment and completion made by this command is recorded under this
     * caller name. The release done before a new test job is opened uses the same text.
     */
    protected static final String WF_TEST_COMMAND_CALLER = "WF test command caller";

    /**
     * The user is handed to ClientCommand, which supplies the parameters and parms used by
     * execute.
     */
    public WFTestCommand(String user) {
        super(user);
    }

    /**
     * Keys of parameters control behavior or provide parms:
     * - COMMAND_OPEN_JOB_FOR_TEST
     * - PROCESS_IN_PARAMS
     * - PARAM_JOB_OPENER
     * - PARAM_LANGUAGE
     * - COMMAND_STEP_TEST
     * - PARAM_LANGUAGE
     * - COMMAND_GET_PROCESS_ATTRIBUTES
     * - COMMAND_GET_PROCESS_TABLE_NAMES
     * - COMMAND_GET_PROCESS_TABLE_ATTRIBUTE
     * - PARAM_PROCESS_TABLE_NAME
     * - COMMAND_CANCEL_JOB
     * - COMMAND_GET_EXTANT_ESCALATORS
     * - COMMAND_FIRE_ESCALATOR
     * - PARAM_LANGUAGE
     * - COMMAND_GET_NEXT
     * - PARAM_LANGUAGE
     * - COMMAND_ASSIGN_AND_OPEN_TASK
     * - COMMAND_ASSIGN_TO
     * - PARAM_LANGUAGE
     * - COMMAND_COMPLETE_TEST
     * - COMPLETION_STATE
     * - TASK_OUT_PARAMS
     * - COMMAND_GET_CANDIDATE_ACTORS
     * - COMMAND_GET_AUDIT_TRAIL
     * - COMMAND_CLEAR_AUDIT_TRAIL
     */
    @Override
    public Object execute() throws FormException {
        // first, attempt to start the process
        if (parameters.containsKey("COMMAND_OPEN_JOB_FOR_TEST")) {
            // The value stored under the command key is itself the designer process to run, not a
            // flag.
            DesignerWorkflowProcess dwp = (DesignerWorkflowProcess) parameters.get("COMMAND_OPEN_JOB_FOR_TEST");
            // The in-parameters go to openJob unchanged as the new job's inputs.
            Hashtable inParams = (Hashtable) parameters.get("PROCESS_IN_PARAMS");
            // This must not be null, because it is trimmed below. A blank value becomes null
            // before the job is opened.
            String jobOpener = (String) parameters.get("PARAM_JOB_OPENER");
            String language = (String) parameters.get("PARAM_LANGUAGE");
            try {
            	// Release everything held by the test caller before starting a new job
            	dwp.releaseAll("WF test command caller", true, parms.getProxy());
                WorkflowProcess process = dwp.getWorkflowProcess();
                // Set the workflow version as complete too
                process.completeForRuntime(parms.getProxy());
                if (jobOpener.trim().length() == 0) {
                    jobOpener = null;
                }
                // The job is opened with the reason and caller constants, so its audit entries can
                // be traced to the test stepper.
                Job job = process.openJob(parms.getProxy(), jobOpener, inParams, true, WF_TEST_COMMAND_REASON, WF_TEST_COMMAND_CALLER);
				// The descriptor carries the language and caller. The client sends it back as the
				// job identity in the step, query, cancel and escalator commands.
				return new JobDescriptorImpl(job, language, WF_TEST_COMMAND_CALLER, parms.getProxy());
            } catch (Exception fe) {
                // Every exception, including FormException, is returned wrapped rather than
                // thrown.
                ExceptionWrapper wrapper = new ExceptionWrapper(fe, true);
                return wrapper;
            }
        }
        // ok, now attempt to step through the job
        else if (parameters.containsKey("COMMAND_STEP_TEST")) {
            // first do the step
            if (isTransactional())
                throw new RuntimeException("This may only be called in non-transactional mode.");

            // Runs only after the non-transactional check above, whose RuntimeException is outside
            // this try and so is thrown, not wrapped.
            try {
                WorkflowManagement.JobDescriptor jobIdIn = (WorkflowManagement.JobDescriptor) parameters.get("COMMAND_STEP_TEST");
                String language = (String) parameters.get("PARAM_LANGUAGE");
                WorkItem workItem = null;
                // its super simple when there is no caller tx
                workItem = WorkQueue.Instance().step(parms.getProxy(), jobIdIn, WF_TEST_COMMAND_REASON, WF_TEST_COMMAND_CALLER);
                // A null work item from step means the queue held no work for this job.
                if (workItem == null) {
                    // no work left
                    return null;
                } else {
                    // The work item is resolved to its node enactment, whose descriptor is what
                    // the stepper displays.
                    NodeEnactment nodeEnactment = workItem.getNodeEnactment(parms.getProxy());
                    WorkflowManagement.FallibleEnactmentDescriptor enactmentDesc = nodeEnactment.getEnactmentDescriptor(parms.getProxy(), language);
                    // Copies the exception the step produced onto the descriptor. A node that
                    // fails is then still reported as a descriptor rather than as an
                    // ExceptionWrapper.
                    enactmentDesc.setFailureCause(workItem.getResultantException());
                    return enactmentDesc;
                }
            } catch (Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                return wrapper;
            }
        }
        // Return information about the current test stepper process (for edit runtime)
        else if (parameters.containsKey("COMMAND_GET_PROCESS_ATTRIBUTES")) {
            try {
                WorkflowManagement.JobDescriptor jobIdIn = (WorkflowManagement.JobDescriptor) parameters.get("COMMAND_GET_PROCESS_ATTRIBUTES");
                // A fresh Job is built from the descriptor's name, version and sequence. The
                // query, cancel and audit-clearing branches build it the same way.
                Job job = new Job(jobIdIn.getProcessName(), jobIdIn.getProcessVersion(), jobIdIn.getSequence(), parms.getProxy());
                Map attrMap = new HashMap();
                JobContext jobContext = job.getJobContext();
                // This flag pattern selects the names read as process attributes. The table-names
                // branch uses the pattern false, true, false, false, false.
                Iterator iterator = jobContext.getFieldNameList(false, false, false, true, true).iterator();
                while (iterator.hasNext()) {
                    String attrName = (String) iterator.next();
                    // Each value is read as a String. A repeated name would overwrite the earlier
                    // entry, and the HashMap keeps no order.
                    String value = jobContext.getProcessAttributeValue(attrName);
                    attrMap.put(attrName, value);
                }
                return attrMap;
            } catch (Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                return wrapper;
            }
        }
        // Return information about the current test stepper process (for edit runtime)
        else if (parameters.containsKey("COMMAND_GET_PROCESS_TABLE_NAMES")) {
            try {
                WorkflowManagement.JobDescriptor jobIdIn = (WorkflowManagement.JobDescriptor) parameters.get("COMMAND_GET_PROCESS_TABLE_NAMES");
                Job job = new Job(jobIdIn.getProcessName(), jobIdIn.getProcessVersion(), jobIdIn.getSequence(), parms.getProxy());
                List<String> tableNames = new ArrayList<String>();
                JobContext jobContext = job.getJobContext();
                // Takes the names chosen by this flag pattern as the job's process table names.
                Iterator iterator = jobContext.getFieldNameList(false, true, false, false, false).iterator();
                while (iterator.hasNext()) {
                    String tableName = (String) iterator.next();
                    tableNames.add(tableName);
                }
                // The list keeps the iteration order of getFieldNameList. It is empty if the job
                // has no tables.
                return tableNames;
            } catch (Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                return wrapper;
            }
        }
        // Return information about the current test stepper process (for edit runtime)
        else if (parameters.containsKey("COMMAND_GET_PROCESS_TABLE_ATTRIBUTE")) {
            try {
                WorkflowManagement.JobDescriptor jobIdIn = (WorkflowManagement.JobDescriptor) parameters.get("COMMAND_GET_PROCESS_TABLE_ATTRIBUTE");
                // The table is chosen by PARAM_PROCESS_TABLE_NAME. Both lookups below use this one
                // name.
                String tableName = (String) parameters.get("PARAM_PROCESS_TABLE_NAME");
                Job job = new Job(jobIdIn.getProcessName(), jobIdIn.getProcessVersion(), jobIdIn.getSequence(), parms.getProxy());
                JobContext jobContext = job.getJobContext();
                ProcessTableAttribute tableAttr = jobContext.getProcessTableAttribute(tableName);
                TableFieldStorageManager tfsm = jobContext.getTableFieldStorageManager(tableName);
                // Joins the table's definition and its stored rows into one object that is
                // returned to the client.
                TestStepperTableData tableData = new TestStepperTableData(tableAttr, tfsm);
                return tableData;
            } catch (Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                return wrapper;
            }
        }
        // Try to handle COMMAND_CANCEL_JOB
        else if (parameters.containsKey("COMMAND_CANCEL_JOB")) {
            try {
                WorkflowManagement.JobDescriptor jobIdIn = (WorkflowManagement.JobDescriptor) parameters.get("COMMAND_CANCEL_JOB");
                Job job = new Job(jobIdIn.getProcessName(), jobIdIn.getProcessVersion(), jobIdIn.getSequence(), parms.getProxy());
                // On success this branch returns nothing itself and falls through to the final
                // return of null. On failure it prints the stack trace and returns a wrapper.
                job.cancel(parms.getProxy());
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                return wrapper;
            }
        }
        // Try to handle COMMAND_GET_EXTANT_ESCALATORS
        else if (parameters.containsKey("COMMAND_GET_EXTANT_ESCALATORS")) {
            try {
                WorkflowManagement.JobDescriptor jobIdIn = (WorkflowManagement.JobDescriptor) parameters.get("COMMAND_GET_EXTANT_ESCALATORS");
                String language = (String) parameters.get("PARAM_LANGUAGE");
                // Lists the escalators still pending for the job, with their descriptors in the
                // requested language.
                return EscalatorEnactment.GetPendingEscalators(jobIdIn, language, parms.getProxy());
            } catch (Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                return wrapper;
            }
        }
        // Try to handle COMMAND_FIRE_ESCALATOR
        else if (parameters.containsKey("COMMAND_FIRE_ESCALATOR")) {
                try {
                    WorkflowManagement.EscalatorEnactmentDescriptor escDesc = (WorkflowManagement.EscalatorEnactmentDescriptor) parameters.get("COMMAND_FIRE_ESCALATOR");
                    String language = (String) parameters.get("PARAM_LANGUAGE");
                    // Rebuilds the escalator from the process, version, job sequence and
                    // node-enactment sequence in its descriptor. The cast fails, and is wrapped,
                    // if that node is not an escalator.
                    EscalatorEnactment escalatorEnactment = (EscalatorEnactment) NodeEnactment.GetNodeEnactmentInstance(escDesc.getProcessName(), escDesc.getProcessVersion(), escDesc.getJobSequence(), escDesc.getNodeEnactmentSequence(), parms.getProxy());
                    escalatorEnactment.fire(WF_TEST_COMMAND_REASON, WF_TEST_COMMAND_CALLER, parms.getProxy());
                    // The descriptor is taken after fire, so it shows the escalator's state after
                    // firing.
                    return escalatorEnactment.getEnactmentDescriptor(parms.getProxy(), language);
                } catch(CallerRollbackRequestException e) {
                    // This is the one exception in execute that is rethrown instead of wrapped, so
                    // it leaves the command.
                    throw e;
                } catch (Exception e) {
                    ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                    return wrapper;
                }
            }
        else if (parameters.containsKey("COMMAND_GET_NEXT")) {
            try {
                WorkflowManagement.JobDescriptor jobIdIn = (WorkflowManagement.JobDescriptor) parameters.get("COMMAND_GET_NEXT");
                String language = (String) parameters.get("PARAM_LANGUAGE");

                // We expect to find something on the work queue, if so return it.
                WorkItem nextItem = WorkQueue.Instance().hasMoreSteps(parms.getProxy(), jobIdIn);
                if (nextItem != null) {
                    NodeEnactment enactment = nextItem.getNodeEnactment(parms.getProxy());
                    return enactment.getEnactmentDescriptor(parms.getProxy(), language);
                } else {
                    // The workqueue is empty, but there may still be opened tasks.
                    WorkItem topStepInteractive = WorkItem.TopStepInteractive(parms.getProxy(), jobIdIn);
                    if (topStepInteractive == null) {
                        // Neither queued work nor an open task remains, so the job has ended.
                        return END_OF_JOB_MARKER;
                    }

                    // The top interactive step is assumed to wrap an InteractiveTaskEnactment. Any
                    // other type fails the cast and is wrapped.
                    InteractiveTaskEnactment taskEnactment = (InteractiveTaskEnactment) topStepInteractive.getNodeEnactment(parms.getProxy());
                    return new InteractiveTaskEnactmentDescriptorImpl(taskEnactment, parms.getProxy(), language);
                }
            } catch(Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                return wrapper;
            }
        }
        // Try to handle COMMAND_ASSIGN_AND_OPEN_TASK
        else if (parameters.containsKey("COMMAND_ASSIGN_AND_OPEN_TASK")) {
            WorkflowManagement.InteractiveTaskEnactmentDescriptor id = (InteractiveTaskEnactmentDescriptorImpl) parameters.get("COMMAND_ASSIGN_AND_OPEN_TASK");
            String actorId = (String) parameters.get("COMMAND_ASSIGN_TO");
            String language = (String) parameters.get("PARAM_LANGUAGE");
            try {
                InteractiveTaskEnactment enactment = (InteractiveTaskEnactment)NodeEnactment.GetNodeEnactmentInstance(id.getJobDescriptor().getProcessName(),id.getJobDescriptor().getProcessVersion(),id.getJobDescriptor().getSequence(),id.getNodeEnactmentSequence(),parms.getProxy());
                // The requested actor is applied only when the task has no actor yet and its
                // assignment mode is CUSTOM_ID. Otherwise the existing actor stays and
                // COMMAND_ASSIGN_TO is ignored.
                if (enactment.getActorId() == null && enactment.getAssignmentMode() == AssignmentMode.CUSTOM_ID){
                    // The proxy is set on the enactment only around setActorId and cleared to null
                    // right after, so it is not left on the enactment.
                    enactment.setDynamicProxy(parms.getProxy());
                    enactment.setActorId(actorId, false, WF_TEST_COMMAND_REASON, WF_TEST_COMMAND_CALLER);
                    enactment.setDynamicProxy(null);
                }
                // A task that is not yet Active is opened for its actor, which may be the one just
                // assigned. An already Active task is only described, through an
                // ExecutionDescriptor.
                if (!State.Active.equals(enactment.getState())) {
                    return enactment.open(language, WF_TEST_COMMAND_REASON, enactment.getActorId(), parms.getProxy());
                }
                return new ExecutionDescriptor(enactment, parms.getProxy(), language);
            } catch(Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                return wrapper;
            }
        }
        // Try to handle COMMAND_COMPLETE_TEST
        else if (parameters.containsKey("COMMAND_COMPLETE_TEST")) {
            WorkflowManagement.InteractiveTaskEnactmentDescriptor id = (WorkflowManagement.InteractiveTaskEnactmentDescriptor) parameters.get("COMMAND_COMPLETE_TEST");
            String completionState = (String) parameters.get("COMPLETION_STATE");
            Map outParams = (Map) parameters.get("TASK_OUT_PARAMS");
            try {
                InteractiveTaskEnactment enactment = (InteractiveTaskEnactment)NodeEnactment.GetNodeEnactmentInstance(id.getJobDescriptor().getProcessName(),id.getJobDescriptor().getProcessVersion(),id.getJobDescriptor().getSequence(),id.getNodeEnactmentSequence(),parms.getProxy());
                // A null or empty output map skips this block, and the task completes with no
                // outputs set.
                if (outParams != null && outParams.size() > 0) {
                    Iterator iterator = outParams.keySet().iterator();
                    while (iterator.hasNext()) {
                        String paramName = (String) iterator.next();
                        // Each output parameter is stored on the enactment before complete runs,
                        // so the completion sees every value.
                        enactment.setOutputParameter(paramName, outParams.get(paramName), WF_TEST_COMMAND_REASON, WF_TEST_COMMAND_CALLER, parms.getProxy());
                    }
                }
                // The task completes with the requested state for its current actor. On success
                // the branch falls through to the final return of null.
                enactment.complete(completionState, true, WF_TEST_COMMAND_REASON, enactment.getActorId(), parms.getProxy());
            } catch(Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                return wrapper;
            }
        }
        // Try to handle COMMAND_GET_CANDIDATE_ACTORS
        else if (parameters.containsKey("COMMAND_GET_CANDIDATE_ACTORS")) {
            // The value may be either an enactment descriptor or an InteractiveTaskEnactment
            // itself. Both forms are handled below.
            Object node = parameters.get("COMMAND_GET_CANDIDATE_ACTORS");
            try {
                InteractiveTaskEnactment taskEnactment = null;
                if(node instanceof WorkflowManagement.InteractiveTaskEnactmentDescriptor){
                    WorkflowManagement.InteractiveTaskEnactmentDescriptor taskEnactmentDesc = (WorkflowManagement.InteractiveTaskEnactmentDescriptor) node;
                    taskEnactment = (InteractiveTaskEnactment)NodeEnactment.GetNodeEnactmentInstance(taskEnactmentDesc.getProcessName(),taskEnactmentDesc.getProcessVersion(),taskEnactmentDesc.getJobSequence(),taskEnactmentDesc.getNodeEnactmentSequence(),parms.getProxy());
                } else {
                    // Any other type fails this cast, and the failure is returned wrapped.
                    taskEnactment = (InteractiveTaskEnactment)node;
                }
                // The task's associates are loaded before the assignment handler is asked, so the
                // candidate lookup runs after they are in place.
                taskEnactment.loadAssociates(parms.getProxy());
                // The assignment handler comes from the UFS properties that the proxy holds.
                AssignmentHandler assignments = parms.getProxy().getUfsProps().getAssignmentHandler();
                return assignments.getCandidateActors(taskEnactment);
            } catch (Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                return wrapper;
            }
        }
        // Try to handle COMMAND_GET_AUDIT_TRAIL
        else if (parameters.containsKey("COMMAND_GET_AUDIT_TRAIL")) {
            List jobs = (List) parameters.get("COMMAND_GET_AUDIT_TRAIL");
            try {
                // Takes a list of job descriptors and returns the audit trail of those jobs in
                // user-visible form.
                return Audit.GetUserVisibleAuditTrail(jobs, parms.getProxy());
            } catch (Exception e) {
                ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                return wrapper;
            }
        }
        // Try to handle COMMAND_CLEAR_AUDIT_TRAIL
        else if (parameters.containsKey("COMMAND_CLEAR_AUDIT_TRAIL")) {
            // Takes a list of WorkflowManagement.JobDescriptor. Each element is cast as it is
            // read.
            List jobs = (List) parameters.get("COMMAND_CLEAR_AUDIT_TRAIL");
            try {
                // Delete all child objects in the job's runtime table set
                Iterator it = jobs.iterator();
                // Runtime objects are deleted job by job before the audit trail is cleared. If one
                // job fails, earlier jobs are already emptied and the trail is left untouched.
                while(it.hasNext()){
                    WorkflowManagement.JobDescriptor jobDesc = (WorkflowManagement.JobDescriptor)it.next();
                    Job job = new Job(jobDesc.getProcessName(), jobDesc.getProcessVersion(), jobDesc.getSequence(), parms.getProxy());
                    job.deleteAllRuntimeObjects(parms.getProxy());
                }
                // The audit trail is cleared once for all jobs, after every deletion has
                // succeeded.
                Audit.ClearAuditTrail(jobs, parms.getProxy());
                // TRUE is returned only when every deletion and the clear have succeeded.
                return Boolean.TRUE;
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionWrapper wrapper = new ExceptionWrapper(e, true);
                return wrapper;
            }
        }
        // Reached when no command key matched, or after a cancel or completion succeeds.
        return null;
    }
}
