/*
 * Collects the message texts and numeric defaults shared by the workflow process classes, and also
 * inherits ServerConstants, so an implementing class sees both sets without qualification. Most
 * entries are error or validation messages. Those containing {n} placeholders are templates filled
 * by java.text.MessageFormat, as Decision.validate does with the decision templates. The others
 * are fixed messages, or prefixes ending in a separator.
 */
package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.workflow.server.ServerConstants;

/**
 * Defines useful constants for the Workflow server package
 */
public interface Constants extends ServerConstants {

    /**
     * Fixed message text with no placeholders, so it can be used as it stands.
     */
    public static final String CLONE_ERROR = "Unrecoverable error in clone()";

    public static final String WRONG_NODE_TYPE = "Cannot create node of required type";
    public static final String WRONG_SUBORDINATE_TYPE =
            "Cannot create node or link of required type";
    /**
     * Ends in ": " so that detail text can follow the prefix directly; the deletion and load error
     * texts below end in a separator in the same way.
     */
    public static final String NODE_CREATION_ERROR = "Node creation error: ";

    public static final String NODE = "Node ";
    public static final String LINK = "Link ";
    public static final String MISSING_CONSTRUCTOR =
            "Requested node type does not have correct constructor ";
    /**
     * Text form of the initial version, matching the value of INITIAL_VERSION.
     */
    public static final String INITIAL_VERSION_SUFFIX = "0";
    public static final String INVALID_JOB_OPEN =
            "Attempt to open job on non-released process";
    /**
     * These four texts end in ", " rather than ": ", so any appended detail reads as a
     * continuation of the sentence.
     */
    public static final String FIELD_VALUE_LOAD_ERROR = "Error reading runtime field values from repository database, ";
    public static final String TABLE_VALUE_LOAD_ERROR = "Error reading runtime table values from repository database, ";
    public static final String TABLE_VALUE_UPDATE_ERROR = "Error updating runtime table values in repository database, ";
    public static final String TABLE_VALUE_DELETE_ERROR = "Error deleting runtime table values from repository database, ";
    public static final String REFLECTION_ERROR = "Reflection error creating class of type: ";
    public static final String FIRST_NODE_MUST_BE_TASK = "First node of process {0} is not a task";
    public static final String WRONGLY_NAMED_FIRST_TASK =
            "First task of process {0} is named {1}, not {2}.";
    /**
     * The priority, source id and version defaults are all zero.
     */
    public static final int DEFAULT_TASK_PRIORITY = 0;
    public static final int INITIAL_SOURCE_ID = 0;
    /**
     * With these values, a version that starts at INITIAL_VERSION and is raised by
     * VERSION_INCREMENT each time runs 0, 1, 2 and so on.
     */
    public static final int INITIAL_VERSION = 0;
    public static final int VERSION_INCREMENT = 1;
    /**
     * Typed as Object and set through a method call, so EMPTY is not a compile-time constant:
     * classes that use it read the field at run time instead of copying its value.
     */
    public static final Object EMPTY = createEmpty();

    /**
     * Static methods declared in an interface are implicitly public, so this method is visible to
     * every class that can see Constants.
     */
    static Object createEmpty() {
        return "";
    }

    /**
     * These deletion texts name only the kind of table, so a caller that needs the table name has
     * to append it.
     */
    public static final String LINK_DELETION_ERROR =
            "Error deleting link from table ";
    public static final String NODE_DELETION_ERROR =
            "Error deleting node from table ";
    public static final String NODE_PROPERTIES_DELETION_ERROR =
            "Error deleting node properties from table ";
    /**
     * Both names begin with a percent sign; the job context prefix ends with an underscore before
     * whatever follows it.
     */
    public static final String WORKFLOW_FORM_PROJECT = "%WORKFLOW";
    public static final String JOB_CONTEXT_NAME_PREFIX = "%WF_";
    public static final String JOB_CONTEXT_CONSTRUCTION_ERROR = "Error in constructing job context (form): ";
    /*
     *
     VALIDATION error messages
     *
     */
    public static final String VALIDATION_MISSING_JOIN = "Join for split {0} is absent";
    /**
     * In MessageFormat a single apostrophe starts quoted text, so any literal apostrophe added to
     * these templates must be doubled, or the placeholders after it will not be filled.
     */
    public static final String VALIDATION_JOIN_NOT_IN_PROCESS = "Join {0} not in process";
    /**
     * {0} is the number of connected nodes and {1} is the total. MessageFormat formats numbers
     * using the default locale, so in English a count of 1234 appears as 1,234.
     */
    public static final String VALIDATION_DISCONNECTED_GRAPH =
            "Connected graph error. There are only {0} nodes connected in a complete process with {1} nodes";
    public static final String VALIDATION_SPLITJOIN_FAILURE =
            "Output from node {0} routes to node {1} which is outside the allowed scope";
    /**
     * Decision.validate fills this template with the node name and the outgoing link count. For a
     * node named Approve with one link, the result is "Decision node Approve has only 1 output
     * links".
     */
    public static final String VALIDATION_DECISION_OUTPUT_COUNT = "Decision node {0} has only {1} output links";
    public static final String VALIDATION_UNNAMED_DECISION_OUTPUT = "Decision node {0} has unnamed exit link {1}. Default names should not be used.";
    public static final String VALIDATION_UNNAMED_NODE = "Node {0} has no name";
    public static final String VALIDATION_NODE_NAME_NOT_UNIQUE = "Node name {0} is not unique in this process";
    public static final String VALIDATION_NO_ACTIVITY = "Task {0} has no associated activity";
    public static final String VALIDATION_ACTIVITY_DOES_NOT_EXIST = "Task {0} references activity {1} which does not exist";
    /**
     * This template takes eight arguments, {0} to {7}. If fewer are passed, MessageFormat leaves
     * the unfilled placeholders in the text as they are, for example the literal "{7}".
     */
    public static final String VALIDATION_TASK_PARAMS_COUNT_MISMATCH =
            "{0} {1}, {2} {3} parameter count mismatch. Expecting {4} as defined in {5} {6} but found {7}";
    public static final String VALIDATION_TASK_PARAM_MISSING =
            "{0} {1} is missing a mapping for {2} {3} parameter {4}";
    public static final String VALIDATION_TASK_PARAM_NOT_MAPPED =
            "{0} {1}, {2} {3} parameter {4} is not mapped to a process attribute";
    public static final String VALIDATION_TASK_PARAM_MAPPED_PROC_ATTR_MISSING =
            "{0} {1}, {2} {3} parameter {4} is mapped to process attribute {5} which does not exist";
    public static final String VALIDATION_TASK_TABLE_PARAM_MISSING =
            "{0} {1}, {2} {3} table parameter {4} is missing.";
    /**
     * The table templates share the same first four arguments as the task parameter templates
     * above. They then name the parameter, and where needed the column and the mapped process
     * table attribute.
     */
    public static final String VALIDATION_TASK_TABLE_PARAM_COLUMN_COUNT_MISMATCH =
            "{0} {1}, {2} {3} table parameter {4} is mapped to process table attribute {5} which has a different number of columns. Mapped tables must have identical column sets.";
    public static final String VALIDATION_TASK_TABLE_PARAM_COLUMN_MISSING =
            "{0} {1}, {2} {3} table parameter {4} column {5} is expected in mapped process table attribute {6} but was not found.";
    public static final String VALIDATION_TASK_TABLE_PARAM_COLUMN_TYPE_MISMATCH =
            "{0} {1}, {2} {3} table parameter {4} column {5} is mapped to the same column in table {6} but their input types are not the same.";
    public static final String VALIDATION_LINK_NOT_CONNECTED = "Link {0} is not fully connected";
    public static final String VALIDATION_ERROR_PROCESS_MISSING = "The error recovery process named {0} (version {1}) does not exist";
    public static final String VALIDATION_SUBPROCESS_MISSING = "The subprocess named {0} (version {1}) does not exist";
    public static final String VALIDATION_SUBPROCESS_FAILED_VALIDATION =
            "The {0} named {1} (version {2}) failed validation. Please validate it separately to see full list of errors and ensure that it has been saved for use in this process.";
    public static final String VALIDATION_JOIN_PATH_COUNT_WRONG = "Link count into join {0} is inconsistent with link count out of corresponding split";
    public static final String VALIDATION_NODE_NO_OUT_LINKS = "Node {0} has no output links";
    public static final String VALIDATION_NON_UNIQUE_DECISION_OUT_LINKS = "Names of links leaving decision node {0} are not unique. Too many links called {1}.";
    /**
     * {1} is the number of links found and {2} is the number allowed, so filling the template with
     * 3 and 1 gives "has 3 output links where only 1 is allowed".
     */
    public static final String VALIDATION_WRONG_NUMBER_OF_OUTPUT_LINKS = "Node {0} has {1} output links where only {2} is allowed";
    public static final String VALIDATION_SUBPROCESS_NAME_MISSING = "Subprocess node {0} does not refer to a specific subprocess";
    public static final String VALIDATION_ESCALATED_NODE_MAY_BE_IN_A_LOOP = "The node {0} is escalated by escalation {1} and may not be in a loop";
    public static final String VALIDATION_ESCALATED_PROCESS_POINTS_TO_ITSELF =
            "The escalation process {0} specified for node {1}, escalator {2} cannot be the same as this process {3}";
    public static final String VALIDATION_INHERITED_ASSIGNMENT_ESCALATED_NODE_MUST_BE_DEFINEABLE =
            "The escalator {0} is trying to inherit its assignment from the node {1} which does not have an assignment expression";
    public static final String VALIDATION_ESCALATOR_DYNAMIC_INTERVAL_ATTRIBUTE_MISSING =
            "The escalator {0} for node {1} specifies a dynamic time interval but process attribute {2} is missing";
    public static final String VALIDATION_ESCALATOR_DYNAMIC_INTERVAL_ATTRIBUTE_TYPE_INCORRECT =
            "The escalator {0} for node {1} specifies a dynamic time interval but process attribute {2} is not of type DATE, TIME or DATETIME";
    public static final String VALIDATION_NO_ASSIGNMENT_MODE = "Task {0} has no defined assignment mode";
    public static final String VALIDATION_ASSIGNMENT_FROM_MISSING_TASK = "Assignment expression in task {0} refers to task {1} that does not exist";
    /**
     * The text begins with "Warning:", but it is still a plain template filled like the error
     * messages around it.
     */
    public static final String VALIDATION_ASSIGNMENT_FROM_CANCELLABLE_TASK = "Warning: task {0} has previous task assignment, but previous task {1} is marked as cancellable";
    public static final String VALIDATION_ASSIGNMENT_FROM_START_TASK = "Task {0} depends for its resource assignment on the start task";
    public static final String VALIDATION_FOLLOW_ON_ASSIGNMENT_FROM_CANCELLABLE_TASK = "Resource assignment for task {0} depends on cancellable task {1}";
    public static final String VALIDATION_NON_AUTHENTICATED_NODE_MUST_BE_AT_BEGINNING = "Task {0} has Public assignment mode. This mode can only be used for the first task in a process";
    public static final String VALIDATION_FOLLOW_ON_FROM_NON_AUTHENTICATED_TASK =
            "Task {0} is following on the assignment from task {1} which has non authenticated assignment mode";
    public static final String VALIDATION_PREVIOUS_TASK_RESOURCE_FROM_NON_AUTHENTICATED_TASK =
            "Task {0} is using the same assignment as the task {1} which has non authenticated assignment mode";
    /**
     * This and the two messages after it are used outside the VALIDATION group; the two that
     * follow have no placeholders.
     */
    public static final String INVALID_FIRST_TASK_ASSIGNMENT_MODE = "First task of process {0} is not assigned to Job_Opener or Public";
    public static final String CANNOT_OPEN_QUIESCENT_PROCESS = "Cannot open job on quiescent process";
    public static final String CANNOT_OPEN_UNRELEASED_PROCESS = "Cannot open un-released process";
}
