package com.evvalio.ufs.workflow.server.process.activity;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.validation.ScriptTextOwner;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.JobDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.SystemTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.WorkStream;
import com.evvalio.ufs.workflow.server.process.Task;

import java.io.IOException;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

/**
 * System activity whose work is a script run by the owning job. The script text is stored in the
 * script_text column and carried through transport export and import.
 */
public class FPLActivityVersion extends SystemActivityVersion implements ScriptTextOwner {

    private String _scriptText = null;

    /** Column constants */
    private static final String COLUMN_NAME_SCRIPT_TEXT = "script_text";
    /**
     * The column order must match the positions filled by populateInsertStmt: the parent's five
     * columns first, then script_text last.
     */
    private static final String FPL_ACTIVITY_ATTRIBUTES = "activity_id, version, completions, e_state, class, script_text";
    private static final String FPL_ACTIVITY_SETS = "activity_id = ? , version = ? , completions = ? , e_state = ? , class = ? , script_text = ? ";
    /**
     * There are eight placeholders: the six SET values, then activity_id and version again for the
     * WHERE clause.
     */
    private static final String UPDATE_SQL = "update workflow_versioned_activity set " + FPL_ACTIVITY_SETS + " where activity_id = ? " + " and version = ? ";

    private static final String ACTION_SCRIPT_PREFIX = "%ACTIVITY_SCRIPT_";

    protected static final String ELEMENT_SCRIPT_TEXT = "scriptText";
    protected static final String ACTIVITY_SCRIPT_PREFIX = "ACTIVITY_SCRIPT_";

    public FPLActivityVersion(String id, Activity activity) {
        super(id, activity);
    }

    /**
     * Load
     * 
     * @param servlet
     * @param id
     * @throws PersistenceException
     */
    public FPLActivityVersion(IUFSServletContextProxy servlet, String id) throws PersistenceException {
        super(id);
        load(servlet);
    }

    /**
     * Load from result set
     * 
     * @param id
     * @param rs
     * @param servlet
     * @throws PersistenceException
     */
    public FPLActivityVersion(String id, ResultSet rs, IUFSServletContextProxy servlet) throws PersistenceException {
        super(id);
        load(rs, servlet);
    }

    /**
     * Execute this activity
     * 
     * @param job Owning job
     * @param nodeActivation NodeActivation
     * @throws ActivityFailedException Activity script failed during execution.
     */
    public void go(Job job, NodeEnactment nodeActivation) throws ActivityFailedException {
        try {
            // This START line is paired with the END line in the finally block, which is logged
            // whether the script succeeds or throws.
            ELogger.log(Level.INFO, "** START EXECUTION OF WORKFLOW SYSTEM TASK NODE: " + nodeActivation.getNode().getName() + ", ACTIVITY: " + _id + ", JOB: " + JobDescriptorImpl.getJobDescriptorId(nodeActivation.getProcessName(), nodeActivation.getProcessVersion(), nodeActivation.getJobSequence()) + " **", true);
            // Execute the activity script
            job.executeScript(ACTIVITY_SCRIPT_PREFIX + getName(), _scriptText, nodeActivation);
        } catch (FormException fe) {
            fe.printStackTrace();
            // A script failure surfaces as ActivityFailedException with the FormException kept as
            // its cause, so callers deal with one exception type.
            throw new ActivityFailedException("Activity script failed during execution: " + fe.getMessage(), fe);
        } finally {
            // This runs on both success and failure, so every START line gets a matching END line.
            ELogger.log(Level.INFO, "** END EXECUTION OF WORKFLOW SYSTEM TASK NODE: " + nodeActivation.getNode().getName() + ", ACTIVITY: " + _id + ", JOB: " + JobDescriptorImpl.getJobDescriptorId(nodeActivation.getProcessName(), nodeActivation.getProcessVersion(), nodeActivation.getJobSequence()) + " **", true);
        }
    }

    public String getScriptText() {
        return _scriptText;
    }

    public void setScriptText(String scriptText) {
        _scriptText = scriptText;
    }

    /**
     * Populate an insert statement SqlStatement.
     * 
     * @param stmt The statement.
     * @return the next position in the statement to be populated.
     * @throws SQLException
     */
    public int populateInsertStmt(PreparedStatement stmt) throws SQLException {
        // Populate the attributes in the parent.
        int pos = super.populateInsertStmt(stmt);
        // A null script is stored as SQL NULL, not as an empty stream.
        if (_scriptText == null) {
            stmt.setNull(pos++, java.sql.Types.LONGVARCHAR);
        } else {
            StringReader r = new StringReader(_scriptText);
            // The length is a count of chars, matching the character stream; a 12-char script
            // passes 12.
            stmt.setCharacterStream(pos++, r, _scriptText.length());
        }
        // This is the next free position; script_text is the last column, so nothing else is
        // filled after it.
        return pos;
    }

    /**
     * Populates the system activity designer specific columns.
     * 
     * @param rs the result set containing the persistent form of this object.
     * @throws SQLException
     */
    public void populate(ResultSet rs) throws SQLException {
        // Populate the parent activity version attrib
        super.populate(rs);
        try {
            // The script is read back through the same character stream column that
            // populateInsertStmt wrote.
            _scriptText = Utility.GetCharacterStreamFromResultSet(rs, COLUMN_NAME_SCRIPT_TEXT);
        } catch (IOException ioEx) {
            // The IOException is wrapped in an unchecked exception because populate only declares
            // SQLException.
            throw new WorkflowRuntimeException("Fatal error reading decision script string", ioEx);
        }
    }

    /**
     * Opens a Job and therefore the first (and only) node in the activity.
     * 
     * @param workStream
     * @param task
     * @param jobId
     * @param AREAId
     * @param servlet
     * @returns NodeEnactment The newly created node enactment.
     */
    public NodeEnactment openJob(WorkStream workStream, Task task, String jobId, String AREAId, IUFSServletContextProxy servlet) throws PersistenceException, SQLException {
        // A system task enactment is built without the job id or AREA id; those values only go to
        // the audit record.
        NodeEnactment nodeEnactment = new SystemTaskEnactment(workStream, task, servlet);
        // The audit runs after the enactment exists, so it can refer to the opened node.
        Audit.NodeOpened(nodeEnactment, jobId, AREAId, servlet);
        return nodeEnactment;
    }

    public String getAttributeColumnNames() {
        return FPL_ACTIVITY_ATTRIBUTES;
    }

    public String getUpdateSQL() {
        return UPDATE_SQL;
    }

    public void exportItem(TransportProcessor tp, IUFSServletContextProxy servlet) {
        // write out the FPL script text:
        tp.addNewElement(ELEMENT_SCRIPT_TEXT, _scriptText);
        super.exportItem(tp, servlet);
    }

    public void importItem(TransportProcessor tp, TransportSelectionItem tsi, IUFSServletContextProxy servlet) throws FormException {
        // The parent's attributes are imported first; the script text is then replaced by the
        // transported value.
        super.importItem(tp, tsi, servlet);
        // extract the FPL script text:
        _scriptText = tp.getValueOfElement(ELEMENT_SCRIPT_TEXT);
    }

}
