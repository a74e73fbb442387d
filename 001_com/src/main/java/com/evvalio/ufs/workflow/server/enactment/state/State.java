package com.evvalio.ufs.workflow.server.enactment.state;

import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;

import java.io.Serializable;

/**
 * Basic state class for finite state machine.
 * <p>
 *
 * Design patten is state. 
 * This class defines the states and their permitted transitions.
 */
abstract public class State implements Serializable
{

    // Possible states
    static public State Unassigned = new Unassigned();
    static public State Waiting = new Waiting();
    static public State Active = new Active();
    static public State Paused = new Paused();
    static public State Completed = new Completed();
    static public State Cancelled = new Cancelled();
    static public State Failed = new Failed();
    static public State Skipped = new Skipped();


    // Possible values for displaying states
    static public String UNASSIGNED_TEXT = "Unassigned";
    static public String WAITING_TEXT    = "Waiting";
    static public String ACTIVE_TEXT     = "Active";
    static public String PAUSED_TEXT     = "Paused";
    static public String COMPLETED_TEXT  = "Completed";
    static public String CANCELLED_TEXT  = "Cancelled";
    static public String FAILED_TEXT     = "Failed";
    static public String SKIPPED_TEXT    = "Skipped";    

    /**
     * Position in this array is the number IndexOf and StateFor map to and from, so reordering or
     * inserting entries changes those numbers. It must stay after the state instances above,
     * because static fields initialise in order and it would otherwise hold nulls.
     */
    private static State[] _states = { Unassigned, 
                                       Waiting,
                                       Active,
                                       Paused,
                                       Completed,
                                       Cancelled,
                                       Failed,
                                       Skipped
    };

    // Message for exceptions
    private static final String ASSIGN = "Cannot assign from state: ";
	private static final String UNASSIGN = "Cannot unassign from state: ";
    private static final String CANCEL = "Cannot cancel from state: ";
	private static final String PAUSE = "Cannot pause from state: ";
    private static final String SKIP = "Cannot skip from state: ";
    private static final String UNPAUSE = "Cannot unpause from state: ";
    private static final String UNSKIP = "Cannot unskip from state: ";
    private static final String WAIT = "Cannot wait from state: ";
    private static final String COMPLETE = "Cannot complete from state: ";
    private static final String OPEN = "Cannot open from state: ";
    private static final String REOPEN = "Cannot reopen from state: ";
    private static final String FAIL = "Cannot fail from state: ";    

    public State() 
    {
    }

    /** Basic assignment. Default is to throw exception. */ 
    public State assign() throws InvalidStateTransitionException
    {
        // Transition methods return the next shared state and never change this object; subclasses
        // override only the transitions they permit. The message appends toString, e.g. "Cannot
        // assign from state: Completed".
        throw new InvalidStateTransitionException(ASSIGN+this);
    }  

    /** Basic unassignment. Default is to throw exception. */ 
    public State unassign() throws InvalidStateTransitionException
    {           
        throw new InvalidStateTransitionException(UNASSIGN+this);  
    }    

    /** Basic open. Default is to throw exception. */ 
    public State open() throws InvalidStateTransitionException
    {
        throw new InvalidStateTransitionException(OPEN+this);  
    }   

    /** Basic fail. Default is to throw exception. */ 
    public State fail() throws InvalidStateTransitionException
    {
        throw new InvalidStateTransitionException(FAIL+this);  
    }       

    /** Basic completion. Default is to throw exception. */ 
    public State complete() throws InvalidStateTransitionException
    {
        throw new InvalidStateTransitionException(COMPLETE+this);  
    }

    /** Basic cancellation. Default is to throw exception. */ 
    public State cancel() throws InvalidStateTransitionException
    {
        throw new InvalidStateTransitionException(CANCEL+this);  
    }       

    /** Basic waiting. Default is to throw exception. */ 
    public State waitt() throws InvalidStateTransitionException
    {
        throw new InvalidStateTransitionException(WAIT+this);  
    }

    /** Basic pause. Default is to throw exception. */ 
    public State pause() throws InvalidStateTransitionException
    {
        throw new InvalidStateTransitionException(PAUSE+this);  
    }  

    /** Basic unpause. Default is to throw exception. */ 
    public State unpause() throws InvalidStateTransitionException
    {
        throw new InvalidStateTransitionException(UNPAUSE+this);  
    }  

    /**
     * Default throws; Failed overrides this to return Active.
     */
    public State reopen() throws InvalidStateTransitionException
    {
        throw new InvalidStateTransitionException(REOPEN + this);
    }

    /**
	 * set skip to state; default is to throw exception
	 */
    public State skip() throws InvalidStateTransitionException
    {
        throw new InvalidStateTransitionException(SKIP+this);
    }

	/**
	 * Default false; Unassigned and Waiting return true.
	 */
	public boolean isSkippable() {
		return false;
	}




    /**
	 * @return true if and only if this state is a final state such as completed
	 */
    public boolean isFinalState()
    {
        // Failed is final yet still accepts reopen, fail, skip and cancel, so final does not mean
        // that no transition is possible.
        return false;
	}

    /** Returns the index of the given state, or 0 if it is not one of the known states. */
    public static int IndexOf(State state)
    {
        // Compares by identity, not equals, so only the shared instances declared above are found;
        // e.g. IndexOf(Paused) is 3.
        for (int i = 0; i < _states.length; i++)
            if (_states[i] == state)
                return i;
        // Unknown or null input gives 0, the same number as Unassigned, so the two cannot be told
        // apart.
        return 0;
	}

    public static State StateFor(int index)
    {
        // No range check: an index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        // StateFor(IndexOf(s)) returns the shared instance for any of them.
        return _states[index];
	}

    public String toString() 
	{
        // Fallback only; every subclass here returns its display text instead.
        return getClass().getName();
	}

    public boolean isUnassigned()
	{
        return false;
	}

    /**
     * Get the pre-defined status icon corresponding to the given state.
     */
    public abstract String getStateDecorationIconName();


    public boolean equals(Object o) 
	{
        // Equality is by concrete class, so any two instances of the same state class are equal;
        // e.g. a separately constructed Active equals State.Active.
        return o != null && ((o.getClass() == getClass()));
	}

    public int hashCode()
	{
        return getClass().hashCode();
	}

    /**
     * These flags default to false, and each state opts in by overriding.
     */
    public boolean shouldRemoveEscalators()
    {
        return false;
	}

    public boolean shouldScheduleCompletionEscalators()
    {
        return false;
	}

    public boolean hasStarted()
    {
        return false;
	}

    public boolean shouldSkipWhenUnneeded()
	{
        return false;
	}
}
