/*
 * Fixed set of workflow function identifiers that security handlers receive. Each constant wraps
 * the name of the workflow operation it guards. Handlers see that name only through toString,
 * where it becomes the function key in authorisation requests and the text in denial messages.
 * Because handlers match these strings as text, editing a name changes which permission rule
 * applies to that operation.
 */
package com.evvalio.ufs.workflow.security;

/**
 * The constructor is private and equals is not overridden, so the constants below are the only
 * instances and can be compared by reference.
 */
public class Function {

  public static final Function GetTasksForActor = new Function("getTasksForActor");

  public static final Function GetFailedTasks = new Function("getFailedTasks");

  public static final Function GetTasksForRole = new Function("getTasksForRole");

  public static final Function Assign = new Function("assign");

  public static final Function OpenTask = new Function("openTask");

  public static final Function DescriptorFor = new Function("descriptorFor");

  public static final Function Unassign = new Function("unassign");

  public static final Function SetWaiting = new Function("setWaiting");

  public static final Function Pause = new Function("pause");

  public static final Function Unpause = new Function("unpause");

  public static final Function Cancel = new Function("cancel");

  public static final Function SetPriority = new Function("setPriority");

  public static final Function Reexecute = new Function("reexecute");

  /**
   * EbaseSecurityHandler matches "open", "openJobAndCompleteFirstTask" and "post" as text and
   * allows them without any check, so renaming any of them changes who may call it.
   */
  public static final Function Open = new Function("open");

  public static final Function OpenJobAndCompleteFirstTask = new Function("openJobAndCompleteFirstTask");

  public static final Function GetProcessInParameters = new Function("getProcessInParameters");

  public static final Function OpenedJobs = new Function("openedJobs");

  public static final Function GetAuditRecords = new Function("getAuditRecords");

  public static final Function GetJobs = new Function("getJobs");

  public static final Function GetJobsForOwner = new Function("getJobsForOwner");

  public static final Function GetTasks = new Function("getTasks");

  public static final Function GetProcesses = new Function("getProcesses");

  public static final Function CancelJob = new Function("cancelJob");

  public static final Function Post = new Function("post");

  public static final Function Complete = new Function("complete");

  public static final Function StateOf = new Function("stateOf");

  public static final Function DescriptionOf = new Function("descriptionOf");

  public static final Function GetCandidateActors = new Function("getCandidateActors");

  public static final Function SetOutputParameter = new Function("setOutputParameter");

  public static final Function GetProcessAttributeValue = new Function("getProcessAttributeValue");

  public static final Function GetProcessAttributes = new Function("getProcessAttributes");

  public static final Function SetProcessAttributeValue = new Function("setProcessAttributeValue");

  public static final Function GetProcessDescription = new Function("getProcessDescription");

  public static final Function ActivateProcess = new Function("activateProcess");

  public static final Function QuiesceProcess = new Function("quiesceProcess");

  public static final Function UnsetJobOwner = new Function("unsetJobOwner");

  public static final Function ForceCompletion = new Function("forceCompletion");

  public static final Function ForceAssign = new Function("forceAssign");

  /**
   * Unlike the other names, this one and the next begin with a capital letter. The text is used
   * exactly as written wherever it is matched or sent for authorisation.
   */
  public static final Function GetPendingEscalators = new Function("GetPendingEscalators");

  public static final Function GetFilteredPendingEscalators = new Function("GetFilteredPendingEscalators");

  /**
   * Set once by the constructor and never changed afterwards.
   */
  private final String _name;

  private Function(String name) {
    _name = name;
  }

/**
 * Returns the stored name unchanged, for example "cancel" for Cancel.
 */
public String toString() {
    return _name;
  }

}
