/*
 * Records the enactment of a split node in a workflow job. It persists the enactment as a
 * workflow_nodeenactment row with one extra column, join_sequence, holding the sequence of the
 * matching join enactment. New enactments start Active and are saved at once, while loaded ones
 * come from a result set. The column list, the insert parameter filling and populate all put
 * join_sequence after the base columns, so their orders must stay aligned.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.process.Split;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A node enactment for a split
 * @see Split
 */
public class SplitEnactment extends NodeEnactment {
    
    /**
     * Stays 0 until setJoinEnactmentSequence or populate assigns it.
     */
    private int _joinEnactmentSequence = 0;
    public static final String COLUMN_NAME_JOIN_ENACTMENT_SEQUENCE = "join_sequence";
    
    /**
     * The base columns plus join_sequence last, matching the extra parameter that
     * populateInsertStmt appends.
     */
    protected static final String SPLIT_ENACTMENT_ATTRIBUTES = "process_name, process_version, job_sequence, node_enactment_sequence, node_id, class, prior_node, created, modified, e_state, stream_sequence, sub_job_process_name, sub_job_process_version, sub_job_sequence, join_sequence";
    
    /**
     * The same assignments as the set clause of UPDATE_SQL, without the key conditions.
     */
    protected static final String SPLIT_ENACTMENT_SETS = "process_name = ? , process_version = ? , job_sequence = ? , node_enactment_sequence = ? , node_id = ? , class = ? , prior_node = ? , created = ? , modified = ? , e_state = ? , stream_sequence = ? , sub_job_process_name = ? , sub_job_process_version = ? , sub_job_sequence = ? , join_sequence = ? ";

    /**
     * Fifteen set parameters come first, followed by four key parameters in the where clause:
     * process name, version, job sequence and node enactment sequence.
     */
    private static final String UPDATE_SQL = "update workflow_nodeenactment set process_name = ? , process_version = ? , job_sequence = ? , node_enactment_sequence = ? , node_id = ? , class = ? , prior_node = ? , created = ? , modified = ? , e_state = ? , stream_sequence = ? , sub_job_process_name = ? , sub_job_process_version = ? , sub_job_sequence = ? , join_sequence = ?  where process_name = ?  and process_version = ?  and job_sequence = ?  and node_enactment_sequence = ? ";

    /**
     * Constructor
     *
     * to create a new one
     */
    public SplitEnactment(WorkStream stream, Split node, IUFSServletContextProxy proxy) throws PersistenceException, SQLException {
        super(stream, node);
        // The state is assigned before save(proxy), so it is in place when the row is first
        // written.
        _state = State.Active; // start in an active state
        this.save(proxy);
    }
    
    /**
     * Constructor
     *
     * to load from a database
     */
    public SplitEnactment(String processName, Integer processVersion, Integer jobSequence, Integer nodeSequence, ResultSet rs, Connection con) throws PersistenceException, SQLException {
        super(processName, processVersion, jobSequence, nodeSequence, rs, con);
    }
    

    /**
     * Get the associated join enactment sequence
     */
    public int getJoinSequence() {
        return _joinEnactmentSequence;
    }
    
    /**
     * Set the join enactment sequence
     */
    public void setJoinEnactmentSequence(int joinEnactmentSequence) {
        // Only changes the in-memory value; nothing is written to the database here.
        _joinEnactmentSequence = joinEnactmentSequence;
    }
    
    /**
     * Returns the WFNodeEnactment
     * column names for SQL creation
     */
    public String getAttributeColumnNames() {
        return SplitEnactment.SPLIT_ENACTMENT_ATTRIBUTES;
    }
    
    /**
     * Provides the update statement
     */
    public String getUpdateSQL() {
        return UPDATE_SQL;
    }
    
    /**
     * Set the values for insertion
     */
    public int populateInsertStmt(PreparedStatement stmt) throws SQLException {
        // The base class returns the next free parameter index, and join_sequence takes it. For
        // example, if the base fills 14 columns and returns 15, join_sequence is set at 15 and 16
        // is returned.
        int pos = super.populateInsertStmt(stmt);
        stmt.setInt(pos++, _joinEnactmentSequence);
        return pos;
    }
    
    /**
     * Populate the object from the database
     */
    public void populate(ResultSet rs) throws SQLException {
        super.populate(rs);
        // Reads join_sequence by column name, so its position in the result set does not matter.
        _joinEnactmentSequence = rs.getInt(SplitEnactment.COLUMN_NAME_JOIN_ENACTMENT_SEQUENCE);
    }
    
    /**
     * Get an descriptor for this enactment
     */
    public NodeEnactmentDescriptorImpl getEnactmentDescriptor(IUFSServletContextProxy proxy, String language) throws SQLException, PersistenceException, SetupPropertiesException, ResourceManagementException {
        // The descriptor constructor resolves the node name and description through the proxy, in
        // the given language.
        return new SplitEnactmentDescriptorImpl(this, proxy, language);
    }
    /**
     * Get the naming optimised version of the wrapper
     */
    public NodeEnactmentDescriptorImpl getOptimisedEnactmentDescriptor(String descriptionText) {
        // Builds the descriptor from in-memory fields and the caller-supplied description text,
        // with no proxy or database access.
        return new SplitEnactmentDescriptorImpl(_processName, _processVersion, _jobSequence, _sequence, _node.getName(), descriptionText, _subJobProcessName, _subJobProcessVersion, _subJobSequence, _state);
    }
    /*
     * Identifier for this descriptor class type.
     */
    public String getDescriptorIdentifier() {
        // Combines the SPLIT type tag with the process name, version, job sequence and node
        // sequence.
        return NodeEnactmentDescriptorImpl.BuildDescriptorString(SplitEnactmentDescriptorImpl.TYPE, _processName, _processVersion, _jobSequence, _sequence);
    }
    /**
     * parent stream of this node enactment
     */
    public WorkStream getParentStream() {
        // Returns the stream this split runs in, as opposed to getSuccessorStream.
        return _stream;
    }

    public WorkStream getSuccessorStream(IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
        // Delegates to the child stream of the enclosing stream; any proxy or database access
        // happens there.
        return _stream.getChildStream(proxy);
    }
}
