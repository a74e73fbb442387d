/*
 * Bundles what a suspended job needs to resume: the execution plan, a stack of suspended states
 * and a stack of local data holders.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.Stack;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.local.LocalDataHolder;

import java.io.Serializable;

/**
 * Model of suspended job (suspended controls and plans)
 *
 */
public class SuspendedExecution implements Serializable {
  private Executable executionPlan;
  private Stack<Object> suspendedStates;
  private Stack<LocalDataHolder> localDataStack;

  /**
   * References are stored as given, so pushes or pops through the getters change the very stacks
   * the caller passed in.
   */
  public SuspendedExecution(Executable executionPlan,
                            Stack<Object> suspendedStates,
                            Stack<LocalDataHolder> localDataStack) {
    this.executionPlan = executionPlan;
    this.suspendedStates = suspendedStates;
    this.localDataStack = localDataStack;
  }

  public Executable getExecutionPlan() {
    return executionPlan;
  }

  public Stack<Object> getSuspendedStates() {
    return suspendedStates;
  }

  public Stack<LocalDataHolder> getLocalDataStack() {
    return localDataStack;
  }
}
