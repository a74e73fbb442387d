package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.validation.ScriptTextOwner;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;

import java.io.IOException;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;

/**
 * A node representing a decision point in a workflow process.<p>A decision
 * point is parsed at runtime and a link corresponding to the evaluated condition
 * is followed</p>
 */
public class Decision extends com.evvalio.ufs.workflow.server.process.Node
        implements ScriptTextOwner {

    /**
     * Null when there is no script; it is then stored as SQL NULL.
     */
    private String _scriptText = null;
    public static final String COLUMN_NAME_SCRIPT_TEXT = "script_text";

    /**
     * 'bulk update' version of columns
     */
    static final String DECISION_NODE_ATTRIBUTES =
            "id, name, process_name, process_version, class, created, modified, script_text";
    /**
     * Eight placeholders in the same order as DECISION_NODE_ATTRIBUTES; UPDATE_SQL adds three key
     * placeholders after them, eleven in all.
     */
    static final String DECISION_NODE_SETS =
            "id = ? , name = ? , process_name = ? , process_version = ? , class = ? , created = ? , modified = ? , script_text = ? ";
    private static final String UPDATE_SQL = "update workflow_node set " +
            DECISION_NODE_SETS + " where id = ?  and process_name = ?  and process_version = ? ";

    /**
     * Properties for export
     */
    protected static final String ELEMENT_SCRIPT_TEXT = "scriptText";

    /**
     * Instantiates a new decision
     */
    public Decision() {
        super();
    }

    /**
     * Instantiates this as part of a process but with no name
     * @param   parent  The process which this new node is to be part of
     */
    public Decision(ProcessVersion parent) {
        super(parent);
    }

    /**
     * Constructor for use when recovering this entry from the repository database
     * @param   vp      the process to which this node belongs
     * @param   rs      the JDBC resultset at the current position; its values are not read here
     * @throws  SQLException    declared for database errors
     */
    public Decision(ProcessVersion vp, ResultSet rs) throws SQLException {
        // The result set is not read here; the script text stays null until populate is called.
        super(vp);
    }

    Decision(Integer id, ProcessVersion parent) {
        super(id, parent);
    }

    Decision(Integer id, String name, ProcessVersion parent) {
        super(id, name, parent);
    }

    public String getScriptText() {
        return _scriptText;
    }

    public void setScriptText(String scriptText) {
        _scriptText = scriptText;
    }

    /**
     * Sets the insert statement parameters, adding the script text after those of the node
     * @return  the next parameter position
     */
    public int populateInsertStmt(PreparedStatement stmt) throws SQLException {
        // The parent returns the next free position, so the script text binds last, matching
        // script_text as the last insert column. If the parent binds 1 to 7 and returns 8, the
        // script goes to 8 and 9 is returned.
        int pos = super.populateInsertStmt(stmt);
        // A null script is bound as a typed LONGVARCHAR NULL; otherwise it is streamed with its
        // length in characters.
        if (_scriptText == null)
            stmt.setNull(pos++, Types.LONGVARCHAR);
        else {
            StringReader reader = new StringReader(_scriptText);
            stmt.setCharacterStream(pos++, reader, _scriptText.length());
        }
        return pos;
    }

    /**
     * Sets the object attributes to the corresponding values in the parameter
     * resultset at the 'current' position
     * @param rs A JDBC resultset at the 'current' position
     * @param context the servlet context proxy
     * @throws SQLException if one is thrown whilst extracting data from rs
     * @throws PersistenceException if one is thrown by the superclass
     */
    public void populate(ResultSet rs, IUFSServletContextProxy context)
            throws SQLException, PersistenceException {
        // This overload does not read script_text; only populate(ResultSet) loads the script.
        super.populate(rs, context);
    }

    /**
     * Sets the object attributes, including the script text, from the data in rs
     * @param rs a JDBC resultset positioned on the appropriate row
     * @throws SQLException If one is thrown whilst extracting data from rs
     */
    public void populate(ResultSet rs) throws SQLException {
        super.populate(rs);
        try
        {
          // The IOException is wrapped in an unchecked exception, so the method still declares
          // only SQLException.
          _scriptText = Utility.GetCharacterStreamFromResultSet(rs,COLUMN_NAME_SCRIPT_TEXT);
        }
        catch(IOException e)
        {
          throw new WorkflowRuntimeException("Fatal error reading decision script string",e);
        }
    }

    public String getUpdateSQL() {
        return (UPDATE_SQL);
    }

    /**
     * Nothing is bound for a decision.
     */
    public void bind(IUFSServletContextProxy context) {
    }

    public String getAttributeColumnNames() {
        return (DECISION_NODE_ATTRIBUTES);
    }

    /**
     * @return  the enactment for the node.
     *
     */
    public NodeEnactment openJob(com.evvalio.ufs.workflow.server.enactment.WorkStream parent,
                                 boolean forceDebug, String sourceID,
                                 String sourceType,
                                 IUFSServletContextProxy context) throws
            PersistenceException, SQLException {
        NodeEnactment result = new com.evvalio.ufs.workflow.server.enactment.DecisionEnactment(parent, this, context);
        // The open is audited only after the enactment is built, so the audit can record it.
        com.evvalio.ufs.workflow.server.auditing.Audit.NodeOpened(result, sourceID, sourceType, context);
        return (result);
    }

    public void exportItem(TransportProcessor out, IUFSServletContextProxy context) throws
            PersistenceException {
        super.exportItem(out, context);
        // The element name must match the one importItem reads, or the script is lost on import.
        out.addNewElement(ELEMENT_SCRIPT_TEXT, _scriptText);
    }

    /**
     * @param in The load Document containing the values
     */
    protected void importItem(TransportProcessor in) throws
            FormException {
        super.importItem(in);
        _scriptText = in.getValueOfElement(ELEMENT_SCRIPT_TEXT);
    }

    /**
     * Validates this decision point, adding any errors to result
     * @param   result  collects the validation errors
     */
    public void validate(ValidationResult result, IUFSServletContextProxy context) {
        java.util.Collection outs = outLinks();
        // A decision needs at least two output links; none or one is an error.
        if (outs.size() <= 1) {
            String message = java.text.MessageFormat.format(VALIDATION_DECISION_OUTPUT_COUNT, new Object[]{getName(), new Integer(outs.size())});
            result.addError(message);
        }
        java.util.Collection names = new java.util.ArrayList();
        Iterator it = outs.iterator();
        while (it.hasNext()) {
            Link l = (Link) it.next();
            String name = l.getName();
            // Every name is kept, including repeats, so a name used three times gives two errors.
            // Links with null names also count as duplicates of each other.
            if (names.contains(name)) {
                String message = java.text.MessageFormat.format(VALIDATION_NON_UNIQUE_DECISION_OUT_LINKS, new Object[]{getName(),name});
                result.addError(message);
            }
            names.add(name);
            // Checked apart from the uniqueness check, so one link can raise both errors.
            if (l.hasDefaultName()) {
                String message = java.text.MessageFormat.format(VALIDATION_UNNAMED_DECISION_OUTPUT, new Object[]{getName(),l.getName()});
                result.addError(message);
            }
        }
    }

    public String getTextItemDescription() {
        return "Decision: " + getName();
    }

}
