/*
 * Shared constant values for the workflow server: database column names, fixed result-set column
 * positions, text fragments for messages, error-message prefixes, parameter names for error
 * recovery, and the maximum actor ID length. Because the interface extends PersistenceConstants,
 * any type that implements it gets both sets of constants.
 */
package com.evvalio.ufs.workflow.server;

import com.evvalio.ufs.utility.PersistenceConstants;

public interface ServerConstants extends PersistenceConstants{

   //String
  String SLASH = " / ";
  String JOB = "Job: ";
  String STREAM = "Stream ";
  String FOR = " for ";

  //String constants
  String COLUMN_NAME_PROCESS_NAME = "process_name";
  String COLUMN_NAME_PROCESS_VERSION = "process_version";
  String COLUMN_NAME_CLASS = "class";
  String COLUMN_NAME_JOB_SEQUENCE = "job_sequence";
  String COLUMN_NAME_STREAM_SEQUENCE = "stream_sequence";
  String COLUMN_NAME_PARENT = "parent_stream";
  String COLUMN_NAME_NODE_ENACTMENT_SEQUENCE = "node_enactment_sequence";
  String COLUMN_NAME_NODE_ID = "node_id";
  String COLUMN_NAME_ID = "id";
  String COLUMN_NAME_NAME = "name";
  String COLUMN_NAME_VERSION = "version";
  String COLUMN_NAME_DELETED = "deleted";


  //The position of the static columns in the output from the active stream finder query
  int PROCESS_NAME_POSITION = 1;
  int PROCESS_VERSION_POSITION = 2;
  int JOB_SEQUENCE_POSITION = 3;

  /**
   * This constant and STREAM_SEQUENCE_POSITION both hold 4, so both name the fourth column of a
   * result row.
   */
  int NODE_ENACTMENT_SEQUENCE_POSITION = 4;
  int STREAM_SEQUENCE_POSITION = 4;

  //Error messages

  String FATAL_REFLECTION_ERROR = "Fatal reflection error: ";
  String FATAL_IMPORT_ERROR = "Fatal import error: ";
  String PROCESS_STRUCTURE_ERROR = "Process structure error: ";
  String NO_ACTIVITIES_FOUND = "The process does not contain any executable tasks: ";
  String NO_OUT_LINK_FOR_NODE = "no out link for node: ";
  String TOO_MANY_OUT_LINKS_FOR_NODE = "too many out links for node: ";
  String PROCESS_DISCONNECTED_LINK = "Link disconnected";
  String INITIAL_NODE_UNREADY = "First node not ready!";

  String UNKNOWN = "Unknown";
  int NULL_SENTINEL = -1;
  String COLON_DELIMITER = ":";


  //Created and Modified
  String COLUMN_NAME_CREATED = "created";
  String COLUMN_NAME_MODIFIED = "modified";

  //Errors and error messages
  String MISSING_NODEENACTMENT = "Cannot locate node enactment: ";
  /**
   * The text ends with "a " and is not a full sentence, so it needs the name of the item that
   * cannot be re-executed added after it.
   */
  String REEXECUTION_ERROR = "Cannot re-execute a ";

  //Security constants
  String COLUMN_NAME_SECURITY_EXPRESSION = "security_expression";
  String DYNAMIC_OWNER_EVALUATION_REASON = "Dynamic owner evaluation";


  //Error recovery constants
  String BADLY_FORMED_ERROR_RECOVERY_PROCESS = "Badly formed error recovery process. This should not contain interactive tasks.";
  /**
   * These three names and recoveryEmailTarget are parameter keys, not column names, and they use
   * camel case rather than upper case.
   */
  String failedProcessNameParameter = "FAILEDPROCESSNAME";
  String failedTaskNameParameter = "FAILEDTASKNAME";
  String failedTaskFailureReason = "FAILUREREASON";
  //The address to E-Mail the error to
  String recoveryEmailTarget = "TARGETEMAIL";

  //member variable column names for ProcessNodeServerModel
  String COLUMN_NAME_ACTOR = "actor";
  String COLUMN_NAME_ASSIGNMENT_EXPRESSION = "assignment_expression";


  String COLUMN_NAME_ASSIGNMENT_MODE = "assignment_mode";
  String COLUMN_NAME_ESCALATED_ID = "escalated_id";
  String COLUMN_NAME_POOLED_ACTORS = "pooled_actors";

	/* Maximum length of the actorID field.*/
  int MAXIMUM_ACTORID_LENGTH = 50;

}
