/*
 * Holds the state of one run of nested executables: a stack of those now running, an exit mode set
 * when execution must stop, break out of a loop or suspend, and a stack of saved positions used to
 * resume later. Executables run their children through execute here, and containers check
 * isExiting after each child so they can unwind. On suspension each container pushes its position
 * while unwinding, and a later run given that stack pops the positions back in reverse order.
 */
package com.evvalio.ufs.runtime.events;

import com.evvalio.common.Stack;
import com.evvalio.ufs.kernel.FormException;

import java.util.Iterator;

/**
 * A context, which can be stopped and restarted at a given point.
 */
abstract public class RunnableContext {
    private enum ExitMode {
        TERMINATING,
        SUSPENDING,
        BREAKING
    }

    private Object userObject;

    // State describing how the current execution is being left.
    private ExitMode exitMode = null;
    private Object exitCause;
    private Executable exitPlan;
    private boolean exitIsError = false;
    /**
     * Counts nested loops between startLoop and endLoop, and breakLoop acts only while it is above
     * zero.
     */
    private int loopDepth = 0;

	// State needed to carry on from where a suspended execution left off.
	private boolean resuming;
	private Stack<Object> suspendedStates;

	// Executables currently running, innermost first
    private Stack<Executable> callStack = new Stack<Executable>();

	private String lastCommandStatus = "OK";

	public String getLastCommandStatus() {
        return lastCommandStatus;
    }

    public void setLastCommandStatus(String lastCommandStatus) {
        this.lastCommandStatus = lastCommandStatus;
    }

    public RunnableContext(Object userObject) {
        this.userObject = userObject;
    }

	public void execute(Executable executable) throws FormException {
        // Only the outermost call, made while the call stack is empty, registers this context for
        // the thread and removes it in the finally, so nested calls share one registration.
        boolean needToSetContext = callStack.isEmpty();
        try {
            if(needToSetContext) {
                contextRegister.set(this);
            }

            // Added at the front, so getCallStack iterates innermost first; it is removed even
            // when the executable throws.
            callStack.addFirst(executable);

            try {
                executable.execute(this);
            } finally {
                callStack.removeFirst();
            }
        } finally {
            if(needToSetContext) {
                contextRegister.remove();
            }
        }
    }

	private static ThreadLocal<RunnableContext> contextRegister = new ThreadLocal<RunnableContext>();

    public static RunnableContext getCurrentRunnableContext() {
        return contextRegister.get();
    }

	public Iterator<Executable> getCallStack() {
        return callStack.iterator();
    }

	public boolean isExiting() {
        return exitMode != null;
    }

	public void clearExiting() {
        exitMode = null;
        exitCause = null;
        exitPlan = null;
        exitIsError = false;
    }

	public void suspendExecution(Object exitCause, SuspendableContainerExecutable exitPlan) {
        exitMode = ExitMode.SUSPENDING;
        this.exitCause = exitCause;
        this.exitPlan = exitPlan;
		// Each suspension starts a fresh stack, which containers fill through pushSuspendedState
		// as they unwind.
		suspendedStates = new Stack<Object>();
    }

    public boolean isSuspending() {
        return exitMode == ExitMode.SUSPENDING;
    }

	public void pushSuspendedState(Object suspendedState) {
		suspendedStates.push(suspendedState);
	}

	public Object getExitCause() {
        return exitCause;
    }

	public Stack<Object> getSuspendedStates() {
		return suspendedStates;
	}

	public void terminateExecution(Object exitCause, Executable exitPlan, boolean isError) {
        exitMode = ExitMode.TERMINATING;
        this.exitCause = exitCause;
        this.exitPlan = exitPlan;
        exitIsError = isError;
    }

    public boolean isTerminating() {
        return exitMode == ExitMode.TERMINATING;
    }

	public Executable getExitPlan() {
        return exitPlan;
    }

	public boolean isExitError() {
        return exitIsError;
    }

	public void setResuming(Stack<Object> suspendedStates) {
        resuming = true;
        this.suspendedStates = suspendedStates;
    }

	public boolean isResuming() {
        return resuming;
    }

	public Object popSuspendedState() {
		if (suspendedStates.size() > 0) {
			return suspendedStates.pop();
		} else {
			return null;
		}
	}

    public <T> T popSuspendedState(Class<T> type) {
        Object state = popSuspendedState();
        // The popped state must be exactly the requested class, not a subclass; anything else is
        // treated as a corrupt resume stack.
        if (type == state.getClass()) {
            return (T)state;
        } else {
            throw new RuntimeException("Corrupt resume stack");
        }
    }

    public int popSuspendedInt() {
        return popSuspendedState(Integer.class);
    }

    public boolean popSuspendedBoolean() {
        return popSuspendedState(Boolean.class);
    }

    public String popSuspendedString() {
        return popSuspendedState(String.class);
    }

    public void stopResumingIfStackEmpty() {
        // Once every saved position has been popped, resuming is switched off so later steps run
        // from their start.
        if (suspendedStates == null || suspendedStates.size() == 0) {
            resuming = false;
        }
    }

	public void startLoop() {
        loopDepth++;
        // A pending break is cleared both on entering and on leaving a loop, so a break raised
        // inside ends at that loop's boundary.
        if(isBreaking()) {
            clearExiting();
        }
    }

	public void endLoop() {
        loopDepth--;
        if(isBreaking()) {
            clearExiting();
        }
    }

    public boolean breakLoop() {
        // For example, with loopDepth 0 the mode is left unchanged and false is returned, unless a
        // break was already pending.
        if(loopDepth > 0) {
            exitMode = ExitMode.BREAKING;
        }

	    return isBreaking();
    }

	public boolean isBreaking() {
        return exitMode == ExitMode.BREAKING;
    }

	public Object getUserObject() {
        return userObject;
    }


}
