/*
 * Read-only view of a join enactment: the base descriptor fields and description, plus the name of
 * the split paired with the join, taken from the join's split or supplied directly.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.process.Join;

import java.sql.SQLException;

public class JoinEnactmentDescriptorImpl extends NodeEnactmentDescriptorImpl
{

    public JoinEnactmentDescriptorImpl(JoinEnactment enactment, IUFSServletContextProxy proxy, String language)
        throws SQLException, PersistenceException
    {
        // The split name comes from the join node's split; getNode must return a Join or the cast
        // fails.
        this(enactment.getProcessName(), enactment.getProcessVersion(), enactment.getJobSequence(), enactment.getSequence(), enactment.getNodeName(proxy), ((Join)enactment.getNode()).getSplit().getName(), enactment.evaluateDescription(proxy, language), enactment.getSubJobProcessName(), enactment.getSubJobProcessVersion(), enactment.getSubJobSequence(), enactment.getState());
    }

    public JoinEnactmentDescriptorImpl(String processName, int processVersion, int jobSequence, int nodeEnactmentSequence, String nodeName, String splitName, String description, 
            String subJobProcessName, int subJobProcessVersion, int subJobSequence, State state)
    {
        // Unlike the task descriptor, the description goes to the base constructor.
        super(processName, processVersion, jobSequence, nodeEnactmentSequence, nodeName, subJobProcessName, subJobProcessVersion, subJobSequence, state, description);
        _splitName = null;
        _splitName = splitName;
    }

    public String getSplitName()
    {
        return _splitName;
    }

    private String _splitName;
    /**
     * Same tag JoinEnactment uses when building its descriptor identifier.
     */
    protected static final String TYPE = "JOIN";
}
