/*
 * Abstract base for the nodes of a workflow process version. A node keeps its row in
 * workflow_node, keyed by node id, process name and process version, together with a map of string
 * properties, a description text item and the owning ProcessVersion. Loading reads the rows and
 * builds the subclass named in each row's class column through its (ProcessVersion, ResultSet)
 * constructor. It then calls populate(rs, proxy), which fills the columns, the description and the
 * properties, in that order. Saving writes the row through PersistenceHelper, then the properties
 * hook, then the description text. Graph queries such as outLinks, inLinks, isInLoop and
 * getEscalators scan the links and nodes of _process.
 */
package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.kernel.migration.RelativeTextItemMigration;
import com.evvalio.ufs.kernel.repository.RelativeTextsRepository;
import com.evvalio.ufs.kernel.textItems.ParentedTextItemId;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.kernel.textItems.TextOwner;
import com.evvalio.ufs.kernel.textItems.WorkflowNodeTextItemId;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.Persistent;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.enactment.EnactmentInitialisationException;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;
import com.evvalio.ufs.workflow.server.enactment.WorkStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;

/**
 * Concrete subclasses are built by reflection from a stored class name, so they need a
 * (ProcessVersion, ResultSet) constructor for database loading and an (Integer, String,
 * ProcessVersion) constructor for import; both are looked up with getDeclaredConstructor.
 */
public abstract class Node implements Constants, Serializable, Cloneable, Persistent, Timed, TextOwner {

    /**
     * -1 marks a node with no id yet; getName only makes a default name once the id is above -1.
     */
    protected int _id = -1;
    protected String _name;
    protected ProcessVersion _process;
    /**
     * Both timestamps start as the construction time; populate, importItem and populateInsertStmt
     * overwrite them.
     */
    private Date _creationTime = new Date();
    private Date _modifiedTime = new Date();

    /**
     * Stays null after the no-argument and ResultSet constructors until loadRelativeTexts or
     * setDescription assigns it.
     */
    protected RelativeTextItem _description = null;
    
    /**
     * Property names map to values; a null value is allowed and is stored as SQL NULL by
     * savePropertiesForNode.
     */
    private HashMap<String,String> _properties = new HashMap<String,String>();

    public static final String TABLE_NAME = "workflow_node";
    /**
     * Column order must match the seven bindings in populateInsertStmt: id, name, process name,
     * process version, class, created, modified.
     */
    protected static final String NODE_ATTRIBUTES = "id, name, process_name, process_version, class, created, modified";
    protected static final String NODE_SETS = "id = ? , name = ? , process_name = ? , process_version = ? , class = ? , created = ? , modified = ? ";
    /**
     * The three placeholders are bound by bindKeys in the order id, process name, process version,
     * which is also the order of ID_POSITION, PROCESS_NAME_POSITION and PROCESS_VERSION_POSITION.
     */
    protected static final String PRIMARY_KEY_QUALIFICATION = "id = ?  and process_name = ?  and process_version = ? ";
    public static final String LOAD_SQL = "select * from " + TABLE_NAME + " where " + PRIMARY_KEY_QUALIFICATION;
    /**
     * Seven SET placeholders come before the three key placeholders, which is why
     * populateUpdateStmt binds the keys at offset 7.
     */
    private static final String UPDATE_SQL = "update " + TABLE_NAME + " set " + NODE_SETS + " where " + PRIMARY_KEY_QUALIFICATION;
    private static final String DELETE_SQL = "delete from " + TABLE_NAME + " where " + PRIMARY_KEY_QUALIFICATION;
    /**
     * Selects every node of one process version; its two placeholders are at
     * CONTAINER_NAME_POSITION and CONTAINER_VERSION_POSITION.
     */
    private static final String SUBORDINATE_CONDITION = "process_name = ?  and process_version = ? ";
    /**
     * Ordering by id makes LoadContents add nodes to the process version in ascending id order.
     */
    private static final String ALL_NODES_SQL = "select * from " + TABLE_NAME + " where " + SUBORDINATE_CONDITION + " order by id";
    protected static final int CONTAINER_NAME_POSITION = 1;
    protected static final int CONTAINER_VERSION_POSITION = 2;
    private static final String DELETE_ALL_NODES_SQL = "delete from " + TABLE_NAME + " where " + SUBORDINATE_CONDITION;

    public static final String MISSING_NODE = "Cannot locate node: ";

    private static final String PROPERTIES_TABLE_NAME = "workflow_node_properties";
    private static final String COLUMN_NAME_PROPERTY_NAME = "property_name";
    private static final String COLUMN_NAME_PROPERTY_VALUE = "property_value";
    /**
     * The properties table uses the same three-part key as the node table, so bindKeys(0, ...)
     * fills this query too.
     */
    private static final String FETCH_NODE_PROPERTIES_SQL = "select * from " + PROPERTIES_TABLE_NAME + " where " + PRIMARY_KEY_QUALIFICATION;
    private static final String NODE_PROPERTIES_ATTRIBUTES = "id, process_name, process_version, property_name, property_value";
    private static final String DELETE_ALL_NODE_PROPERTIES_SQL = "delete from " + PROPERTIES_TABLE_NAME + " where " + SUBORDINATE_CONDITION;
    
    
    public static final int ID_POSITION = 1;
    public static final int PROCESS_NAME_POSITION = 2;
    public static final int PROCESS_VERSION_POSITION = 3;
    
    
    /**
     * Export element names. ELEMENT_NAME and ELEMENT_PROPERTY_NAME are both "name"; the property
     * one is only written and read inside a property element.
     */
    protected static final String ELEMENT_NAME = "name";
    protected static final String ELEMENT_CLASS = "class";
    protected static final String ELEMENT_CREATION_TIME = "creationTime";
    protected static final String ELEMENT_MODIFIED_TIME = "modifiedTime";
    protected static final String ELEMENT_DESCRIPTION = "description";
    protected static final String ELEMENT_PROPERTIES = "properties";
    protected static final String ELEMENT_PROPERTY = "property";
    protected static final String ELEMENT_PROPERTY_NAME = "name";
    protected static final String ELEMENT_PROPERTY_VALUE = "value";
    
    
    /**
     * Leaves _process and _description null, so anything that reads them must wait until
     * setProcess and setDescription or loading have run.
     */
    public Node() {
    	
    }

    /**
     * The id stays -1 and the name null; getName gives null until setId or updateWithNewIdForAdd
     * assigns an id.
     */
    public Node(ProcessVersion process) {
        _process = process;
        _description = new RelativeTextItem(getDescriptionTextItemId());
    }
    
    /**
     * Reflective entry point for LoadContents and GetNodeInstance. It only attaches the process;
     * the columns are read later by populate, and the description stays null until
     * loadRelativeTexts runs.
     */
    protected Node(ProcessVersion vp, ResultSet rs) throws SQLException{
        _process = vp;  
    }

    /**
     * The name defaults to "Node " plus the id, e.g. id 5 gives "Node 5", which hasDefaultName
     * then reports as a default name.
     */
    protected Node(Integer id, ProcessVersion process) {
        _id = id.intValue();
        _name = makeDefaultNodeName();
        _process = process;
        _description = new RelativeTextItem(getDescriptionTextItemId());
    }
    
    /**
     * Used by ImportItem through reflection with the node id and name taken from the transport
     * data.
     */
    protected Node(Integer id, String name, ProcessVersion process) {
        _id = id.intValue();
        _name = name;
        _process = process;
        _description = new RelativeTextItem(getDescriptionTextItemId());
    }

    public int getId() {
        return _id;
    }
    
    public void setId(int id) {
        this._id = id;
    }

    public Object getIdentifier() {
        return new Integer(_id);
    }

    /**
     * Caches a default name the first time it is needed. For example, id 3 with a null name stores
     * and returns "Node 3"; id -1 with a null name returns null.
     */
    public String getName() {
        if (_name==null && _id > -1) {
            _name = makeDefaultNodeName();
        }
        return _name;
    }
    
    private String makeDefaultNodeName() {
        return "Node " + _id;
    }

    public void setName(String name) {
        _name = name;
    }

    /**
     * Replaces only the id with the process version's next id; a name already set or cached is
     * kept.
     */
    public void updateWithNewIdForAdd(ProcessVersion process) {
        _id = process.newId();
    }

    public void setProcess(ProcessVersion process) {
        _process = process;
    }

    /**
     * Object.clone gives a shallow copy, so the copy shares _process, _description, _properties
     * and the Date objects with the original. The exception cannot occur in practice because Node
     * implements Cloneable.
     */
    public Node getCopyForDesigner() {
        try {
            return (Node)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new WorkflowRuntimeException("Failed to clone Node " + _id, e);
        }
    }

    public ProcessVersion getProcessVersion() {
        return _process;
    }

    /**
     * Runs in this order on the caller's connection and does not close it: the node row, then the
     * saveNodeProperties hook (a no-op in this class), then the description text.
     */
    public void save(Connection con) throws PersistenceException {
        PersistenceHelper helper = PersistenceHelper.Instance();
        helper.save(this, con);
        saveNodeProperties(con);
        RelativeTextsRepository.insertTextToRepository(con, _description);
    }

    /**
     * Only the node row goes through the helper here; properties and description are not written
     * by this method.
     */
    public void update(IUFSServletContextProxy proxy) throws PersistenceException {
        PersistenceHelper.Instance().update(this, proxy);
    }

    /**
     * Order matters: populate sets _id first, and both the description text id and the property
     * query key are built from _id.
     */
    public void populate(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
        populate(rs);
        loadRelativeTexts(proxy);
        loadNodeProperties(proxy);
    }

    
    
    /**
     * Does nothing here, so a base node loads no properties; an override can call
     * loadPropertiesForNode.
     */
    protected void loadNodeProperties(IUFSServletContextProxy proxy) throws PersistenceException{
        
    }

    
    
    /**
     * No-op counterpart of loadNodeProperties; an override can call savePropertiesForNode.
     */
    protected void saveNodeProperties(Connection con) throws PersistenceException{
      
    }
    
    /**
     * Opens and closes its own repository connection. It adds each stored property to _properties
     * without clearing the map first, so names not in the table keep their current values and
     * stored names overwrite them.
     */
    protected void loadPropertiesForNode(IUFSServletContextProxy proxy) throws PersistenceException{
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try{
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(FETCH_NODE_PROPERTIES_SQL);
            // Offset 0 binds id, process name and version at positions 1 to 3 of the key
            // condition.
            bindKeys(0, stmt);
            rs = stmt.executeQuery();
            while(rs.next()){
                
                String paramName = rs.getString(COLUMN_NAME_PROPERTY_NAME);
                String paramValue = null;
                // Values are read as a character stream in 4096-character chunks, so text longer
                // than one buffer is read in full; a null stream leaves the value null.
                Reader chreader = rs.getCharacterStream(COLUMN_NAME_PROPERTY_VALUE);
                if(chreader != null){
                    BufferedReader reader = new BufferedReader(chreader);
                    StringBuffer buf = new StringBuffer();
                    char[] c = new char[4096];
                    int len = 0;
                    try {
                        while ((len = reader.read(c)) != -1) {
                            buf.append(c, 0, len);
                        }
                    } catch (IOException ioe) { 
                        // Turning the IOException into an SQLException routes it through the
                        // single handler below, which wraps it in a PersistenceException.
                        throw new SQLException(ioe.getMessage());
                    }
                    paramValue = buf.toString();
                }
                
                _properties.put(paramName, paramValue);
                
            }
            
        }catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_NODE_PROPERTIES_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new PersistenceException(se.getMessage(), se);
        } finally {
            // Each resource is closed in its own try so that a failure closing one does not stop
            // the others from closing.
            try { if (rs != null) rs.close(); }  catch (Exception ignore) {}
            try { if (stmt != null) stmt.close(); }  catch (Exception ignore) {}
            try { if (con != null) con.close(); }  catch (Exception ignore) {}
        }
    }
    
    /**
     * Inserts one row per map entry on the caller's connection and removes no existing rows;
     * DeleteProperties clears all rows of a process version.
     */
    protected void savePropertiesForNode(Connection con) throws PersistenceException{
        
        String sql = null;
        
        
            Iterator iterator = _properties.keySet().iterator();
            while (iterator.hasNext()){
            
                String propertyName = (String) iterator.next();
                String propertyValue = _properties.get(propertyName);
                
                PreparedStatement stmt = null;
                try {
                    sql = "insert into " + Node.PROPERTIES_TABLE_NAME + " ( " + Node.NODE_PROPERTIES_ATTRIBUTES 
                    + " ) " + " values ( " + Utility.constructQMarkStringFor(Node.NODE_PROPERTIES_ATTRIBUTES) + " ) ";
                    stmt = con.prepareStatement(sql);
                    int pos = 1;
                    stmt.setInt(pos++, _id);
                    stmt.setString(pos++, _process.getName());
                    stmt.setInt(pos++, _process.getVersion());
                    stmt.setString(pos++, propertyName);
                    
                    // Non-null values are bound as a character stream with their length; null
                    // values are bound as SQL NULL of type VARCHAR.
                    if (propertyValue != null){
                        stmt.setCharacterStream(pos++, new StringReader(propertyValue), propertyValue.length());
                    } else {
                        stmt.setNull(pos++,Types.VARCHAR);
                    }
                    
                    stmt.executeUpdate();
                } catch (SQLException se) {
                    String m = "Error inserting workflow node property record - " + se.getMessage();
                    ELogger.log(Level.ERROR, m, false);
                    // The first failed insert ends the loop; rows inserted earlier on this
                    // connection are not removed here.
                    throw new PersistenceException(m);
                } finally {
                    try { if (stmt != null) stmt.close(); }  catch (Exception ignore) {}
                }
            }
     
    }
    
    /**
     * Replaces the current description with the repository copy found under this node's
     * description text id; a FormException is rethrown as a PersistenceException.
     */
    public void loadRelativeTexts(IUFSServletContextProxy proxy) throws PersistenceException {
        try {
            _description = RelativeTextsRepository.loadRelativeTextItem(proxy, getDescriptionTextItemId());
        } catch(FormException e){
            throw new PersistenceException(e.getMessage(), e);
        }
    }
    
    /**
     * Reads only id, name and the two timestamps. The process comes from the constructor, and the
     * class column has already chosen the Java type.
     */
    public void populate(ResultSet rs) throws SQLException {
        _id = rs.getInt("id");
        _name = rs.getString("name");
        _creationTime = rs.getTimestamp("created");
        _modifiedTime = rs.getTimestamp("modified");
    }

    /**
     * Binds the seven NODE_ATTRIBUTES values and returns the next free position, 8. As a side
     * effect it sets _modifiedTime to now, so each insert or update stamps the modification time.
     * The class column stores the concrete subclass name that the loaders later instantiate.
     */
    public int populateInsertStmt(PreparedStatement stmt) throws SQLException {
        int pos = 1;
        stmt.setInt(pos++, _id);
        stmt.setString(pos++, _name);
        stmt.setString(pos++, _process.getName());
        stmt.setInt(pos++, _process.getVersion());
        stmt.setString(pos++, getClass().getName());
        stmt.setTimestamp(pos++, new Timestamp(_creationTime.getTime()));
        _modifiedTime = new Date();
        stmt.setTimestamp(pos++, new Timestamp(_modifiedTime.getTime()));
        return pos;
    }

    /**
     * pos comes back as 8, so the offset is 7 and the keys land at positions 8, 9 and 10 in
     * UPDATE_SQL's WHERE clause.
     */
    public void populateUpdateStmt(PreparedStatement stmt) throws SQLException {
        int pos = populateInsertStmt(stmt);
        bindKeys(pos-1, stmt);
    }

    /**
     * offset is the number of placeholders before the key condition; the keys go at offset+1 to
     * offset+3.
     */
    public void bindKeys(int offset, PreparedStatement stmt) throws SQLException {
        stmt.setInt(offset+1, _id);
        stmt.setString(offset+2, _process.getName());
        stmt.setInt(offset+3, _process.getVersion());
    }

    public void resolveReferences() { }

    /**
     * Each concrete node type supplies the enactment that runs it within a work stream.
     */
    public abstract NodeEnactment openJob(WorkStream workStream, boolean createNew, String jobName, String tag, IUFSServletContextProxy proxy)
        throws SQLException, PersistenceException, SetupPropertiesException,
               ProcessAttributeException, InvalidAssignmentException,
               InvalidStateTransitionException, ResourceManagementException,
               ProcessStructureException, EnactmentInitialisationException;

    public String getTableName() {
        return TABLE_NAME;
    }

    public String getLoadSQL() {
        return LOAD_SQL;
    }

    public String getAttributeColumnNames() {
        return NODE_ATTRIBUTES;
    }

    public String getUpdateSQL() {
        return UPDATE_SQL;
    }

    /**
     * The caller receives the prepared statement with its keys bound and is responsible for
     * executing and closing it.
     */
    public PreparedStatement getDeleteStatement(Connection con) throws SQLException {
        PreparedStatement result = con.prepareStatement(DELETE_SQL);
        bindKeys(0, result);
        return result;
    }

    /**
     * Reads all nodes of a version over one connection, builds each from its class column,
     * populates it and adds it to the version. Populating can open further connections for texts
     * and properties. Any failure ends the load with a WorkflowRuntimeException that names the
     * last class read, or an empty name if no row was reached; nodes added before the failure stay
     * in the version.
     */
    public static void LoadContents(ProcessVersion processVersion, IUFSServletContextProxy proxy) {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String className = "";
        try {
                con = PersistenceHelper.Instance().getConnection(proxy);
                stmt = con.prepareStatement(ALL_NODES_SQL);
                stmt.setString(CONTAINER_NAME_POSITION, processVersion.getName());
                stmt.setInt(CONTAINER_VERSION_POSITION, processVersion.getVersion());
                rs = stmt.executeQuery();
                while (rs.next()) {
                    className = rs.getString("class");
                    Class clazz = Class.forName(className);
                    Constructor constructor = clazz.getDeclaredConstructor(new Class[] {ProcessVersion.class, ResultSet.class});
                    Node node = (Node)constructor.newInstance(new Object[] {processVersion, rs});
                    node.populate(rs, proxy);
                    processVersion.addLoadedNode(node);
                }
        } catch (Exception e) {
            String message = "Node creation error: " + className;
            ELogger.log(Level.ERROR, message,false);
            ELogger.log(Level.ERROR, e.getMessage(), false);
            throw new WorkflowRuntimeException(message, e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    con.close();
            } catch(SQLException e) {
                throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
            }
        }
    }

    /**
     * Deletes the node rows of the whole version on the caller's connection, which stays open.
     * Property rows are removed separately by DeleteProperties.
     */
    public static void DeleteContents(ProcessVersion processVersion, Connection con) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(DELETE_ALL_NODES_SQL);
            stmt.setString(CONTAINER_NAME_POSITION, processVersion.getName());
            stmt.setInt(CONTAINER_VERSION_POSITION, processVersion.getVersion());
            stmt.executeUpdate();
        } catch (Exception e) {
            String message = "Error deleting node from table " + processVersion.getName() + " / " + processVersion.getVersion();
            ELogger.log(Level.ERROR, message, false);
            ELogger.log(Level.ERROR, e.getMessage(), false);
            throw new WorkflowRuntimeException(message, e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
            } catch(SQLException e) {
                throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
            }
        }
    }

    /**
     * Removes the property rows of every node in the version at once, on the caller's connection.
     */
    public static void DeleteProperties(ProcessVersion processVersion, Connection con) {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(DELETE_ALL_NODE_PROPERTIES_SQL);
            stmt.setString(CONTAINER_NAME_POSITION, processVersion.getName());
            stmt.setInt(CONTAINER_VERSION_POSITION, processVersion.getVersion());
            stmt.executeUpdate();
        } catch (Exception e) {
            String message = "Error deleting node properties from table " + processVersion.getName() + " / " + processVersion.getVersion();
            ELogger.log(Level.ERROR, message, false);
            ELogger.log(Level.ERROR, e.getMessage(), false);
            throw new WorkflowRuntimeException(message, e);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch(SQLException e) {
                throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
            }
        }
    }

    /**
     * Compares the exact class, the id and the name, through getName so default names take part.
     * For example, two nodes of the same class with id 4 and null names are equal, since both
     * names become "Node 4".
     */
    public boolean equals(Object obj) {
        if (obj==null || getClass()!=obj.getClass()) return false;
        Node other = (Node)obj;
        if (_id!=other.getId()) return false;
        if (this.getName()==null && other.getName()!=null) return false;
        if (this.getName()!=null && !this.getName().equals(other.getName())) return false;
        return true;
    }

    /**
     * Scans every link of the process and keeps those whose getIn() is this exact node object,
     * compared by reference rather than with equals.
     */
    public Collection outLinks() {
        List result = new ArrayList();
        Iterator it = _process.links();
        while (it.hasNext()) {
            Link l = (Link)it.next();
            if (l.getIn()==this)
                result.add(l);
        }
        return result;
    }
    
    /**
     * Mirror of outLinks: keeps links whose getOut() is this exact node.
     */
    public Collection inLinks() {
        List result = new ArrayList();
        Iterator it = _process.links();
        while (it.hasNext()) {
            Link l = (Link)it.next();
            if (l.getOut()==this)
                result.add(l);
        }
        return result;
    }

    /**
     * Loads one node. processName and processVersion choose the row, while vp becomes the node's
     * process. If no row matches, it throws a PersistenceException such as "Cannot locate node:
     * Order / 2 / 7". Reflection and JDBC failures become WorkflowRuntimeException.
     */
    public static Node GetNodeInstance(int nodeId, String processName, int processVersion, ProcessVersion vp, IUFSServletContextProxy proxy) throws PersistenceException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String className = "";
        try {
                con = PersistenceHelper.Instance().getConnection(proxy);
                stmt = con.prepareStatement(LOAD_SQL);
                stmt.setInt(Node.ID_POSITION, nodeId);
                stmt.setString(Node.PROCESS_NAME_POSITION, processName);
                stmt.setInt(Node.PROCESS_VERSION_POSITION, processVersion);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    className = rs.getString("class");
                    Class clazz = Class.forName(className);
                    Constructor constructor = clazz.getDeclaredConstructor(new Class[] {ProcessVersion.class, ResultSet.class});
                    Node node = (Node)constructor.newInstance(new Object[] {vp, rs});
                    node.populate(rs, proxy);
                    return node;
                } else {
                    throw new PersistenceException(MISSING_NODE + processName + " / " + processVersion + " / " + nodeId);
                }
        } catch (PersistenceException e) {
            ELogger.log(Level.ERROR, e.getMessage(),false);
            throw e;
        } catch (IllegalAccessException e) {
            ELogger.log(Level.ERROR, e.getMessage(),false);
            throw new WorkflowRuntimeException("Fatal reflection error: ", e);
        } catch (NoSuchMethodException e) {
            ELogger.log(Level.ERROR, e.getMessage(),false);
            throw new WorkflowRuntimeException("Fatal reflection error: ", e);
        } catch (SQLException e) {
            ELogger.log(Level.ERROR, e.getMessage(),false);
            throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
        } catch (InvocationTargetException e) {
            ELogger.log(Level.ERROR, e.getMessage(),false);
            throw new WorkflowRuntimeException("Fatal reflection error: ", e);
        } catch (InstantiationException e) {
            ELogger.log(Level.ERROR, e.getMessage(),false);
            throw new WorkflowRuntimeException("Fatal reflection error: ", e);
        } catch (ClassNotFoundException e) {
            ELogger.log(Level.ERROR, e.getMessage(),false);
            throw new WorkflowRuntimeException("Fatal reflection error: ", e);
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    con.close();
            } catch(SQLException e) {
                throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
            }
        }
    }

    public abstract void bind(IUFSServletContextProxy proxy) throws FormException;

    /**
     * Returns null rather than an empty list, so callers of the base behaviour must handle null.
     */
    public List getReleaseCandidates(IUFSServletContextProxy proxy) throws PersistenceException {
        return null;
    }

    public void completeForDesigner(IUFSServletContextProxy servletProxy) throws PersistenceException {}

    public Date getCreationTime() {
        return _creationTime;
    }

    public Date getModifiedTime() {
        return _modifiedTime;
    }

    public abstract void validate(ValidationResult result, IUFSServletContextProxy proxy);

    /**
     * Counts output links through the process and records an error for any count other than one.
     * For example, a node named Review with 2 links gives "Node Review has 2 output links where
     * only 1 is allowed".
     */
    protected void validateOnlyOneOutputLink(ValidationResult result) {
        int l = _process.numOutLinks(this);
        if (l!=1) {
            String message = MessageFormat.format("Node {0} has {1} output links where only {2} is allowed", new Object[]{getName(), new Integer(l), new Integer(1)});
            result.addError(message);
        }
    }

    /**
     * True whenever the name equals "Node " plus the id, including a name that getName generated
     * lazily or one a user typed, such as "Node 5" on node 5.
     */
    public boolean hasDefaultName() {
        return ("Node " + _id).equals(getName());
    }

    /**
     * The message uses the default name itself, e.g. "Node Node 5 has no name".
     */
    protected void validateNonDefaultName(ValidationResult result) {
        if (hasDefaultName()) {
            String message = MessageFormat.format("Node {0} has no name", new Object[]{getName()});
            result.addError(message);
        }
    }

    /**
     * Writes the raw _name (possibly null, unlike getName), the concrete class name, both
     * timestamps as epoch milliseconds, the description and then the properties.
     */
    public void exportItem(TransportProcessor tp, IUFSServletContextProxy proxy) throws PersistenceException {
        tp.addNewElement(ELEMENT_NAME, _name);
        tp.addNewElement(ELEMENT_CLASS, getClass().getName());
        tp.addNewElement(ELEMENT_CREATION_TIME, "" + _creationTime.getTime());
        tp.addNewElement(ELEMENT_MODIFIED_TIME, "" + _modifiedTime.getTime());
        if(_description != null) {
            // The description goes under its own element, and moving back up keeps the property
            // elements that follow as siblings of it.
            tp.addNewElement(ELEMENT_DESCRIPTION, true);
            RelativeTextItemMigration.exportItem(tp, _description);
            tp.moveUpOneLevel();
        }
        exportProperties(tp);
        
    }

    /**
     * Writes nothing when the map is empty, which importProperties then treats as "leave
     * properties as they are". Entries come out in HashMap iteration order, so the order is not
     * stable between runs.
     */
    private void exportProperties(TransportProcessor tp) {
          
        if(_properties.size() > 0){
            
            tp.addNewElement(ELEMENT_PROPERTIES, true);
            Iterator iterator = _properties.keySet().iterator();
            while(iterator.hasNext()){
                
                String key = (String) iterator.next();
                String value = getProperty(key);
                tp.addNewElementAndRename(ELEMENT_PROPERTY, true);
                tp.addNewElement(ELEMENT_PROPERTY_NAME, key);
                tp.addNewElement(ELEMENT_PROPERTY_VALUE, value);
                tp.moveUpOneLevel(ELEMENT_PROPERTY);
                
            }
            tp.moveUpOneLevel();
        }
    }

    /**
     * Builds the node with its (Integer, String, ProcessVersion) constructor, reads the rest from
     * the transport data, and only then adds it to the process version. Any Throwable, including a
     * NumberFormatException from the timestamps, is printed and rethrown as a FormException.
     */
    public static Node ImportItem(TransportProcessor tp, int nodeId, String nodeName, String className, ProcessVersion processVersion) throws FormException {
        try {
            Class clazz = Class.forName(className);
            Constructor constructor = clazz.getDeclaredConstructor(new Class[] {Integer.class, String.class, ProcessVersion.class});
            Node node = (Node)constructor.newInstance(new Object[] {new Integer(nodeId), nodeName, processVersion});
            node.importItem(tp);
            processVersion.addLoadedNode(node);
            return node;
        } catch(Throwable e) {
            e.printStackTrace();
            throw new FormException(e.getMessage(), e);
        }
    }

    protected void importItem(TransportProcessor tp) throws FormException {
        // Timestamps are parsed as epoch milliseconds and written into the existing Date objects
        // rather than replacing them.
        _creationTime.setTime(Long.parseLong(tp.getValueOfElement(ELEMENT_CREATION_TIME)));
        _modifiedTime.setTime(Long.parseLong(tp.getValueOfElement(ELEMENT_MODIFIED_TIME)));
        // The description is replaced only when the element is present; otherwise the one made by
        // the constructor is kept.
        if(tp.moveToOptionalChild(ELEMENT_DESCRIPTION)) {
            _description = new RelativeTextItem(getDescriptionTextItemId());
            RelativeTextItemMigration.importItem(tp, _description);
            tp.moveUpOneLevel();
        }
        importProperties(tp);
    }

    /**
     * Existing properties are cleared only when a properties element exists. The child count is
     * read once before the loop, and each child is read as one property.
     */
    private void importProperties(TransportProcessor tp) throws FormException {
        if(tp.moveToOptionalChild(ELEMENT_PROPERTIES)){
            
            _properties.clear();
            int count = tp.getChildrenCount();
            for(int i=0; i<count; i++){
                
                tp.moveToChildAndRename(ELEMENT_PROPERTY);
                String name = tp.getValueOfElement(ELEMENT_PROPERTY_NAME);
                String value = tp.getValueOfElement(ELEMENT_PROPERTY_VALUE);
                setProperty(name, value);
                tp.moveUpOneLevel();
            }
            tp.moveUpOneLevel();
        }
    }

    public void addAssociatedItemsForExport(List items, boolean exportForDevelopment, IUFSServletContextProxy proxy) throws PersistenceException {
        // none required
    }

    public void resolveBoundVersions(IUFSServletContextProxy proxy) throws PersistenceException {
        // none required
    }

    public RelativeTextItem getDescription() {
        return _description;
    }

    public void setDescription(RelativeTextItem description) {
        _description = description;
    }

    /**
     * Reads the text for the given language from the description item, which must already be set.
     */
    public String getDescription(String language) {
        return _description.getTextInLanguage(language);
        
    }

    public void setDescription(String description, String language) {
        _description.detectChanges(description, language);
    }

    /**
     * A null language falls back to the form engine's default language. Variables are replaced
     * only when the text contains substitution strings, and an InvalidSubstitutionException
     * becomes a PersistenceException without the original cause.
     */
    public String evaluateDescription(HeadlessUserState userState, JobContext runtimeJobContext,
    		IUFSServletContextProxy proxy, String language) throws PersistenceException, SQLException {
    	if (language == null) {
    		language = proxy.getFormEngine().getLanguages().getDefaultLanguage();
    	}
    	String desc = getDescription(language);
    	ComponentTextsManager textsManager = new ComponentTextsManager(runtimeJobContext);
    	if (ComponentTextsManager.containsSubstitutionStrings(desc)) {
			try {
				desc = textsManager.replaceVariablesInText(userState, desc, null, false);
			}
			catch (InvalidSubstitutionException e) {
				throw new PersistenceException(e.getMessage());
			}
    	}
    	return desc;
    }

    public int getOwnerType() {
        return TextItemId.OWNER_TYPE_WORKFLOW_NODE;
    }
    
    public int getContainerType() {
        return TextItemId.CONTAINER_TYPE_WORKFLOW_PROCESS;
    }
    
    public String getTextItemDescription() {
        return this.toString();
    }
    
    public void textChanged(ParentedTextItemId changedTextItem) {}
    
    /**
     * Keys are the process name, the version and the node id as strings, e.g. ["Order", "2", "7"];
     * the textItemId argument is not used.
     */
    public ArrayList getTextItemIdKeys(ParentedTextItemId textItemId) {
        ArrayList keys = new ArrayList();
        keys.add(_process.getName());
        keys.add(""+_process.getVersion());
        keys.add(""+_id);
        return(keys);
    }
    
    /**
     * Builds a new description id object on each call, tied to this node.
     */
    protected TextItemId getDescriptionTextItemId() {
        return new WorkflowNodeTextItemId(this, TextItemId.TEXT_TYPE_DESCRIPTION);
    }

	/**
	 * Always a one-element collection holding the description, even when it is null.
	 */
	public Collection getAllRelativeTextItems() {
		Collection result = new ArrayList();
		result.add(_description);
		return result;
	}

    /**
     * Base nodes report that having no outgoing link is not allowed.
     */
    public boolean isAllowedNoOutputs() {
        return false;
    }

    /**
     * True when following out links from this node leads back to it.
     */
    public boolean isInLoop() {
        return linksTo(this, new ArrayList());
    }

    /**
     * Depth-first search that marks this node visited before recursing, which stops endless
     * recursion on cycles. The target is checked before recursing, so a link back to the start is
     * still found. For A to B to A: A is visited, B is not the target, then B's link reaches A and
     * returns true.
     */
    private boolean linksTo(Node target, Collection visited) {
        if(visited.contains(this)) return false;
        visited.add(this);
        for(Iterator it = outLinks().iterator(); it.hasNext();) {
            Link l = (Link)it.next();
            Node output = l.getOut();
            if(output == target) return true;
            if(output.linksTo(target, visited)) return true;
        }
        return false;
    }
    
    /**
     * Scans all nodes of the process for Escalator nodes whose escalated node is this exact
     * object.
     */
    public List getEscalators() {
        List escalators = new ArrayList();
        for (Iterator iterator = _process.nodes(); iterator.hasNext();) {
            Node node = (Node)iterator.next();
            if (node instanceof Escalator) {
                Escalator escalator = (Escalator)node;
                if (escalator.getEscalated()==this) {
                    escalators.add(escalator);
                }
            }
        }
        return escalators;
    }
    
    /**
     * First removes, through the process's node iterator, each escalator that targets this node,
     * then adds every list entry with addNode. The new entries are not checked to target this
     * node.
     */
    public void setEscalators(List escalators) {
        for (Iterator iterator = _process.nodes(); iterator.hasNext();) {
            Node node = (Node)iterator.next();
            if (node instanceof Escalator) {
                Escalator escalator = (Escalator)node;
                if (escalator.getEscalated()==this) {
                    iterator.remove();
                }
            }
        }

        for (Iterator iterator = escalators.iterator(); iterator.hasNext();) {
            Escalator escalator = (Escalator)iterator.next();
            _process.addNode(escalator);
        }
    }
   
     
    protected String getProperty(String propertyName){
        return _properties.get(propertyName);
    }
    
    /**
     * Returns the previous value for the name, or null; null values are accepted.
     */
    protected String setProperty(String propertyName, String propertyValue){
        return _properties.put(propertyName,propertyValue);
    }
        
}
