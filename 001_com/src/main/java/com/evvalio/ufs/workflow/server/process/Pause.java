/*
 * Defines a workflow node that pauses a work stream until an outside event lets it continue,
 * identified by an event id and carrying an optional script. The node is stored as a row of
 * workflow_node: populateInsertStmt and populate add the script_text and event_id columns after
 * those Node handles, and exportItem and importItem carry the same two values through a
 * TransportProcessor. Its schedule type and value are not stored in these columns. They are node
 * properties, saved and loaded through the Node property hooks. At run time, openJob turns the
 * definition into a PauseEnactment.
 */
package com.evvalio.ufs.workflow.server.process;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.validation.ScriptTextOwner;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.PauseEnactment;
import com.evvalio.ufs.workflow.server.enactment.WorkStream;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * This class implements the pause node.  It will pause the running
 * workstream until it receives an outside event that allows the workstream
 * to continue.
 */

public class Pause
        extends Node
        implements ScriptTextOwner {

    private String _scriptText = null;
    private String _eventId = null;

    public static final String COLUMN_NAME_SCRIPT_TEXT = "script_text";
    public static final String COLUMN_NAME_EVENT_ID = "event_id";

    /**
     * The column order here must match the binding order in populateInsertStmt: the Node columns
     * first, then script_text, then event_id.
     */
    static final String PAUSE_NODE_ATTRIBUTES =
            "id, name, process_name, process_version, class, created, modified, " +
                    COLUMN_NAME_SCRIPT_TEXT + ", " + COLUMN_NAME_EVENT_ID;

    static final String PAUSE_NODE_SETS =
            "id = ? , name = ? , process_name = ? , process_version = ? , class = ? , created = ? , modified = ? , " +
                    COLUMN_NAME_SCRIPT_TEXT + " = ? , " +
                    COLUMN_NAME_EVENT_ID + " = ? ";

    // SQL templates for pause node operations
    private static final String UPDATE_SQL =
            "update workflow_node set " +
                    PAUSE_NODE_SETS +
                    " where id = ?  and process_name = ?  and process_version = ? ";


    protected static final String ELEMENT_SCRIPT_TEXT = "scriptText";
    protected static final String ELEMENT_EVENT_ID = "eventId";

    /**
     * setInitialScriptText assigns this text as the starting script of a node.
     */
    private static final String INITIAL_SCRIPT = "set $PAUSE_COMPLETED = 'Y';";
    private static final String PROPERTY_SCHEDULE_TYPE = "SCHEDULE_TYPE";
    private static final String PROPERTY_SCHEDULE_VALUE = "SCHEDULE_VALUE";

    public static final String SCHEDULE_TYPE_NONE = "None";
    public static final String SCHEDULE_TYPE_MINUTES = "Minutes";
    public static final String SCHEDULE_TYPE_HOURS = "Hours";
    public static final String SCHEDULE_TYPE_DAILY = "Daily";

    public Pause() {
        super();
    }

    public Pause(ProcessVersion process) {
        super(process);
    }

    /**
     * The event id is derived from the node name with spaces turned into underscores, so a node
     * named "Pause 7" gets the event id "Pause_7"; the other constructors leave the event id null.
     */
    Pause(Integer id, ProcessVersion process) {
        super(id, process);
        _eventId = this.getName().replace(' ', '_');
    }

    Pause(Integer id, String name, ProcessVersion process) {
        super(id, name, process);
    }

    public Pause(ProcessVersion vp, ResultSet rs) throws SQLException {
        super(vp);
    }

    public void bind(IUFSServletContextProxy proxy) throws FormException {
        // nothing to do here since this isn't a form node
    }

    /**
     * This method is for loading the pause node properties for this node.
     *
     * @param proxy
     * @throws PersistenceException
     */
    protected void loadNodeProperties(IUFSServletContextProxy proxy) throws PersistenceException {
        // Loading the node properties also brings back the schedule type and value, which
        // getScheduleType and getScheduleValue read.
        loadPropertiesForNode(proxy);
    }

    /**
     * This method is for saving the pause node properties for this node.
     *
     * @param con .
     * @throws PersistenceException
     */
    protected void saveNodeProperties(Connection con) throws PersistenceException {
        // Saving the node properties stores the schedule settings set through setScheduleType and
        // setScheduleValue.
        savePropertiesForNode(con);
    }

    public NodeEnactment openJob(
            WorkStream stream,
            boolean stepMode,
            String reason,
            String caller,
            IUFSServletContextProxy proxy) throws SQLException,
            PersistenceException {
        // The enactment is audited as opened before it is returned, so each call records one open
        // event.
        NodeEnactment enactment = new PauseEnactment(stream, this, proxy);
        Audit.NodeOpened(enactment, reason, caller, proxy);
        return enactment;
    }

    public void validate(ValidationResult result, IUFSServletContextProxy proxy) {

        // Validation collects every problem into the result rather than stopping at the first. A
        // pause node must have a single outgoing link and an event id that is neither null nor
        // empty.
        validateOnlyOneOutputLink(result);

        if (StringUtil.isStringNullOrEmpty(_eventId)) {
            result.addError("Pause node " + getName() + " has no event id");
        }
    }

    // implementations of the ScriptTextOwner interface methods
    public String getScriptText() {
        return _scriptText;
    }

    public void setScriptText(String scriptText) {
        this._scriptText = scriptText;
    }

    public String getEventId() {
        return _eventId;
    }

    public void setEventId(String eventId) {
        _eventId = eventId;
    }

    /**
     * Populates the passed statement with the node items
     * and returns the position of the next like item in a PreparedStatement
     * in which context attributes should be inserted.
     *
     * @param stmt A prepared statement.
     */
    public int populateInsertStmt(PreparedStatement stmt)
            throws SQLException {

        // super returns the next free parameter position, so the script and event id take the two
        // positions after the Node columns.
        int pos = super.populateInsertStmt(stmt);
        // A null script is bound as a LONGVARCHAR null. Otherwise it is streamed with its
        // character length, so long scripts can go into a large text column.
        if (_scriptText == null)
            stmt.setNull(pos++, Types.LONGVARCHAR);
        else {
            StringReader reader = new StringReader(_scriptText);
            stmt.setCharacterStream(pos++, reader, _scriptText.length());
        }

        if (_eventId == null)
            stmt.setNull(pos++, Types.VARCHAR);
        else
            stmt.setString(pos++, _eventId);

        return pos;
    }

    public void populate(ResultSet rs, IUFSServletContextProxy proxy)
            throws SQLException, PersistenceException {
        super.populate(rs, proxy);
    }

    public void populate(ResultSet rs) throws SQLException {
        super.populate(rs);
        try {
            // The script column is read as a character stream. Any IOException is rethrown
            // unchecked as a WorkflowRuntimeException, since this method may only throw
            // SQLException.
            _scriptText = Utility.GetCharacterStreamFromResultSet(rs, COLUMN_NAME_SCRIPT_TEXT);
            _eventId = rs.getString(COLUMN_NAME_EVENT_ID);
        } catch (IOException e) {
            throw new WorkflowRuntimeException("Fatal error reading decision script string", e);
        }
    }

    public String getUpdateSQL() {
        return UPDATE_SQL;
    }

    public String getTextItemDescription() {
        return "Pause: " + getName();
    }

    public String getAttributeColumnNames() {
        return PAUSE_NODE_ATTRIBUTES;
    }

    public void exportItem(TransportProcessor tp, IUFSServletContextProxy proxy)
            throws PersistenceException {
        super.exportItem(tp, proxy);
        // The event id is written before the script text, after the elements Node writes.
        tp.addNewElement(ELEMENT_EVENT_ID, _eventId);
        tp.addNewElement(ELEMENT_SCRIPT_TEXT, _scriptText);
    }

    protected void importItem(TransportProcessor tp) throws FormException {
        super.importItem(tp);
        // getValueOfElement is used for both values, unlike the optional lookups used for link
        // node ids, so the imported data is expected to contain both elements.
        _eventId = tp.getValueOfElement(ELEMENT_EVENT_ID);
        _scriptText = tp.getValueOfElement(ELEMENT_SCRIPT_TEXT);
    }

    public void setInitialScriptText() {
        _scriptText = INITIAL_SCRIPT;
    }

    public boolean isScheduled() {
        // Scheduled means a schedule type is set and is not "None". "Hours" gives true, while null
        // or "None" gives false.
        return getScheduleType() != null && !getScheduleType().equals(SCHEDULE_TYPE_NONE);
    }

    public String getScheduleType() {
        return getProperty(PROPERTY_SCHEDULE_TYPE);
    }

    public String getScheduleValue() {
        return getProperty(PROPERTY_SCHEDULE_VALUE);
    }

    public String setScheduleType(String s) {
        return setProperty(PROPERTY_SCHEDULE_TYPE, s);
    }

    public String setScheduleValue(String s) {
        return setProperty(PROPERTY_SCHEDULE_VALUE, s);
    }
}
