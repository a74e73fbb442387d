package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.Persistent;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

/**
* Implementation of link between two process nodes.
* <p/>
*/
public class Link
        implements Cloneable, Constants, Serializable, Persistent {

    /**
     * Node references are held twice. _inId and _outId are the raw ids from a row or an import.
     * _in and _out are the resolved nodes, which stay null until resolveReferences runs.
     */
    private int _id;
    private String _name;
    private com.evvalio.ufs.workflow.server.process.Node _in;
    private com.evvalio.ufs.workflow.server.process.Node _out;
    /**
     * Set only by populate and importItem. Saving writes the ids of _in and _out instead, so these
     * values matter only until references are resolved.
     */
    private int _inId;               // node id loaded from database
    private int _outId;

    // Immediate parent of this link
    protected ProcessVersion _process;

    // -----------------------------------------
    // Required Persistent methods
    // -----------------------------------------
    public static final String TABLE_NAME = "workflow_link";

    private static final String COLUMN_NAME_IN_NODE_ID = "in_node_id";
    private static final String COLUMN_NAME_OUT_NODE_ID = "out_node_id";
    /**
     * Positions 1 to 3 are relative to PRIMARY_KEY_QUALIFICATION, and bindKeys adds an offset. In
     * an update the six LINK_SETS placeholders come first, so offset 6 puts id, process name and
     * version at 7, 8 and 9.
     */
    private static final int ID_POSITION = 1;
    private static final int PROCESS_NAME_POSITION = 2;
    private static final int PROCESS_VERSION_POSITION = 3;

    private static final String SUBORDINATE_CONDITION =
            "process_name = ? " +
                    " and process_version = ? ";
    private static final String ALL_LINKS_SQL =
            "select * from " + TABLE_NAME + " where " +
                    SUBORDINATE_CONDITION;

    private static final String DELETE_ALL_LINKS_SQL =
            "delete from " + TABLE_NAME + " where " +
                    SUBORDINATE_CONDITION;
    /**
     * Positions within SUBORDINATE_CONDITION, which both ALL_LINKS_SQL and DELETE_ALL_LINKS_SQL
     * use.
     */
    private static final int CONTAINER_NAME_POSITION = 1;
    private static final int CONTAINER_VERSION_POSITION = 2;

    // Link attribute columns
    private static final String LINK_ATTRIBUTES =
            "id, name, process_name, process_version, " +
                    COLUMN_NAME_IN_NODE_ID + ", " + COLUMN_NAME_OUT_NODE_ID;

    // Link column assignments
    private static final String LINK_SETS =
            "id = ? , name = ? , " +
                    "process_name = ? , process_version = ? , " +
                    "in_node_id = ? , out_node_id = ? ";

    // Link qualification
    private static final String PRIMARY_KEY_QUALIFICATION =
            "id = ? " +
                    " and process_name = ? " +
                    " and process_version = ? ";

    // SQL templates for Link operations
    private static final String LOAD_SQL =
            "select * from " + TABLE_NAME + " where " +
                    PRIMARY_KEY_QUALIFICATION;

    private static final String UPDATE_SQL =
            "update " + TABLE_NAME + " set " +
                    LINK_SETS +
                    " where " + PRIMARY_KEY_QUALIFICATION;

    private static final String DELETE_SQL =
            "delete from " + TABLE_NAME + " where " +
                    PRIMARY_KEY_QUALIFICATION;

    protected static final String ELEMENT_LINK_NAME = "name";
    // this is a node id
    protected static final String ELEMENT_IN_NODE = "inNode";
    protected static final String ELEMENT_OUT_NODE = "outNode";

    /**
     * Only an exact Link class matches, so a subclass instance never equals a Link. Id, process
     * and nodes are ignored, so two links with the same name in different processes compare equal.
     */
    public boolean equals(Object obj) {
        if (!obj.getClass().equals(com.evvalio.ufs.workflow.server.process.Link.class))
            return false;

        // Two unnamed links are treated as equal.
        if ((_name == null) && (((com.evvalio.ufs.workflow.server.process.Link) obj)._name == null))
            return true;

        if ((_name != null) && (!_name.equals(((Link) obj)._name)))
            return false;

        return true;
    }

    public Link(ProcessVersion process) {
        super();

        // An id of -1 means no id has been assigned yet, and getName will not build a default name
        // for it.
        _id = -1;
        _in = null;
        _out = null;

        _process = process;
    }

    protected Link(ProcessVersion vp, ResultSet rs) throws SQLException {
        _process = vp;
        populate(rs);
    }


    Link(Integer id, ProcessVersion process) {
        super();

        _id = id.intValue();
        // For id 7 the default name is "Link 7".
        _name = makeDefaultLinkName();
        _in = null;
        _out = null;

        _process = process;
    }

    Link(Integer id, String name, ProcessVersion process) {
        super();
        _id = id.intValue();
        _name = name;

        _process = process;
    }


    /**
     * True only while the name still has the form "Link <id>". For example, id 12 with name "Link
     * 12" gives true, and the same link renamed gives false.
     */
    public boolean hasDefaultName() {
        return ("Link " + _id).equals(_name);
    }

    // -------------------------------------------
    // Simple Accessors and Modifiers
    // -------------------------------------------

    public int getId() {
        return _id;
    }

    public Node getIn() {
        return _in;
    }

    public void setIn(Node in) {
        _in = in;
    }

    public Node getOut() {
        return _out;
    }

    public void setOut(Node out) {
        _out = out;
    }

    public String getName() {
        // The default name is created lazily, and only once an id exists. With id -1 this returns
        // null.
        if (_name == null && _id > -1)
            _name = makeDefaultLinkName();

        return _name;
    }

    private String makeDefaultLinkName() {
        return "Link " + _id;
    }

    public void setName(String name) {
        _name = name;
    }

    public void updateWithNewIdForAdd(ProcessVersion process) {
        // Only the id changes. A default name set earlier keeps the old number, so hasDefaultName
        // becomes false afterwards.
        _id = process.newId();
    }

    /**
     * Creates a copy of this Link suitable for use in the
     * process designer.
     *
     * @return the clone object
     */
    public com.evvalio.ufs.workflow.server.process.Link getCopyForDesigner() {
        try {
            // Object.clone makes a shallow copy, so the copy shares _in, _out and _process with
            // this link.
            return (com.evvalio.ufs.workflow.server.process.Link) this.clone();
        } catch (CloneNotSupportedException e) {
            // Link implements Cloneable, so Object.clone does not throw here in practice.
            throw new WorkflowRuntimeException("Failed to clone Link " + _id, e);
        }
    }


    // ---------------------------------
    // Required Persistent interface methods
    // ---------------------------------

    /**
     * Implements the {@link Persistent} interface.
     */
    public void populate(
            ResultSet rs, IUFSServletContextProxy proxy)
            throws SQLException, PersistenceException {
        populate(rs);
    }

    /**
     * Method used to populate the link object using the result set.
     * Subclasses should call this method before populating their
     * own items if they want the parent attributes loaded or
     * call this method to do the work and
     * then populate subclass items.
     */
    public void populate(ResultSet rs) throws SQLException {

        // Only the id, the name and the raw node ids are read. The nodes remain null and the
        // process is the one passed in, not the row's process columns.
        _id = rs.getInt("id");
        _name = rs.getString("name");
        _inId = rs.getInt("in_node_id");
        _outId = rs.getInt("out_node_id");
    }


    /**
     * Connection version of save operation. Required by the
     * {@link Persistent} interface.
     */
    public void save(Connection con) throws PersistenceException {
        PersistenceHelper.Instance().save(this, con);
    }

    /**
     * Implements the {@link Persistent} interface.
     */
    public void update(IUFSServletContextProxy proxy) throws
            PersistenceException {
        PersistenceHelper.Instance().update(this, proxy);
    }


    /**
     * Resolves references to nodes for this link.
     */
    public void resolveReferences() {
        // Every node of the process must already be loaded, or the ids cannot be matched.
        _in = _process.getNode(_inId);
        _out = _process.getNode(_outId);
    }

    /**
     * Loads all the links for the passed process.
     */
    public static void LoadContents(ProcessVersion processVersion,
                                    IUFSServletContextProxy proxy) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String className = "";

        try {
            con = PersistenceHelper.Instance().getConnection(proxy);

            stmt = con.prepareStatement(ALL_LINKS_SQL);
            stmt.setString(CONTAINER_NAME_POSITION, processVersion.getName());
            stmt.setInt(CONTAINER_VERSION_POSITION, processVersion.getVersion());

            rs = stmt.executeQuery();

            // Each row becomes a link registered with the process. Its node references stay
            // unresolved until resolveReferences is called.
            while (rs.next()) {
                Link l = new Link(processVersion, rs);
                processVersion.addLoadedLink(l);
            }

        } catch (Exception e) {
            String message = "Node creation error: " + className;
            ELogger.log(Level.ERROR, message, false);
            ELogger.log(Level.ERROR, e.getMessage(), false);
            throw new WorkflowRuntimeException(message, e);
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    con.close();
            } catch (SQLException e) {
                throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
            }
        }
    }


    /**
     * Returns the name of the table for this link.
     */
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Returns the attribute column names for this link.
     */
    public String getAttributeColumnNames() {
        return LINK_ATTRIBUTES;
    }

    /**
     * Populates the passed statement with the link items
     * and returns the position of the next item in a PreparedStatement
     * in which further attributes should be inserted.
     * Used during the insert/update processing.
     */
    public int populateInsertStmt(PreparedStatement stmt)
            throws SQLException {

        // The bind order must match LINK_ATTRIBUTES and LINK_SETS: id, name, process name,
        // version, in node, out node. The return value is 7, the next free position.
        int pos = 1;
        stmt.setInt(pos++, _id);
        stmt.setString(pos++, _name);
        stmt.setString(pos++, _process.getName());
        stmt.setInt(pos++, _process.getVersion());
        // A missing node is stored as SQL NULL. The raw _inId and _outId are not used as a
        // fallback.
        if (_in != null)
            stmt.setInt(pos++, _in.getId());
        else
            stmt.setNull(pos++, java.sql.Types.INTEGER);
        if (_out != null)
            stmt.setInt(pos++, _out.getId());
        else
            stmt.setNull(pos++, java.sql.Types.INTEGER);
        return pos;
    }

    /**
     * Implements the {@link Persistent} interface.
     */
    public void populateUpdateStmt(PreparedStatement stmt)
            throws SQLException {
        // The insert binding fills positions 1 to 6 and returns 7. Passing 6 as the offset lands
        // the keys on 7, 8 and 9, the where-clause placeholders of UPDATE_SQL.
        int pos = populateInsertStmt(stmt);
        bindKeys(pos - 1, stmt);
    }

    /**
     * Implements the {@link Persistent} interface.
     */
    public Object getIdentifier() {
        // The identifier is the id alone. Process name and version are not part of it.
        return new Integer(_id);
    }

    /**
     * Helper method for populating insert, update and delete statements for
     * all link object keys.
     */
    public void bindKeys(int offset, PreparedStatement stmt)
            throws SQLException {

        stmt.setInt(offset + ID_POSITION, _id);
        stmt.setString(offset + PROCESS_NAME_POSITION, _process.getName());
        stmt.setInt(offset + PROCESS_VERSION_POSITION, _process.getVersion());
    }

    /**
     * Implements the {@link Persistent} interface.
     */
    public String getLoadSQL() {
        return LOAD_SQL;
    }

    /**
     * Implements the {@link Persistent} interface.
     */
    public String getUpdateSQL() {
        return UPDATE_SQL;
    }

    /**
     * Implements the {@link Persistent} interface.
     */
    public PreparedStatement getDeleteStatement(Connection con)
            throws SQLException {
        PreparedStatement result = con.prepareStatement(DELETE_SQL);
        // Offset 0 is used because DELETE_SQL has only the three key placeholders.
        bindKeys(0, result);
        return result;
    }

    /**
     * Delete all the links for a process
     */
    public static void DeleteContents(ProcessVersion processVersion,
                                      Connection con) {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            // Removes every link of this process version in one statement. The caller owns the
            // connection, so it is not closed here.
            stmt = con.prepareStatement(DELETE_ALL_LINKS_SQL);
            stmt.setString(CONTAINER_NAME_POSITION, processVersion.getName());
            stmt.setInt(CONTAINER_VERSION_POSITION, processVersion.getVersion());

            stmt.executeUpdate();

        } catch (Exception e) {
            String message = "Error deleting link from table " +
                    processVersion.getName() + " / " + processVersion.getVersion();
            ELogger.log(Level.ERROR, message, false);
            ELogger.log(Level.ERROR, e.getMessage(), false);
            throw new WorkflowRuntimeException(message, e);
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
                throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
            }
        }
    }

    // -----------------------------------------
    // End of required Persistent methods
    // -----------------------------------------

    /**
     * Transfers the data of this link to the passed transport processor.
     */
    public void exportItem(TransportProcessor tp) {
        // Node ids are written as decimal text. A link without a node simply omits that element.
        tp.addNewElement(ELEMENT_LINK_NAME, _name);
        if (_in != null)
            tp.addNewElement(ELEMENT_IN_NODE, "" + _in.getId());
        if (_out != null)
            tp.addNewElement(ELEMENT_OUT_NODE, "" + _out.getId());
    }

    /**
     * This method is used to import a link definition. It does not
     * create new IDs for the nodes that are referenced, since it assumes
     * that all of the nodes have an id specified here that can be resolved.
     */
    public void importItem(TransportProcessor tp) throws FormException {
        // An absent element leaves the current raw id unchanged. Text that is not a number throws
        // NumberFormatException.
        String val = tp.getValueOfOptionalElement(ELEMENT_IN_NODE);
        if (val != null)
            _inId = Integer.parseInt(val);
        val = tp.getValueOfOptionalElement(ELEMENT_OUT_NODE);
        if (val != null)
            _outId = Integer.parseInt(val);

        // The link is registered with its raw ids, so resolveReferences must still run after all
        // nodes have been imported.
        _process.addLoadedLink(this);
    }

}
