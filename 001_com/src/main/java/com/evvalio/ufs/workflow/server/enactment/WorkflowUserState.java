/*
 * Headless user state for workflow work: it holds the node enactment being run and creates the
 * runtime job for a job context at most once per state object. createRuntimeHeadless does a check,
 * then a second check under a lock shared by every instance, before asking the form engine for a
 * RuntimeJob. getRuntimeHeadless casts to RuntimeJob, so the stored runtime must be one.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.workflow.server.RuntimeJob;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.util.Hashtable;

public class WorkflowUserState extends HeadlessUserState {

  private NodeEnactment nodeEnactment;
  private RuntimeJob runtimeJob;
  /**
   * Static, so runtime creation is serialised across all workflow user states, not just within
   * one.
   */
  private static final Object runtimeHeadlessLock = new Object();

  public WorkflowUserState(FormEngine formEngine, Entity workflowUser) {
    super(formEngine, workflowUser);
  }

  public NodeEnactment getNodeEnactment() {
    return nodeEnactment;
  }

  public void setNodeEnactment(NodeEnactment nodeEnactment) {
    this.nodeEnactment = nodeEnactment;
  }

  @Override
  protected RuntimeHeadlessWrapper makeHeadlessWrapper()
  {
    return new RuntimeJobWrapper(getRuntimeHeadless(), this);
  }

  public void createRuntimeHeadless(JobContext jobContext, FormEngine formEngine, Hashtable initialContents) throws FormException, ProcessAttributeException {
    // The unlocked check skips the lock once a runtime exists; the second check inside the lock
    // stops two threads from both creating one.
    RuntimeHeadless runtimeHeadless = peekRuntimeHeadless();
    if (runtimeHeadless == null)
      synchronized (runtimeHeadlessLock)
      {
        if (peekRuntimeHeadless() == null) {
          runtimeHeadless = formEngine.getRuntimeJob(this, jobContext, initialContents);
          setRuntimeHeadless(runtimeHeadless);
        }
      }
  }

  @Override
  public RuntimeJob getRuntimeHeadless() {
    return (RuntimeJob) super.getRuntimeHeadless();
  }

  /**
   * Overridden with an empty body, so a reset does no work on this state.
   */
  @Override
  protected void resetRuntimeForm() throws FormException {
  }
}
