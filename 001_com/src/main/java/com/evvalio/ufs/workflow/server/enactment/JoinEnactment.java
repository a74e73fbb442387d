/*
 * Tracks the enactment of a join node, which becomes ready only once all its incoming paths have
 * arrived. A new join starts with a wait count equal to the join's number of paths, is marked
 * Active and saved at once; each setPrevious call lowers the count, and isReady requires it to be
 * zero. The count lives in the wait_count column, which this class appends to the base enactment's
 * column list, insert parameters and result reading. A static lookup walks back from a prior
 * enactment to find the matching split enactment or the join already recorded for it.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.process.Join;
import com.evvalio.ufs.workflow.server.process.Split;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JoinEnactment extends NodeEnactment
{

    public JoinEnactment(WorkStream stream, Join node, IUFSServletContextProxy proxy)
        throws PersistenceException, SQLException
    {
        super(stream, node);
        _waitCount = 0;
        // For example a join with three paths starts at 3 and becomes ready only after three
        // arrivals through setPrevious.
        _waitCount = node.getNumPaths(proxy);
        super._state = State.Active;
        // Saved inside the constructor, so the enactment and its wait count are persisted before
        // any path can arrive.
        save(proxy);
    }

    public JoinEnactment(String processName, Integer processVersion, Integer jobSequence, Integer nodeSequence, ResultSet rs, Connection con)
        throws PersistenceException, SQLException
    {
        super(processName, processVersion, jobSequence, nodeSequence, rs, con);
        _waitCount = 0;
    }

    public String getUpdateSQL()
    {
        // The nineteen placeholders are the fifteen columns of getAttributeColumnNames, ending
        // with wait_count, followed by the four key columns of the where clause.
        return "update workflow_nodeenactment set process_name = ? , process_version = ? , job_sequence = ? , node_enactment_sequence = ? , node_id = ? , class = ? , prior_node = ? , created = ? , modified = ? , e_state = ? , stream_sequence = ? , sub_job_process_name = ? , sub_job_process_version = ? , sub_job_sequence = ? , wait_count = ?  where process_name = ?  and process_version = ?  and job_sequence = ?  and node_enactment_sequence = ? ";
    }

    public void populate(ResultSet rs)
        throws SQLException
    {
        // The base columns are read first; wait_count is read by name, so its position in the
        // result set does not matter.
        super.populate(rs);
        _waitCount = rs.getInt("wait_count");
    }

    public int populateInsertStmt(PreparedStatement stmt)
        throws SQLException
    {
        // The base class fills its parameters and returns the next free position; wait_count goes
        // there, matching its last place in the column list, and the position after it is returned
        // for further parameters.
        int pos = super.populateInsertStmt(stmt);
        stmt.setInt(pos++, _waitCount);
        return pos;
    }

    // Walks back through prior enactments to the split matching this join; returns that split
    // if no join enactment has been recorded for it yet, otherwise the recorded join enactment.
    public static NodeEnactment GetControllingEnactment(String processName, int processVersion, int jobSequence, Join join, NodeEnactment previous, IUFSServletContextProxy proxy)
        throws PersistenceException
    {
        int splitId = join.getSplitId();
        NodeEnactment current = previous;
        do
        {
            // Reaching the start of the chain without meeting the matching split ends the loop,
            // and the method returns null.
            if(current == null)
                break;
            if(SplitEnactment.class.isAssignableFrom(current.getClass()))
            {
                Split split = (Split)((SplitEnactment)current).getNode();
                if(split.getId() == splitId)
                {
                    int joinEnactmentSequence = ((SplitEnactment)current).getJoinSequence();
                    // A join sequence of 0 means no join enactment is recorded for this split yet.
                    if(joinEnactmentSequence == 0)
                        return current;
                    // The record at that sequence is cast to JoinEnactment, so any other kind of
                    // enactment there causes ClassCastException.
                    JoinEnactment joinEnactment = (JoinEnactment)NodeEnactment.GetNodeEnactmentInstance(processName, processVersion, jobSequence, joinEnactmentSequence, proxy);
                    return joinEnactment;
                }
            }
            // Enactments other than the matching split, including splits with other ids, are
            // passed over.
            NodeEnactment prior = current.previous(proxy);
            current = prior;
        } while(true);
        return null;
    }

    // Each arriving path reduces the number of paths still awaited.
    public void setPrevious(NodeEnactment prior)
    {
        super.setPrevious(prior);
        _waitCount--;
    }

    public NodeEnactmentDescriptorImpl getEnactmentDescriptor(IUFSServletContextProxy proxy, String language)
        throws SQLException, PersistenceException, SetupPropertiesException, ResourceManagementException
    {
        return new JoinEnactmentDescriptorImpl(this, proxy, language);
    }

    public NodeEnactmentDescriptorImpl getOptimisedEnactmentDescriptor(String descriptionText)
    {
        // Unlike the full descriptor, which reports the split's name, this passes the split id as
        // text in the split name slot.
        return new JoinEnactmentDescriptorImpl(_processName, _processVersion, _jobSequence, _sequence, _node.getName(), String.valueOf(((Join)_node).getSplitId()), descriptionText, _subJobProcessName, _subJobProcessVersion, _subJobSequence, _state);
    }

    public String getDescriptorIdentifier()
    {
        return NodeEnactmentDescriptorImpl.BuildDescriptorString("JOIN", _processName, _processVersion, _jobSequence, _sequence);
    }

    public boolean isReady()
    {
        return super.isReady() && _waitCount == 0;
    }

    /**
     * Same column list as JOIN_ENACTMENT_ATTRIBUTES; its order must match the positions filled by
     * populateInsertStmt.
     */
    public String getAttributeColumnNames()
    {
        return "process_name, process_version, job_sequence, node_enactment_sequence, node_id, class, prior_node, created, modified, e_state, stream_sequence, sub_job_process_name, sub_job_process_version, sub_job_sequence, wait_count";
    }

    private int _waitCount;
    public static final String COLUMN_NAME_WAIT_COUNT = "wait_count";
    protected static final String JOIN_ENACTMENT_ATTRIBUTES = "process_name, process_version, job_sequence, node_enactment_sequence, node_id, class, prior_node, created, modified, e_state, stream_sequence, sub_job_process_name, sub_job_process_version, sub_job_sequence, wait_count";
    protected static final String JOIN_ENACTMENT_SETS = "process_name = ? , process_version = ? , job_sequence = ? , node_enactment_sequence = ? , node_id = ? , class = ? , prior_node = ? , created = ? , modified = ? , e_state = ? , stream_sequence = ? , sub_job_process_name = ? , sub_job_process_version = ? , sub_job_sequence = ? , wait_count = ? ";
    private static final String UPDATE_SQL = "update workflow_nodeenactment set process_name = ? , process_version = ? , job_sequence = ? , node_enactment_sequence = ? , node_id = ? , class = ? , prior_node = ? , created = ? , modified = ? , e_state = ? , stream_sequence = ? , sub_job_process_name = ? , sub_job_process_version = ? , sub_job_sequence = ? , wait_count = ?  where process_name = ?  and process_version = ?  and job_sequence = ?  and node_enactment_sequence = ? ";

}
