/*
 * Describes one system task enactment in a job as a read-only snapshot: its node name, activity
 * id, state and any sub-job key. One constructor stores given values, keeping the activity id here
 * and passing the rest to the superclass. The other reads every value from a live
 * SystemTaskEnactment, resolving name and description through the server context and language,
 * then chains to the first.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.process.Task;

import java.sql.SQLException;

public class SystemTaskEnactmentDescriptorImpl extends NodeEnactmentDescriptorImpl
        implements WorkflowManagement.SystemTaskEnactmentDescriptor {
    protected String _activityId;
    protected static final String TYPE = "SYSTEMTASK";

    public SystemTaskEnactmentDescriptorImpl(
            String processName,
            int processVersion,
            int jobSequence,
            int nodeEnactmentSequence,
            String taskName,
            String description,
            String activityId,
            State state,
            String subJobProcessName,
            int subJobProcessVersion,
            int subJobSequence) {
        // The superclass takes the sub-job key before the state and description, unlike this
        // constructor's parameter order, so keep the arguments aligned when either signature
        // changes.
        super(
                processName,
                processVersion,
                jobSequence,
                nodeEnactmentSequence,
                taskName,
                subJobProcessName,
                subJobProcessVersion,
                subJobSequence,
                state,
                description);
        _activityId = activityId;
    }

    public SystemTaskEnactmentDescriptorImpl(
            SystemTaskEnactment enactment, IUFSServletContextProxy proxy, String language)
            throws SQLException, PersistenceException {
        // The enactment's node is cast to Task to read the activity id, so a node of any other
        // type fails here with ClassCastException.
        this(
                enactment.getProcessName(),
                enactment.getProcessVersion(),
                enactment.getJobSequence(),
                enactment.getSequence(),
                enactment.getNodeName(proxy),
                enactment.evaluateDescription(proxy, language),
                ((Task) enactment.getNode()).getActivityId(),
                enactment.getState(),
                enactment.getSubJobProcessName(),
                enactment.getSubJobProcessVersion(),
                enactment.getSubJobSequence());
    }

    public String getNodeName() {
        return _nodeName;
    }

    public String getActivityId() {
        return _activityId;
    }

    public State getState() {
        // The state is kept as an index and turned back into a State on each call.
        return State.StateFor(_stateIndex);
    }

    public String getIdentifier() {
        // Built by the inherited helper from the SYSTEMTASK type tag.
        return buildDescriptorString(TYPE);
    }

    public String getTaskName() {
        return getNodeName();
    }
}
