package com.evvalio.ufs.workflow.server.auditing;

/**
 * A repository for constants which are used in audit messages.
 *
 */
public interface AuditConstants {

    /**
     * Format used to identify a job: the job sequence followed by
     * the process name and version.
     */
    public static final String JOB_ID_FORMAT =
            "Job {0} in process {1}/{2}";

    /**
     * Format used to identify an enactment of a named node.
     */
    public static final String NAMED_NODE_ENACTMENT_ID_FORMAT =
            "{0} {1} enactment {2} for Job {3} in process {4}/{5}";

    /**
     * Format used to identify an enactment of an unnamed node.
     */
    public static final String UNNAMED_NODE_ENACTMENT_ID_FORMAT =
            "{0} enactment {1} for Job {2} in process {3}/{4}";

    /**
     * Message text logged when a new job is being opened.
     */
    public static final String JOB_OPENING_MESSAGE =
            "Opening new job";

    /**
     * Message text logged after a new job is opened.
     */
    public static final String JOB_OPENED_MESSAGE =
            "New job opened";

    /**
     * Message text logged when a job is cancelled.
     */
    public static final String JOB_CANCELLED_MESSAGE =
            "Job cancelled";

    /**
     * Message text logged when a job is completed.
     */
    public static final String JOB_COMPLETED_MESSAGE =
            "Job completed";

    /**
     * Message text logged when a job owner is set.
     * The owner is substituted for {0}.
     */
    public static final String JOB_OWNER_SET_MESSAGE =
            "Job owner set to {0}";
    
    /**
     * Message text logged when a job owner is unset.
     */
    public static final String JOB_OWNER_UNSET_MESSAGE =
            "Job owner unset";   

    
    /**
     * Message text logged when a sub-job returns to its parent job.
     */
    public static final String SUB_JOB_RETURNING_TO_PARENT_MESSAGE =
            "Sub-job returning to parent";

    /**
     * Message text logged when a new node enactment is queued for processing.
     */
    public static final String NODE_OPEN_MESSAGE =
            "Enactment queued for processing";

    /**
     * Message text logged after a new interactive node enactment
     * is initialised.
     */
    public static final String NODE_INIT_MESSAGE =
            "Interactive enactment initialised";

    /**
     * Message text logged when a node enactment begins to be executed
     * (i.e. its doit() method is called).
     */
    public static final String EXECUTING_ENACTMENT_MESSAGE =
            "Executing enactment";

    /**
     * Message text logged when a node enactment completes.
     */
    public static final String ENACTMENT_DONE_MESSAGE =
            "Enactment completed";
    
    /**
     * Message text logged when a system node enactment completes.
     * The status is substituted for {0}.
     */    
    public static final String SYSTEM_ENACTMENT_DONE_MESSAGE =
            "System enactment completed with status {0}";    


    /**
     * Message text logged when an interactive node enactment completes.
     * The completion state is substituted for {0}.
     */
    public static final String INTERACTIVE_ENACTMENT_DONE_MESSAGE =
            "Interactive enactment completed with completion state {0}";


    /**
     * Message text logged when an interactive enactment fails
     * during initialisation.
     */
    public static final String INTERACTIVE_ENACTMENT_FAILED_ON_INIT_MESSAGE =
            "Interactive enactment failed during initialisation";



    /**
     * Message text logged when a process attribute is set.
     * The attribute name is substituted for {0} and the value for {1}.
     */
    public static final String SETTING_PROCESS_ATTRIBUTE_MESSAGE =
            "Setting process attribute {0} = {1}";

    /**
     * Message text logged when a task output parameter is set.
     * The parameter name is substituted for {0} and the value for {1}.
     */
    public static final String SETTING_TASK_OUTPUT_PARAM_MESSAGE =
            "Setting task output parameter {0} = {1}";

    /**
     * Message text logged when a task assignment is forced for testing.
     */
    public static final String TASK_FORCING_ASSIGNMENT_FOR_TEST_MESSAGE =
            "Forcing task assignment for testing";

    /**
     * Message text logged when an assignable is assigned.
     * The assignee is substituted for {0}.
     */
    public static final String ASSIGNABLE_ASSIGNED_MESSAGE =
            "Assignable assigned to {0}";

    

    /**
     * Message text logged when a task is opened.
     */
    public static final String TASK_OPENED_MESSAGE =
            "Task opened";

    /**
     * Message text logged when an assignable is unassigned.
     */
    public static final String ASSIGNABLE_UNASSIGNED_MESSAGE =
            "Assignable unassigned";

    /**
     * A rubric which precedes the list of pooled actors set on a task.
     */
    public static final String TASK_SET_POOLED_ACTORS_MESSAGE =
            "Task set pooled actors: ";

    /**
     * A rubric which precedes the list of pooled actors set on an escalator.
     */
    public static final String ESCALATOR_SET_POOLED_ACTORS_MESSAGE =
            "Escalator set pooled actors: ";

    /**
     * Text to be shown in the log
     * when a pooled actor list is cleared.
     */
    public static final String TASK_CLEAR_POOLED_ACTORS_MESSAGE =
            "Task pooled actors list cleared";

    /**
     * Message text which is shown in the log
     * if a task is cancelled.
     */
    public static final String TASK_CANCELLED_MESSAGE =
            "Task cancelled";

    /**
     * Message text which is shown in the log
     * if a task is paused.
     */
    public static final String TASK_PAUSED_MESSAGE =
            "Task paused";

    /**
     * Message text which is shown in the log
     * if a task is unpaused.
     */
    public static final String TASK_UNPAUSED_MESSAGE =
            "Task unpaused";

    /**
     * Message text which is shown in the log
     * if a task is restarted.
     */
    public static final String TASK_RESTARTED_MESSAGE =
            "Task restarted";

    /**
     * Message text which is shown in the log
     * if a task fails.
     */
    public static final String TASK_FAILED_MESSAGE =
            "Task failed";
    
    /**
     * Message text which is shown in the log
     * if an error recovery task has failed.
     */
    public static final String ERROR_RECOVERY_TASK_FAILED_MESSAGE =
            "Error recovery task failed";



    /**
     * Message text which is shown in the log
     * if a task moves to the waiting state.
     */
    public static final String TASK_WAIT_MESSAGE =
            "Task moved to state 'waiting'";

    /**
     * Message text which is shown in the log
     * if a task's priority is changed.
     */
    public static final String TASK_SET_PRIORITY_MESSAGE =
            "Task priority set to {0}";

    /**
     * Text which is shown in the log when a decision sets
     * its next step. The next step is substituted for {0}.
     */
    public static final String DECISION_NEXT_STEP_MESSAGE =
            "Decision next step is {0}";

    /**
     * Text which is shown in the log when a failed system task
     * is re-executed.
     */
    public static final String SYSTEM_TASK_REEXECUTION =
            "Failed system task re-executed";
    
    /**
     * Text which is shown in the log when a failed system task
     * is forcefully completed.
     */
    public static final String FAILED_TASK_FORCED_COMPLETION =
            "Failed system task forcefully completed";

    /**
     * Text which is shown in the log when a
     * process is quiesced
     */
    public static final String PROCESS_QUIESCED_MESSAGE =
            "Process {0} quiesced";

    /**
     * Text which is shown in the log when a
     * process is activated
     */
    public static final String PROCESS_ACTIVATED_MESSAGE =
            "Process {0} activated";

    /**
     * Format used to render a process in audit entries.
     */
    public static final String PROCESS_NAME_FORMAT =
            "Process {0}";

}
