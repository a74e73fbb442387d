package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.process.Decision;
import com.evvalio.ufs.workflow.server.process.activity.ScriptFailedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * DecisionEnactment -- an enactment of a control flow decision point
 * on a process definition task map.
 *
 */
public class DecisionEnactment extends NodeEnactment implements Fallible {


    /**
     * Fourteen columns. DECISION_ENACTMENT_SETS lists the same columns in the same order, so the
     * two must change together.
     */
    private static final String DECISION_ENACTMENT_ATTRIBUTES =
        "process_name, process_version, job_sequence, node_enactment_sequence, " +
        "node_id, class, prior_node, created, " +
	"modified, e_state, stream_sequence, sub_job_process_name, " +
	"sub_job_process_version, sub_job_sequence";
    
    private static final String DECISION_ENACTMENT_SETS =
        "process_name = ? , process_version = ? , job_sequence = ? , node_enactment_sequence = ? , " +
        "node_id = ? , class = ? , prior_node = ? , created = ? , " +
	 "modified = ? , e_state = ? , stream_sequence = ? , sub_job_process_name = ? , " +
	 "sub_job_process_version = ? , sub_job_sequence = ? ";
    
    
    /**
     * The SET clause binds 14 placeholders and the key adds 4 more, 18 in all. The four key
     * columns appear in both parts.
     */
    private static final String UPDATE_SQL =
        "update workflow_nodeenactment set " + DECISION_ENACTMENT_SETS +
        " where process_name = ? "+
        " and process_version = ? "+
        " and job_sequence = ? "+
        " and node_enactment_sequence = ? ";
    

    /**
     * Prefix of the name under which a decision's script is executed.
     */
    protected static final String DECISION_SCRIPT_PREFIX =
            "DECISION_SCRIPT_";

    /**
     * Creates a DecisionEnactment for a particular decision node.
     * @param stream the work stream in which the decision
     * enactment is to take place.
     * @param node  the decision node to be enacted.
     * @throws PersistenceException raised if there are database interaction
     * problems while instantiating the decision node enactment
     * @throws SQLException a lower level database error.
     */
    public DecisionEnactment(WorkStream stream, Decision node, IUFSServletContextProxy proxy) throws
        PersistenceException, SQLException {
        // The state is set to Active before save, so the first stored row already holds it.
        super(stream, node);
        _state = State.Active;
        save(proxy);
    }


    /**
     * DecisionEnactment constructor -- used in mapping from a database resultset.
     */
    public DecisionEnactment(String processName, Integer processVersion,
    Integer jobSequence, Integer nodeSequence, ResultSet rs, Connection con) throws PersistenceException, SQLException {
        super(processName, processVersion, jobSequence, nodeSequence, rs, con);
    }


    /**
     * Executes the decision script, then marks the enactment as completed
     * or failed and, on success, passes control back to the job.
     * @throws ScriptFailedException if the decision script fails.
     *
     */
    public void doit(boolean stepMode, String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException, SQLException, SetupPropertiesException, ProcessAttributeException,
            InvalidAssignmentException, InvalidStateTransitionException,
            ScriptFailedException, ResourceManagementException, 
            ProcessStructureException, EnactmentInitialisationException {

        // Audited before associates are loaded, so the attempt is logged even if loading fails.
        Audit.NodeExecuting(this, reason, caller, proxy);
        
        
        //load all the entity objects which it is permissible to treat as part of this
        //objects state.
        loadAssociates(proxy);
        // This cast needs the node to be a Decision, including for enactments mapped from a result
        // set.
        Decision decision = (Decision) _node;
        boolean failed = false;
        try{
            ELogger.log(org.apache.log4j.Level.INFO, "** START EXECUTION OF WORKFLOW DECISION NODE: " + _node.getName() + ", JOB: " + JobDescriptorImpl.getJobDescriptorId(this.getProcessName(), this.getProcessVersion(), this.getJobSequence())+" **", true);
            //execute the script which the user provided as the
            //node's behaviour.
             _stream.getJob().executeScript (    
                DecisionEnactment.DECISION_SCRIPT_PREFIX + decision.getName(),
                  decision.getScriptText(), this) ;
            // The job is updated only after the script returns normally. A script that throws
            // skips this update.
            _stream.getJob().update(proxy);
    
        }catch(FormException e) {
            // Setting failed makes the finally block record a failed state and skip handing
            // control back to the job.
            failed = true;
            throw new ScriptFailedException (e.getMessage(), e) ;
        } catch (Throwable e) {
            // Any other throwable, runtime errors included, is also reported as a
            // ScriptFailedException.
            e.printStackTrace();
            failed = true;
            throw new ScriptFailedException (e.getMessage(), e) ;
        } finally {
            // Runs on success and failure alike. The end log line comes first, then the state
            // change and update, and doneIt runs only on success.
            ELogger.log(org.apache.log4j.Level.INFO, "** END EXECUTION OF WORKFLOW DECISION NODE: " + _node.getName() + ", JOB: " + JobDescriptorImpl.getJobDescriptorId(this.getProcessName(), this.getProcessVersion(), this.getJobSequence())+" **", true);
            try{
                if (failed) {
                    // fail() and complete() return the next state rather than changing this one,
                    // and each may throw InvalidStateTransitionException.
                    _state = _state.fail();
                }else {
                    _state = _state.complete();
                }
                // Stored before doneIt, so the row already shows the new state when the job moves
                // on.
                update(proxy);
            }catch(InvalidStateTransitionException e1) {
                ELogger.log(NoLevel.NO_LEVEL, e1.getMessage(), false);
                // Thrown from within finally, this replaces any ScriptFailedException that is
                // already propagating.
                throw new WorkflowRuntimeException(e1) ;
            } 
            if (!failed){
                // Reached only when the script succeeded and the completed state was stored.
                _stream.getJob().doneIt(this, stepMode, reason, caller, proxy) ;
            }
        }
        
    }



    /**
     * These are the attributes in this class which are to be persisted.
     */
    public String getAttributeColumnNames(){
        return DECISION_ENACTMENT_ATTRIBUTES;
    }

    /**
     * Inserts this objects persisting state into a
     * SQL insert statement.
     * @param stmt prepared statement.
     * @return the SQL placeholder index after the scope
     * of statement has been populated.
     *
     * @throws java.sql.SQLException on error in setting data
     * values in the prepared statement.
     */
    public int populateInsertStmt(PreparedStatement stmt) throws SQLException {        
        // Adds no columns of its own. The position from the superclass is already the next free
        // placeholder.
        return super.populateInsertStmt(stmt);
    }


    /**
     * Updates this active object's persisting state with values fetched
     * from a SQL query result set.
     * @throws java.sql.SQLException on error accessing
     * the values in the returned SQL record.
     */
    public void populate(ResultSet rs) throws SQLException {
        super.populate(rs);
    }



    public NodeEnactmentDescriptorImpl getEnactmentDescriptor(
    IUFSServletContextProxy proxy, String language) throws SQLException, PersistenceException, SetupPropertiesException, ResourceManagementException {
        return new DecisionEnactmentDescriptorImpl(this, proxy, language);
    }


    /**
     * Built from fields the enactment already holds. Unlike getEnactmentDescriptor, it needs no
     * proxy and evaluates no description.
     */
    public NodeEnactmentDescriptorImpl getOptimisedEnactmentDescriptor(String descriptionText) {
        return new DecisionEnactmentDescriptorImpl(_processName, _processVersion,
        _jobSequence, _sequence, ((Decision)_node).getScriptText(), _node.getName(), 
        _state, descriptionText, _subJobProcessName, _subJobProcessVersion, _subJobSequence);
    }
    
    /**
     * Uses DecisionEnactmentDescriptorImpl.TYPE, so this identifier is built with the same
     * DECISION type code as the descriptor's.
     */
    public String getDescriptorIdentifier() {
        return com.evvalio.ufs.workflow.server.enactment.
        NodeEnactmentDescriptorImpl.BuildDescriptorString(
        DecisionEnactmentDescriptorImpl.TYPE, _processName, _processVersion, _jobSequence, _sequence);
    }
    

    public String getUpdateSQL() {
        return UPDATE_SQL;        
    }
}
