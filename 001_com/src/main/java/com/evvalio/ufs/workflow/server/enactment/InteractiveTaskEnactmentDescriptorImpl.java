/*
 * Holds a read-only view of an interactive task enactment: the identifying keys and state passed
 * to the base descriptor, plus task name, priority, description, dates, assigned actor, actor
 * pools and assignment mode. One constructor pulls every value from a live
 * InteractiveTaskEnactment, evaluating the description in the requested language, while the other
 * takes the values directly.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class InteractiveTaskEnactmentDescriptorImpl extends NodeEnactmentDescriptorImpl implements WorkflowManagement.InteractiveTaskEnactmentDescriptor
{

    public InteractiveTaskEnactmentDescriptorImpl(InteractiveTaskEnactment enactment, IUFSServletContextProxy proxy, String language)
        throws SQLException, PersistenceException
    {
        // Any SQLException or PersistenceException raised while reading the enactment passes
        // straight to the caller.
        this(enactment.getProcessName(), enactment.getProcessVersion(), enactment.getJobSequence(), enactment.getSequence(), enactment.getNodeName(proxy), enactment.getState(), enactment.getPriority(), enactment.evaluateDescription(proxy, language), enactment.getAssignmentMode(), enactment.getCreationTime(), enactment.getModifiedTime(), enactment.getActorId(), enactment.getPooledActorIds(), enactment.getSubJobProcessName(), enactment.getSubJobProcessVersion(), enactment.getSubJobSequence());
    }

    public InteractiveTaskEnactmentDescriptorImpl(String processName, int processVersion, int jobSequence, int nodeEnactmentSequence, String taskName, State state, 
            int priority, String description, int assignmentMode, Date creationDate, Date modificationDate, String actor, Collection actorPools, 
            String subJobProcessName, int subJobProcessVersion, int subJobSequence)
    {
        super(processName, processVersion, jobSequence, nodeEnactmentSequence, taskName, subJobProcessName, subJobProcessVersion, subJobSequence, state);
        _taskName = taskName;
        _priority = priority;
        // _description is not declared in this class, so this sets the inherited field instead of
        // passing the description to the base constructor.
        _description = description;
        _creationDate = creationDate;
        _modificationDate = modificationDate;
        _actor = actor;
        // The pool collection is copied, so later changes to the caller's collection do not reach
        // this descriptor; a null collection makes the ArrayList constructor throw
        // NullPointerException.
        _actorPools = new ArrayList(actorPools);
        _assignmentMode = assignmentMode;
    }

    public String getTaskName()
    {
        return _taskName;
    }

    public State getState()
    {
        // The state is rebuilt from the inherited state index on each call rather than held as a
        // State object.
        return State.StateFor(_stateIndex);
    }

    public int getPriority()
    {
        return _priority;
    }

    public String getIdentifier()
    {
        // The inherited builder tags the identifier TASK, the same text as the TYPE constant.
        return buildDescriptorString("TASK");
    }

    public Date getCreationDate()
    {
        return _creationDate;
    }

    public Date getModificationDate()
    {
        return _modificationDate;
    }

    public String getActorId()
    {
        return _actor;
    }

    public Collection getPooledActorIds()
    {
        return _actorPools;
    }

    public int getAssignmentMode()
    {
        return _assignmentMode;
    }

    protected String _taskName;
    protected int _priority;
    protected static final String TYPE = "TASK";
    protected Date _creationDate;
    protected Date _modificationDate;
    private int _assignmentMode;
    private String _actor;
    private Collection _actorPools;
}
