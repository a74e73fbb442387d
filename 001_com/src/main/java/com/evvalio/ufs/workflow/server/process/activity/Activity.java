/*
 * Represents a named workflow activity stored as one row of workflow_activity, whose versions are
 * ActivityVersion objects created and loaded through the Versioned hooks. The class column records
 * the version class name; it decides whether the activity maps to an interactive or a system
 * entity, and the entity feeds the EntityStats. Instance methods extend the inherited insert,
 * update, populate, import and export steps with that one extra column. Static helpers delete,
 * soft-delete, reinstate or test the deleted flag by name, each with one prepared statement on a
 * connection from PersistenceHelper, closed in a finally block.
 */
package com.evvalio.ufs.workflow.server.process.activity;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityStats;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.Persistent;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.server.process.Constants;
import com.evvalio.ufs.workflow.server.process.Version;
import com.evvalio.ufs.workflow.server.process.Versioned;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

/**
 * A versioned workflow activity, persisted in the workflow_activity table.
 */
public class Activity extends Versioned implements Constants, Serializable, Persistent {

	/**
	 * Fully qualified version class name; it stays null after the name-only constructor, so
	 * getEntity must not be reached until populate, importItem or the two-argument constructor has
	 * set it.
	 */
	private String _className = null;

	public static final String ACTIVITY_TABLE_NAME = "workflow_activity";
	private static final String SET_DELETED = " set deleted = 'Y' ";
	private static final String CLEAR_DELETED = " set deleted = 'N' ";

	/**
	 * The class column comes last because populateInsertStmt binds _className after every
	 * parameter the superclass binds; ACTIVITY_SETS keeps the same order so the update can reuse
	 * that binding.
	 */
	private static final String ACTIVITY_ATTRIBUTES = "name, latest_version, created, modified, changed_since_last_release, deleted, class";
	private static final String ACTIVITY_SETS = "name = ? , latest_version = ? , created = ? , modified = ? , changed_since_last_release = ? , deleted = ? , class = ? ";

	private static final String MARK_ACTIVITY_DELETED_SQL = new StringBuffer().append( "update " ).append( ACTIVITY_TABLE_NAME ).append( SET_DELETED ).append( " where name = ? ").toString();

	private static final String DELETE_ACTIVITY_SQL = new StringBuffer().append( "delete from " ).append( ACTIVITY_TABLE_NAME ).append(" where name = ? ").toString();

	private static final String CLEAR_ACTIVITY_DELETED_SQL = new StringBuffer().append( "update " ).append( ACTIVITY_TABLE_NAME ).append( CLEAR_DELETED ).append( " where name = ? ").toString();

	/**
	 * The second parameter is matched with LIKE, so any SQL wildcard in the caller's class name
	 * widens the match.
	 */
	private static final String IS_ACTIVITY_DELETED_SQL = new StringBuffer().append( "select name from " ).append( ACTIVITY_TABLE_NAME ).
											append( " where name = ?  and class like ? ").
												append( " and deleted = 'Y' ").toString();

	// tags for import export
	protected static final String ELEMENT_CLASSNAME = "classname";
	protected static final String ELEMENT_LATEST_ACTIVITY_VERSION = "latestActivityVersion";

	@Override
	public boolean equals( Object obj ) {
		// Two activities are equal only when their class names match (both null counts as a match)
		// and the superclass comparison also holds.
		if( obj instanceof Activity ) {
			final Activity other = (Activity)obj;
			if( _className == null ? other._className != null : !_className.equals( other._className ) ) {
				return false;
			}
		} else {
			return false;
		}
		return super.equals( obj );
	}
	/**
	 * Creates a new activity with the given name and version class name
	 * @param name java.lang.String
	 * @param className java.lang.String
	 */
	public Activity( String name, String className ) {
		super( name );
		// Set before intialiseEntityStats, which goes through getEntity and reads this field.
		_className = className;
		initLatest();
		intialiseEntityStats();
	}
	/**
	 * Loads the named activity from the repository
	 */
	public Activity( String name, IUFSServletContextProxy proxy ) throws PersistenceException {
		super( name, proxy );
		loadFromRepository( proxy );
		// Entity stats are built only after the load, since getEntity needs the loaded class name.
		intialiseEntityStats();
	}

	/**
	 * Leaves _className null and creates no first version or entity stats;
	 * GetReadOnlyFixedVersionProcess fills in the version itself.
	 */
	public Activity( String name ) {
		super( name );
	}

	private void intialiseEntityStats() {
		// Keeps stats that already exist, so calling this again does not replace them.
		if( getEntityStats() == null ) {
			setEntityStats( new EntityStats( getEntity() ) );
		}
	}

	public Entity getEntity() {
		// The inherited id is used as the entity name; any class name other than
		// InteractiveActivityVersion's counts as a system activity.
		if( isInteractiveActivity() ) {
			return getInteractiveActivityEntity( id );
		} else if( isSystemActivity() ) {
			return getSystemActivityEntity( id );
		} else {
			throw new RuntimeException("Activity Entity type unknown");
		}
	}

	public boolean isInteractiveActivity() {
		return _className.equals( InteractiveActivityVersion.class.getName() );
	}

	public boolean isSystemActivity() {
		return ! isInteractiveActivity();
	}

	public static Entity getInteractiveActivityEntity( String activityName ) {
		return new Entity( activityName, "ET_WF_INTERACTIVE_ACTIVITY" );
	}

	public static Entity getSystemActivityEntity( String activityName ) {
		return new Entity( activityName, "ET_WF_SYSTEM_ACTIVITY" );
	}

	/**
	 * @return com.evvalio.ufs.workflow.server.process.Version
	 * @param name java.lang.String
	 */
	@Override
	protected Version createFirstVersionInstance( String name ) {
		// The new version is built with this activity as its owner, and the import hook below
		// builds its versions the same way.
		return ActivityVersion.CreateNewActivityVersion( name, this );
	}
	/**
	 * @return com.evvalio.ufs.workflow.server.process.Version
	 */
	@Override
	protected Version createImportVersionInstance() {
		return ActivityVersion.CreateNewActivityVersion( getName(), this );
	}

	@Override
	public Version loadVersionInstance( String name, int version, IUFSServletContextProxy proxy ) throws PersistenceException {
		return ActivityVersion.LoadActivityVersion( name, version, proxy );
	}

	@Override
	public void populate( ResultSet rs ) throws SQLException {
		// The superclass reads the shared columns first; only the class column is read here.
		super.populate( rs );
		_className = rs.getString( "class" );
	}

	/**
	 * Deletes the activity record if only an experimental version 0 exists,
	 * otherwise marks the record as deleted
	 */
	public static void DeleteActivity( String name, IUFSServletContextProxy proxy ) throws PersistenceException {
		Connection		con = null;
		PreparedStatement stmt = null;
		// Loading happens before any connection is opened, so a missing activity fails with
		// PersistenceException and no connection is left to close.
		Activity activity = new Activity( name, proxy );
		Version latest = activity.getLatest();
		try {
			con = PersistenceHelper.Instance().getConnection(proxy);
			final String sql;
			if( latest.isExperimental() && latest.getVersion() == 0 ) {
				sql = DELETE_ACTIVITY_SQL;
			} else {
				sql = MARK_ACTIVITY_DELETED_SQL;
			}
			stmt = con.prepareStatement( sql );
			stmt.setString( 1, name );
			stmt.executeUpdate();
		} catch( SQLException se ) {
			ELogger.log( Level.ERROR, "Error deleting activity record " + name, false );
			ELogger.log( Level.ERROR, se.getMessage(), false );
			throw new PersistenceException( "SQL error saving activity " + name + ": " + se.getMessage() );
		} finally {
			// The statement is closed before the connection; a failure while closing becomes a
			// WorkflowRuntimeException, which replaces any exception already thrown from the try
			// block.
			try {
				if( stmt != null ) stmt.close();
			if(con != null) con.close();
			} catch(SQLException e1) {
				throw new WorkflowRuntimeException("Fatal JDBC error: ", e1);
			}
		}
	}

	public String getTableName() {
		return ACTIVITY_TABLE_NAME;
	}

	@Override
	public String getAttributeColumnNames() {
		return ACTIVITY_ATTRIBUTES;
	}

	@Override
	public int populateInsertStmt( PreparedStatement stmt ) throws SQLException {
		// Returns the next free parameter index: if the superclass binding returns 7, the class
		// name goes to index 7 and 8 is returned.
		int pos = super.populateInsertStmt( stmt );
		stmt.setString( pos++, _className );
		return pos;
	}

	@Override
	public void populateUpdateStmt( PreparedStatement stmt ) throws SQLException {
		// The SET columns match the insert columns in order, so the insert binding is reused; with
		// the example above, bindKeys receives 7, the last index used.
		int pos = populateInsertStmt( stmt );
		bindKeys( pos - 1, stmt );
	}

	/** Get the className attribute of the Activity object
	 *
	 * @return    The className value
	 */
	public String getClassName() {
		return _className;
	}

	public void saveActivity( IUFSServletContextProxy proxy ) throws PersistenceException {
		// The connection is closed even if save throws; a close failure keeps only the message of
		// the SQLException, not the exception itself.
		final Connection con = PersistenceHelper.Instance().getConnection(proxy);

		try {
			save(con);
		} finally {
			try {
				if(con != null) con.close();
			} catch(SQLException e1) {
				throw new WorkflowRuntimeException("Fatal JDBC error: " + e1.getMessage() );
			}
		}


	}

	/**
	 * Export this Activity through the transport processor
	 *
	 * @param tp                    The transport processor receiving the activity
	 * @param toVersion             The version to export
	 * @param proxy                 User context
	 * @exception FormException     Error during persistence
	 */
	@Override
	public void exportItem(TransportProcessor tp, int toVersion, IUFSServletContextProxy proxy) throws FormException {
		super.exportItem(tp, toVersion, proxy);
		// Written after the superclass elements, under the classname tag that importItem reads
		// back.
		tp.addNewElement(ELEMENT_CLASSNAME, _className);
	}

	public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem item ) throws FormException {
		// Read first because getEntity on the last line depends on it; the entity is then saved
		// through the proxy's element factory.
		_className = tp.getValueOfElement(ELEMENT_CLASSNAME);
		super.importItem(tp, item, proxy);
		proxy.getElementFactory().saveEntity(getEntity(), this);
	}

	/**
	 * Loads a particular version of the Activity, returning an Activity
	 * containing just that version.
	 * @param name String - the name of the activity
	 * @param version int - the version to load
	 * @param proxy IUFSServletContextProxy
	 * @return Activity   A pointer to the read only activity
	 * @throws PersistenceException
	 */
	public static Activity GetReadOnlyFixedVersionProcess( final String name, final int version, IUFSServletContextProxy proxy ) throws PersistenceException {
		Activity activity = new Activity( name );
		// The requested version is loaded straight into _latest, and _latestVersion copies its
		// number, so callers see it as the latest even when newer versions exist.
		activity._latest = activity.loadVersionInstance( name, version, proxy );
		activity._latestVersion = activity._latest.getVersion();
		return activity;
	}

	public void clearLatestExperimentalVersion() throws PersistenceException {
			ActivityVersion freshVersion =
					(ActivityVersion) createFirstVersionInstance( this.id );
			replaceLatestExperimental( freshVersion );
	}

	/**
	 * Clears the deleted flag of the activity record
	 */
	public static void ReinstateActivity( final String activityId, IUFSServletContextProxy proxy ) throws PersistenceException {
		Connection		con = null;
		PreparedStatement stmt = null;
		try {
			con = PersistenceHelper.Instance().getConnection(proxy);
			final String sql;
			sql = CLEAR_ACTIVITY_DELETED_SQL;
			stmt = con.prepareStatement( sql );
			stmt.setString( 1, activityId );
			stmt.executeUpdate();
		} catch( SQLException se ) {
			ELogger.log( Level.ERROR, "Error reinstating activity record " + activityId, false );
			ELogger.log( Level.ERROR, se.getMessage(), false );
			throw new PersistenceException( "SQL error reinstating activity " + activityId + ": " + se.getMessage() );
		} finally {
			try {
				if( stmt != null ) stmt.close();
			if(con != null) con.close();
			} catch(SQLException e1) {
				throw new WorkflowRuntimeException("Fatal JDBC error: ", e1);
			}
		}
	}

	/**
	 * Returns true when at least one row has this name, a class matching the LIKE pattern and
	 * deleted = 'Y'; only the first row is examined.
	 */
	public static boolean isDeleted( final String activityId, final String classname, IUFSServletContextProxy proxy ) throws PersistenceException {
		Connection		con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = PersistenceHelper.Instance().getConnection(proxy);
			final String sql;
			sql = IS_ACTIVITY_DELETED_SQL;
			stmt = con.prepareStatement( sql );
			stmt.setString( 1, activityId );
			stmt.setString( 2, classname );
			rs = stmt.executeQuery();
			return rs.next();
		} catch( SQLException se ) {
			ELogger.log( Level.ERROR, "Error finding deleted activity record " + activityId, false );
			ELogger.log( Level.ERROR, se.getMessage(), false );
			throw new PersistenceException( "SQL error finding deleted activity " + activityId + ": " + se.getMessage() );
		} finally {
			try {
				if( rs != null ) rs.close();
				if( stmt != null ) stmt.close();
				if( con != null ) con.close();
			} catch( SQLException e1 ) {
				throw new WorkflowRuntimeException("Fatal JDBC error: ", e1);
			}
		}
	}

	@Override
	public Entity makeEntity() {
		// Returns null for a null or empty class name instead of letting getEntity fail on it.
		return StringUtil.isStringNullOrEmpty( _className ) ? null : getEntity();
	}
}
