/*
 * Holds one stored version of an activity: its id, the completion state strings it can end in, and
 * the Java class that runs it, while version number, state, owner and prior-version chain are
 * delegated to a VersionHandler. Rows live in workflow_versioned_activity, keyed by activity id
 * plus version. LoadActivityVersion reads a row and builds the concrete subclass named in its
 * class column through reflection. Saving first deletes this version and its prior chain, then
 * inserts this row and saves the prior. Subclasses supply the automated run (go) and job opening
 * (openJob), and export and import go through a TransportProcessor.
 */
package com.evvalio.ufs.workflow.server.process.activity;

import com.evvalio.common.ObjectCloner;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.Persistent;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.enactment.EnactmentInitialisationException;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;
import com.evvalio.ufs.workflow.server.enactment.WorkStream;
import com.evvalio.ufs.workflow.server.process.Constants;
import com.evvalio.ufs.workflow.server.process.Task;
import com.evvalio.ufs.workflow.server.process.ValidationResult;
import com.evvalio.ufs.workflow.server.process.Version;
import com.evvalio.ufs.workflow.server.process.VersionHandler;
import com.evvalio.ufs.workflow.server.process.Versioned;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;

/**
 * This class represents a version of a particular activity (Activity).
 *
 */

public abstract class ActivityVersion implements Persistent, Constants, Version, Serializable {
    /**
     * Activity id; it serves as the name (getName/setName) and, together with the version number,
     * as the table's primary key.
     */
    protected String _id;

    /**
     * Holds details of state changes (e.g. COMPLETE, BLOCKED, TERMINATED) that
     * can occur when this task is performed.
     */
    private List _completions = new ArrayList();

    /**
     * Handles management of versions
     */
    private final VersionHandler _versionHandler = new VersionHandler();
    private transient boolean _imported = false;

    public static final String STARTUP_PARAM_ACTIVITY_TYPE = "activityType";
    public static final String TABLE_NAME = "workflow_versioned_activity";
    public static final String COLUMN_NAME_ACTIVITY_ID = "activity_id";
    protected static final String COLUMN_NAME_COMPLETIONS = "completions";
    protected static final String COLUMN_NAME_STATE = "e_state";
    /**
     * Same column order as populateInsertStmt binds them: id, version, completions, state, class.
     */
    protected static final String ACTIVITY_ATTRIBUTES = "activity_id, version, completions, e_state, class";
    protected static final String ACTIVITY_SETS = "activity_id = ? , version = ? , completions = ? , e_state = ? , class = ? ";
    protected static final String PRIMARY_KEY_QUALIFICATION = "activity_id = ?  and version = ? ";
    private static final String LOAD_SQL = "select * from workflow_versioned_activity where activity_id = ?  and version = ? ";
    /**
     * The five SET placeholders take positions 1 to 5 and the key placeholders positions 6 and 7,
     * which is why populateUpdateStmt binds the keys after the insert values.
     */
    private static final String UPDATE_SQL = "update workflow_versioned_activity set activity_id = ? , version = ? , completions = ? , e_state = ? , class = ?  where activity_id = ?  and version = ? ";
    private static final String DELETE_SQL = "delete from workflow_versioned_activity where activity_id = ?  and version = ? ";
    /**
     * Key positions are relative: with offset 0 they fill LOAD_SQL and DELETE_SQL, and with offset
     * 5 they fill the last two placeholders of UPDATE_SQL.
     */
    private static final int ACTIVITY_ID_POSITION = 1;
    private static final int VERSION_POSITION = 2;
    private static final String MISSING_ACTIVITY = "Cannot locate activity: ";
    private static final String ACTIVITY = "Activity: ";

    /**
     * Used to assess activity equivalence
     */
    public boolean equals(Object obj) {
        // The runtime classes must match exactly, so a subclass instance never equals an instance
        // of a different subclass, even with the same id and completions.
        if (!obj.getClass().equals(this.getClass())) return false;

        ActivityVersion other = (ActivityVersion) obj;
        if (!_id.equals(other._id)) {
            return false;
        }

        // Completions are compared without regard to order, so [COMPLETE, BLOCKED] matches
        // [BLOCKED, COMPLETE]; version and state take no part in equality.
        if (_completions.size() != other._completions.size()) {
            return false;
        }

        Iterator it = _completions.iterator();

        while (it.hasNext()) {
            // Completions are cast to String here, so only strings may be stored in the list.
            String completion = (String) it.next();
            if (!other._completions.contains(completion)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Consistent with equals: based on the id only.
     */
    public int hashCode() {
        return (_id == null) ? 0 : _id.hashCode();
    }


    /**
     * Used to construct an instance where the id and Activity Class is known.
     */
    public ActivityVersion(String id, Activity activity) {
        this(id);
        // The given activity becomes the owner held by the version handler.
        setActivity(activity);
    }


    /**
     * Used when an activityVersion must be loaded from persistent storage.
     */
    public ActivityVersion(String id) {
        _id = id;
    }


    /**
     * Sets the activity - used on creation.
     */
    private void setActivity(Activity activity) {
        setOwner(activity);
    }


    /**
     * Get the involved activity performed. Used when the activity is automated.
     */
    public abstract void go(Job process, NodeEnactment nodeExecute) throws ActivityFailedException;


    /**
     * Allows a completion state to be added to activtyVersion
     */
    public void addCompletion(String state) {
        // Appends without checking, so the same state can be added more than once.
        _completions.add(state);
    }


    /**
     * Allows a completion states to be retrieved.
     */
    public Iterator completionsIterator() {
        return _completions.iterator();
    }


    /**
     * Returns a full list of the activity completion states.
     */
    public List getCompletions() {
        // Returns the live list, so changes made through it change this version's completions.
        return _completions;
    }


    /**
     * Allows completions to be set.
     */
    public void setCompletions(List completions) {
        // The list is kept by reference, not copied, so the caller and this object share it
        // afterwards.
        this._completions = completions;
    }

/*
 * Interface: Versioned
 */

/**
 * Returns a unique identification for the activity version.
 */

    public Object getIdentifier() {
        // For id "approve" at version 3 this yields "Activity: approve / 3".
        return (ACTIVITY + _id + " / " + getVersion());
    }


    /**
     * Fills this object through the persistence helper, then loads the prior version if one
     * applies.
     */
    protected void load(IUFSServletContextProxy servletContext) throws PersistenceException {
        PersistenceHelper helper = PersistenceHelper.Instance();
        helper.load(this, servletContext);

        this.loadPrior(servletContext);
    }


    /**
     * Used with a row that is already positioned; a JDBC error is rethrown as a
     * PersistenceException carrying only its message.
     */
    protected void load(ResultSet rs, IUFSServletContextProxy servletContext) throws PersistenceException {
        try {
            populate(rs);
        } catch (SQLException e) {
            throw new PersistenceException("JDBC SQL error: " + e.getMessage());
        }

        this.loadPrior(servletContext);
    }


    private void loadPrior(IUFSServletContextProxy servletContext) throws PersistenceException {
        // Only an experimental version above 0 fetches a prior, and it fetches the version just
        // below it by the same id: experimental version 2 loads version 1, while version 0 or a
        // non-experimental version loads none.
        if ((this.isExperimental()) && (this.getVersion() > 0)) {
            this.setPrior(LoadActivityVersion(this.getName(),
                    (this.getVersion() - 1),
                    servletContext));
        }
    }

/*
 * Interface: Persistent
 */

    public int populateInsertStmt(PreparedStatement stmt) throws SQLException {
        // Binds placeholders 1 to 5 and returns 6, the next free position, which
        // populateUpdateStmt uses to place the keys.
        int pos = 1;
        stmt.setString(pos++, _id);
        stmt.setInt(pos++, getVersion());
        // Completion strings are flattened into one parameter string so that they fit in a single
        // column.
        String completions = Utility.BuildParameterString(this.completionsIterator());
        stmt.setString(pos++, completions);
        stmt.setInt(pos++, getState());
        // Storing the concrete class name is what lets LoadActivityVersion rebuild the right
        // subclass later.
        stmt.setString(pos++, getClass().getName());

        return pos;
    }


    /**
     * The servlet context is ignored here and no prior version is loaded, unlike the load methods.
     */
    public void populate(ResultSet rs, IUFSServletContextProxy servletContext) throws SQLException, PersistenceException {
        populate(rs);
    }


    public void populate(ResultSet rs) throws SQLException {
        _id = rs.getString(COLUMN_NAME_ACTIVITY_ID);
        // The constant ELEMENT_VERSION ("version") also serves as the column name here.
        setVersion(rs.getInt(ELEMENT_VERSION));
        // Completions are parsed from the column into the existing _completions list object.
        Utility.ExtractParametersFromResultSet(rs, COLUMN_NAME_COMPLETIONS, _completions);
        setState(rs.getInt(COLUMN_NAME_STATE));
    }


    /**
     * This save operation also saves the prior of the current version.
     */
    public void save(Connection con) throws PersistenceException {
        // Deleting first means the insert does not meet an existing row with the same key; the
        // deletion also removes the whole prior chain, which the recursive prior save below then
        // writes back.
        this.deleteFromRepository(con);

        PersistenceHelper helper = PersistenceHelper.Instance();
        helper.save(this, con);
        if (this.getPrior() != null) {
            this.getPrior().save(con);
        }
    }


    /**
     * Does nothing, so updates to a stored version happen only through save.
     */
    public void update(IUFSServletContextProxy servletContext) throws PersistenceException {
    }


    /**
     * Checks the activity is OK.
     */
    public void validate(ValidationResult vr) {
        //do nothing
    }


    /**
     * Simple name accessor (used for identification)
     */
    public String getName() {
        return _id;
    }


    /**
     * Sets the name (the _id attribute) of the ActivityVersion object.
     */
    public void setName(String id) {
        _id = id;
    }


    public abstract NodeEnactment openJob(WorkStream workStream, Task task, String assigneeId, String role, IUFSServletContextProxy servletContext)
            throws PersistenceException, SQLException, SetupPropertiesException, ProcessAttributeException,
            InvalidAssignmentException, InvalidStateTransitionException,
            ResourceManagementException, ProcessStructureException, EnactmentInitialisationException;


    /**
     * Returns the name of the table entry
     *
     * @return The TableName value
     */
    public String getTableName() {
        return TABLE_NAME;
    }


    /**
     * Allows the SQL to load the instance to be retrieved.
     *
     * @return The LoadSQL value
     */
    public String getLoadSQL() {
        return LOAD_SQL;
    }


    /**
     * Returns SQL statement to update the activity version
     *
     * @return The UpdateSQL value
     */
    public String getUpdateSQL() {
        return UPDATE_SQL;
    }


    /**
     * Returns SQL statement to delete activitiy version
     *
     * @return The DeleteStatement value
     */
    public PreparedStatement getDeleteStatement(Connection con) throws SQLException {
        // Binds the keys at offset 0, so the id goes to placeholder 1 and the version to
        // placeholder 2.
        PreparedStatement result = con.prepareStatement(DELETE_SQL);
        bindKeys(0, result);
        return result;
    }


    /**
     * Binds primary key to prepared statement.
     */
    public void bindKeys(int offset, PreparedStatement stmt) throws SQLException {
        // Positions are offset plus 1 and 2; for example offset 5 puts the id at 6 and the version
        // at 7.
        stmt.setString(offset + ACTIVITY_ID_POSITION, _id);
        stmt.setInt(offset + VERSION_POSITION, this.getVersion());
    }


    /**
     * Facility to create a new instance of an activity.
     *
     * @return The NewActivityVersion value
     */
    public static ActivityVersion CreateNewActivityVersion(String activityId, Activity activity) {
        try {
            // The activity's class name must name an ActivityVersion subclass that declares a
            // (String, Activity) constructor. Every reflection failure is logged and then rethrown
            // as an unchecked WorkflowRuntimeException.
            Class activityVersionClass = Class.forName(activity.getClassName());
            Constructor newActivity = activityVersionClass.getDeclaredConstructor(new Class[]{String.class, Activity.class});
            return (ActivityVersion) newActivity.newInstance(new Object[]{activityId, activity});
        } catch (IllegalAccessException ex) {
            ELogger.log(Level.ERROR, ex.getMessage(),  false);
            throw new WorkflowRuntimeException("Fatal reflection error: ", ex);
        } catch (NoSuchMethodException ex) {
            ELogger.log(Level.ERROR, ex.getMessage(),  false);
            throw new WorkflowRuntimeException("Fatal reflection error: ", ex);
        } catch (InvocationTargetException ex) {
            ELogger.log(Level.ERROR, ex.getMessage(),  false);
            throw new WorkflowRuntimeException("Fatal reflection error: ", ex);
        } catch (InstantiationException ex) {
            ELogger.log(Level.ERROR, ex.getMessage(),  false);
            throw new WorkflowRuntimeException("Fatal reflection error: ", ex);
        } catch (ClassNotFoundException ex) {
            ELogger.log(Level.ERROR, ex.getMessage(),  false);
            throw new WorkflowRuntimeException("Fatal reflection error: ", ex);
        }
    }


    /**
     * Retrieves an activity from the repository
     *
     * @return The LoadActivityVersion value
     */
    public static ActivityVersion LoadActivityVersion(String activityId, int version, IUFSServletContextProxy servletContext) throws PersistenceException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        String className = "";

        try {
            // Opens its own connection rather than using a caller's, and closes it in the finally
            // block.
            con = PersistenceHelper.Instance().getConnection(servletContext);
            stmt = con.prepareStatement(LOAD_SQL);
            stmt.setString(ACTIVITY_ID_POSITION, activityId);
            stmt.setInt(VERSION_POSITION, version);
            rs = stmt.executeQuery();

            // Only the first matching row is used; the constructor receives the result set still
            // positioned on it.
            if (rs.next()) {
                className = rs.getString("class");
                Class activityVersionClass = Class.forName(className);
                // The stored subclass must declare a (String, ResultSet, IUFSServletContextProxy)
                // constructor. It must read the row before this method returns, because the
                // finally block closes the result set.
                Constructor loadActivity = activityVersionClass.getDeclaredConstructor(new Class[]{String.class, ResultSet.class, IUFSServletContextProxy.class});
                return (ActivityVersion) loadActivity.newInstance(new Object[]{activityId, rs, servletContext});
            } else {
                // A missing row is thrown inside the try, caught just below, logged and rethrown
                // unchanged.
                throw new PersistenceException(MISSING_ACTIVITY + activityId);
            }
        } catch (PersistenceException ex) {
            ELogger.log(Level.ERROR, ex.getMessage(),  false);
            throw ex;
        } catch (IllegalAccessException ex) {
            ELogger.log(Level.ERROR, ex.getMessage(),  false);
            throw new WorkflowRuntimeException("Fatal reflection error: ", ex);
        } catch (NoSuchMethodException ex) {
            ELogger.log(Level.ERROR, ex.getMessage(),  false);
            throw new WorkflowRuntimeException("Fatal reflection error: ", ex);
        } catch (SQLException ex) {
            // SQL failures become unchecked WorkflowRuntimeExceptions, unlike the missing-row
            // case, which stays a checked PersistenceException.
            ELogger.log(Level.ERROR, ex.getMessage(),  false);
            throw new WorkflowRuntimeException("Fatal JDBC error: ", ex);
        } catch (InvocationTargetException ex) {
            ELogger.log(Level.ERROR, ex.getMessage(),  false);
            throw new WorkflowRuntimeException("Fatal reflection error: ", ex);
        } catch (InstantiationException ex) {
            ELogger.log(Level.ERROR, ex.getMessage(),  false);
            throw new WorkflowRuntimeException("Fatal reflection error: ", ex);
        } catch (ClassNotFoundException ex) {
            ELogger.log(Level.ERROR, ex.getMessage(),  false);
            throw new WorkflowRuntimeException("Fatal reflection error: ", ex);
        } finally {
            // Nested finally blocks close the result set, then the statement, then the connection,
            // so each is attempted even if an earlier close throws. A close failure replaces any
            // result or exception already in flight.
            try {
                try {
                    if (rs != null) rs.close();
                } finally {
                    try {
                        if (stmt != null) stmt.close();
                    } finally {
                        if (con != null) con.close();
                    }
                }
            } catch (SQLException ex) {
                throw new WorkflowRuntimeException("Fatal JDBC error: ", ex);
            }
        }
    }


    /**
     * Deletes activity version completely, including its prior versions
     */
    public void deleteFromRepository(Connection con) throws PersistenceException {
        // Deletes this row first and then walks the prior chain one version at a time; each prior
        // must be an ActivityVersion for the cast to work.
        this.deleteActivityVersion(con);

        if (this.getPrior() != null) {
            ((ActivityVersion) this.getPrior()).deleteFromRepository(con);
        }
    }


    /**
     * Deletes only this activity version.
     */
    public void deleteActivityVersion(Connection con) throws PersistenceException {
        PersistenceHelper helper = PersistenceHelper.Instance();
        helper.delete(this, con);
    }


    /**
     * Returns a deep copy of this activity version.
     */
    public Object clone() {
        try {
            // Any failure of the deep copy is turned into an unchecked WorkflowRuntimeException.
            ActivityVersion copy = (ActivityVersion) ObjectCloner.deepCopy(this);
            return copy;
        } catch (Exception ex) {
            throw new WorkflowRuntimeException("Unrecoverable error in clone()", ex);
        }
    }


    public void populateUpdateStmt(PreparedStatement stmt) throws SQLException {
        // populateInsertStmt fills placeholders 1 to 5 and returns 6, and bindKeys with offset 5
        // then fills 6 (id) and 7 (version).
        int pos = populateInsertStmt(stmt);
        bindKeys(pos - 1, stmt);
    }


    public void release(boolean stepmode, IUFSServletContextProxy servletContext) {
        _versionHandler.release(stepmode, servletContext);
    }


    public Version newVersion() {
        return _versionHandler.newVersion();
    }


    /**
     * Facility to retrieve a prior version.
     *
     * @return The Prior value
     */
    public Version getPrior() {
        return _versionHandler.getPrior();
    }


    /**
     * Returns current version
     *
     * @return The Version value
     */
    public int getVersion() {
        return _versionHandler.getVersion();
    }


    public boolean isExperimental() {
        return _versionHandler.isExperimental();
    }


    public boolean isReleased() {
        return _versionHandler.isReleased();
    }


    /**
     * Seets the prior version in the chain.
     */
    public void setPrior(Version version) {
        _versionHandler.setPrior(version);
    }


    /**
     * Sets the version.
     */
    public void setVersion(int version) {
        _versionHandler.setVersion(version);
    }


    public void setState(int state) {
        _versionHandler.setState(state);
    }


    public int getState() {
        return _versionHandler.getState();
    }


    /**
     * Sets the versiuon to be experimental i.e. it can be modified without the
     * necessity for re-versioning.
     */

    public void setExperimental() {
        _versionHandler.setExperimental();
    }


    /**
     * Sets the owner of this version.
     */

    public void setOwner(Versioned owner) {
        _versionHandler.setOwner(owner);
    }


    /**
     * Gets the owner of this version.
     */

    public Versioned getOwner() {
        return (_versionHandler.getOwner());
    }

    /**
     * Records the flag in the version handler, then passes the same value to each listener added
     * through addChangeableListener; before the first registration the listener list is null and
     * nobody is notified.
     */
    public void setChangedByDesigner(boolean isChangedByDesigner) {
        _versionHandler.setChangedByDesigner(isChangedByDesigner);
        if (listeners != null) {
            for (ChangedByDesignerListener listener : listeners) {
                listener.setChanged(isChangedByDesigner);
            }
        }
    }


    public boolean isChangedByDesigner() {
        return _versionHandler.isChangedByDesigner();
    }

    //transport processor constants
    protected static final String ELEMENT_VERSION = "version";
    /**
     * Element names written by exportItem and read by importItem, so both must use the same
     * constants.
     */
    protected static final String ELEMENT_COMPLETIONS = "completions";
    protected static final String ELEMENT_STATE = "state";
    protected static final String ELEMENT_CLASSNAME = "classname";
    protected static final String ELEMENT_PRIOR_ACTIVITY_VERSION = "priorActivityVersion";

    /**
     * Writes completions, state and class name; the version number is not written by this method.
     */
    public void exportItem(TransportProcessor tp, IUFSServletContextProxy servletContext) {
        tp.addNewElement(ELEMENT_COMPLETIONS, Utility.BuildParameterString(this.completionsIterator()));
        tp.addNewElement(ELEMENT_STATE, "" + getState());
        tp.addNewElement(ELEMENT_CLASSNAME, this.getClass().getName());
    }

    /**
     * Completions are parsed into the existing list, and the state element must hold an integer,
     * or Integer.parseInt throws NumberFormatException. The class name element is not read here.
     */
    public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, IUFSServletContextProxy servletContext) throws FormException {
        _imported = true;
        String val = tp.getValueOfElement(ELEMENT_COMPLETIONS);
        Utility.ExtractParametersFromString(val, _completions);
        setState(Integer.parseInt(tp.getValueOfElement(ELEMENT_STATE)));
    }

    public java.util.Collection<RelativeTextItem> getAllRelativeTextItems() {
        // Returns a new empty list on each call.
        return new ArrayList<RelativeTextItem>(0);
    }
    /**
     * Transient, so Java serialization does not carry registered listeners; it stays null until
     * the first listener is added.
     */
    private transient ArrayList<ChangedByDesignerListener> listeners;

    public void addChangeableListener(ChangedByDesignerListener changedListener) {
        // The list is created only when first needed. The same listener can be added twice and is
        // then notified twice.
        if (listeners == null) listeners = new ArrayList<ChangedByDesignerListener>();
        listeners.add(changedListener);
    }
}
