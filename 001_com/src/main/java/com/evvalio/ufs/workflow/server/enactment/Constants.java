package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.workflow.server.ServerConstants;

/** 
 * A repository for constants used by the enactment engine classes.
 */
public interface Constants extends ServerConstants {
    
    /** Error text for reporting completion states which result in invalid state
     * transitions.
     */
    public final static String INVALID_COMPLETION = "Invalid completion state: ";

    /** Error text for reporting a task which cannot be skipped.
     */
    public final static String CANNOT_SKIP_TASK = "Cannot skip task: ";

    /** Error text for reporting a failure while enacting a node.
     */
    public final static String NODE_ENACTMENT_FAILED = "Failed while enacting node: ";
    
    /** Error text for reporting the impossibility of recording the failure of node enactment.
     */
    public final static String NODE_ENACTMENT_FAILED_TO_FAIL = "Failed while marking node as failed: ";
    
    /** Error text for reporting difficulties removing an entry from the worklist.
     */
    public final static String WORKITEM_DELETE_FAIL = "Failed while deleting workitem record after an error: ";
    
    /** Error text reporting failure to fetch the next node in the work queue.
     */
    public final static String NODE_CHECK_FAILED = "Failed while fetching next node in work queue: ";
    
    /** Prefix for fatal transaction errors.
     */
    public final static String FATAL_TRANSACTION_ERROR = "Fatal transaction error: ";


    /** Prefix for errors raised when an activity script fails during execution.
     */
    public final static String ACTIVITY_SCRIPT_FAILURE = "Activity script failed during execution: ";

    /**
     * Texts ending in ": " are prefixes with the failing item appended right after them. Keep the
     * trailing space so the joined message stays readable.
     */
    public final static String ERROR_SETTING_ATTRIBUTE = "Error setting job attribute: ";
 
    public final static String ERROR_GETTING_ATTRIBUTE = "Error getting job attribute: ";

    /**
     * Padded on both sides so it can join a name and a value, e.g. ERROR_SETTING_ATTRIBUTE +
     * "total" + TO_VALUE + "5" gives "Error setting job attribute: total to value: 5".
     */
    public final static String TO_VALUE = " to value: ";

    public final static String ATTRIBUTE_NOT_FOUND = "Process attribute not found: ";

    public final static String TABLE_ATTRIBUTE_CLONE_ERROR = "Failed to clone process table attribute: ";

    public final static String PARAM_NOT_FOUND = "Process parameter not found: ";
    
    /**
     * One text covers two cases: the parameter is absent, or it exists but has no mapping.
     */
    public final static String TASK_OUT_PARAM_NOT_FOUND = "Task output parameter either not found or not mapped: ";

    public final static String IN_PARAM_NOT_FOUND = "Process input parameter not found: ";

    public final static String PROCESS_ATTR_IS_NOT_IN_PARAM = "Process parameter is not an input parameter: ";

    public final static String MISSING_SYSTEM_VARIABLE = "Missing system variable: ";
    

    /** Used in error messages when an input parameter cannot be populated.
     */
    public final static String FAILED_TO_POPULATE_IN_PARAM = "Failed to populate in parameter: ";
    
    /** Used in error messages when $NEXT_STEP is not set in a decision.
     */
    public final static String NEXT_STEP_NOT_SET = "$NEXT_STEP is not set in decision: ";

    /**
     * Used in an error message when the setting of $NEXT_STEP
     * does not match one of the output links from the node.
     */
    public final static String NEXT_STEP_NOT_SET_CORRECTLY = 
            "$NEXT_STEP setting does not match output links from node: ";
    
    /**
     * The error text used when a concurrent update occurs
     * during assignment.
     */
    public final static String ASSIGNMENT_CONCURRENT_UPDATE = 
        "Concurrent update during assignment ";

    /**
     * Used in the error text when an enactment initialisation fails.
     */
    public final static String ENACTMENT_INITIALISATION_FAILED = 
            "Initialisation failed for {0} {1} with reason: ";

    /**
     * The text used when attempting to cancel a non-cancellable
     * interactive task.
     */
    public final static String CANNOT_CANCEL = 
            "Cannot cancel non-cancellable interactive task";
    
    /**
     * Three positional placeholders, {0} to {2}, so every caller must supply all three arguments.
     */
    public final static String UNACCEPTABLE_ASSIGNMENT =
            "Assignment of enactment for {0} {1} to actor {2} not acceptable.";
    
    /**
     * Complete text with no placeholder or trailing separator, so nothing is appended to it.
     */
    public final static String UNEXPECTED_INVALID_TRANSITION =
            "Unexpected failed state transition";

    public final static String UNASSIGN_ESCALATOR_NOT_ALLOWED =
            "Attempt to unassign escalator enactment not permitted";
    
    /**
     * The rejected id is appended directly after the colon.
     */
    public final static String BAD_ENACTMENT_ID =
            "Bad node enactment id: ";

    public final static String ERROR_RECOVERY_TASK_FAILED = 
            "Error recovery job failed due to failure of ";

    
    /**
     * These three texts share one argument order: {0} is the actor attempting the action and {1}
     * is the current assignee. Keep the order the same if one of them changes.
     */
    public static final String ERROR_ON_OPEN_TASK_IS_ALREADY_ASSIGNED_TO =
        "Error: task can not be opened by {0} because it is already assiged to {1}";

    public static final String ERROR_ON_COMPLETE_TASK_IS_ALREADY_ASSIGNED_TO =
        "Error: task can not be completed by {0} because it is already assiged to {1}";
    
    public static final String ERROR_ON_ASSIGN_TASK_IS_ALREADY_ASSIGNED_TO =
        "Error: task can not be reassigned by {0} because it is already assiged to {1}";
}
