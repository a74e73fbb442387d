package com.evvalio.ufs.workflow.server.process;

import com.evvalio.common.ObjectCloner;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.migration.EntityStatsMigration;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.Persistent;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Base for an item stored as one row keyed by its upper-cased name. The item keeps its newest
 * version in _latest and older versions through each version's prior link.
 */
public abstract class Versioned extends EntityObject implements Constants, Persistent, Timed {
	@Override
	public boolean equals(Object obj) {
		// A null argument throws here, because getClass() is called on it. Equality depends only
		// on the name and the latest version number.
		if (!(Versioned.class.isAssignableFrom(obj.getClass())))
			return false;
		Versioned other = (Versioned)obj;
		if (!id.equals(other.id))
			return false;
		if (_latestVersion != other._latestVersion)
			return false;
		return true;
	}

	protected Version _latest;
	/**
	 * Holds the latest version number. After populate it names the version that loadFromRepository
	 * loads. Elsewhere it is kept equal to _latest's number.
	 */
	protected int _latestVersion;

	private java.util.Date _creationTime = new java.util.Date();
	private java.util.Date _modifiedTime = new java.util.Date();

	protected boolean _changedSinceRelease;

	protected boolean _deleted = false;

	private static final String COLUMN_NAME_LATEST_VERSION = "latest_version";
	private static final int NAME_POSITION = 1;

	protected static final String COLUMN_NAME_CHANGED = "changed_since_last_release";

	protected static final String VERSIONED_ATTRIBUTES = "name, latest_version, created, modified, changed_since_last_release, deleted";
	protected static final String VERSIONED_SETS = "name = ? , latest_version = ? , created = ? , modified = ? , changed_since_last_release = ? , deleted = ? ";
	protected static final String VERSIONED_PRIMARY_KEY = "name = ? ";
	protected static final String ELEMENT_CREATION_TIME = "creationTime";
	protected static final String ELEMENT_MODIFIED_TIME = "modifiedTime";
	protected static final String ELEMENT_VERSIONS = "versions";
	protected static final String ELEMENT_VERSION = "version";
	protected static final String ELEMENT_RELATIVE_VERSION = "relativeVersion";
	protected static final String ELEMENT_CHANGED_SINCE_RELEASE = "changedSinceRelease";
	protected static final String ELEMENT_DELETED = "deleted";

	private static ArrayList<String> names = new ArrayList<String>();

	public Versioned(String name) {
		// The name is upper-cased before it becomes the id and key.
		super(name.toUpperCase());
                _changedSinceRelease = false;
                _deleted = false;
	}

	/**
	 * To be called at the end of the constructor once the id is set.
	 */
	protected void initLatest() {
		// The subclass must call this after id is set, because the first version is created from
		// id.
		_latest = createFirstVersionInstance(id); // must create the first version
		_latestVersion = _latest.getVersion();
	}

	/**
	 * This constructor leaves _latest null until loadFromRepository, initLatest or importItem
	 * assigns it.
	 */
	public Versioned(String name, IUFSServletContextProxy proxy) throws PersistenceException {
		super(name.toUpperCase());
	}

	public String getName() {
		return id;
	}

	public boolean isDeleted() {
		return _deleted;
	}

	public void setDeleted(boolean deleted) {
		_deleted = deleted;
	}

	protected abstract Version createFirstVersionInstance(String name);

	protected abstract Version createImportVersionInstance();

	protected abstract Version loadVersionInstance(String name, int versionNumber, IUFSServletContextProxy proxy) throws PersistenceException;

	public void release(boolean stepMode, IUFSServletContextProxy proxy) throws PersistenceException {
		// The changed flag is cleared even in step mode, when the version itself may stay
		// experimental.
		_latest.release(stepMode, proxy);
		_changedSinceRelease = false;
	}

	/**
	 * Repeated calls return the same experimental version. After a release, a new one numbered one
	 * higher is created, for example 2 becomes 3.
	 */
	public Version edit() {
		if (_latest.isExperimental())
			return _latest;
		else {
			// last item is semi-released, create a new experimental version and return it
			_latest = _latest.newVersion();

			_latestVersion = _latest.getVersion();

			return _latest;
		}
	}

	/**
	 * Walks the prior chain from the newest version. Returns null when no version in the chain is
	 * released.
	 */
	public Version getLatestReleasedVersion() {
		Version candidate = _latest;
		while (candidate != null) {
			if (candidate.isReleased())
				return candidate;
			candidate = candidate.getPrior();
		}

		return null;
	}

	public Version getLatest() {
		return _latest;
	}

	/**
	 * Makes a copy saved under a new name start afresh from its latest version: the earlier
	 * versions are dropped and the latest becomes the experimental first version.
	 */
	public void startFromLatestVersion() {
		_latest.setPrior(null);
		_latest.setVersion(createFirstVersionInstance(id).getVersion());
		_latest.setExperimental();
		_latest.setOwner(this);
		_latestVersion = _latest.getVersion();
		_changedSinceRelease = false;
		_deleted = false;
	}

	public void setName(String name) {
		this.id = name.toUpperCase();
	}

	public Object clone() throws CloneNotSupportedException {
		return getDeepCopy();
	}

	public Versioned getDeepCopy() {
		try {
			return (Versioned)ObjectCloner.deepCopy(this);
		} catch (Exception e) {
			throw new WorkflowRuntimeException("Unrecoverable error in clone()", e);
		}
	}

	//========================================================================
	//                  public interface Persistent implementation
	//========================================================================

	protected void loadFromRepository(IUFSServletContextProxy proxy) throws PersistenceException {
		PersistenceHelper helper = PersistenceHelper.Instance();
		// The load runs populate, which sets _latestVersion. That must happen before the version
		// load below uses it.
		helper.load(this, proxy);

		// Now load the specific version.
		_latest = loadVersionInstance(id, _latestVersion, proxy);
		_latest.setOwner(this);
	}

	public void bindKeys(int offset, PreparedStatement stmt) throws SQLException {
		stmt.setString(offset + NAME_POSITION, id);
	}

	/**
	 * Delegates to populate(ResultSet rs); the proxy is not used.
	 * @param rs
	 * @param proxy
	 * @throws SQLException
	 * @throws PersistenceException
	 */
	public void populate(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
		populate(rs);
	}

	/**
	 * @param rs the ResultSet
	 * @throws SQLException
	 */
	public void populate(ResultSet rs) throws SQLException {
		// skip the first column because it is the name which has already been populated
		_latestVersion = rs.getInt(COLUMN_NAME_LATEST_VERSION);

		_creationTime = rs.getTimestamp("created");
		_modifiedTime = rs.getTimestamp("modified");
		// Flag columns are stored as strings and converted with Utility.
		_changedSinceRelease = com.evvalio.ufs.utility.Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_CHANGED));
		_deleted = com.evvalio.ufs.utility.Utility.getBooleanFromSqlStmt(rs.getString("deleted"));
	}

	public String getLoadSQL() {
		StringBuilder sb = new StringBuilder("select * from ").append(getTableName()).append(" where ").append(VERSIONED_PRIMARY_KEY);
		return (sb.toString());
	}

	public String getUpdateSQL() {
		StringBuilder sb = new StringBuilder("update ").append(getTableName()).append(" set ").append(VERSIONED_SETS).append(" where ").append(VERSIONED_PRIMARY_KEY);
		return (sb.toString());
	}

	public void save(IUFSServletContextProxy proxy) throws PersistenceException {
		// The connection is closed in finally. A close failure is rethrown unchecked, and it
		// replaces any exception already thrown by save.
		Connection con = PersistenceHelper.Instance().getConnection(proxy);
		try {
			save(con);
		} finally {
			try {
				if (con != null)
					con.close();
			} catch (java.sql.SQLException e) {
				throw new WorkflowRuntimeException("Fatal JDBC error: " + e.getMessage());
			}
		}
	}

	public void save(Connection con) throws PersistenceException {
		// The existing row is deleted first so that the following insert under the same name key
		// does not collide.
		deleteFromRepositoryForUpdate(con);

		saveVersionedToRepository(con);
		// Only the latest version is written here. Prior versions are not written by this method.
		_latest.save(con);
	}

	public void update(IUFSServletContextProxy proxy) throws PersistenceException {
		PersistenceHelper helper = PersistenceHelper.Instance();
		helper.update(this, proxy);
	}

	protected void deleteFromRepositoryForUpdate(Connection con) throws PersistenceException {
		deleteVersionedFromRepositoryForUpdate(con);
	}

	private void deleteVersionedFromRepositoryForUpdate(Connection con) throws PersistenceException {
		PersistenceHelper helper = PersistenceHelper.Instance();
		helper.delete(this, con);
	}

	public java.sql.PreparedStatement getDeleteStatement(Connection con) throws java.sql.SQLException {
		java.sql.PreparedStatement result = con.prepareStatement(getDeleteSql());
		// With offset 0 the name goes to parameter 1, the only ? in the delete.
		this.bindKeys(0, result);
		return result;
	}

	public String getDeleteSql() {
		StringBuilder sb = new StringBuilder("delete from ").append(getTableName()).append(" where ").append(VERSIONED_PRIMARY_KEY);
		return (sb.toString());
	}

	protected void saveVersionedToRepository(Connection con) throws PersistenceException {
		PersistenceHelper helper = PersistenceHelper.Instance();
		helper.save(this, con);
	}

	public String getAttributeColumnNames() {
		return VERSIONED_ATTRIBUTES;
	}

	/**
	 * Binding order must match VERSIONED_ATTRIBUTES: name, latest_version, created, modified,
	 * changed_since_last_release, deleted. The modified time is refreshed on every insert or
	 * update. Returns 7, the next free index.
	 */
	public int populateInsertStmt(java.sql.PreparedStatement stmt) throws java.sql.SQLException {
		int pos = 1;
		stmt.setString(pos++, this.id);
		// The number is taken from _latest, not from _latestVersion.
		stmt.setInt(pos++, _latest.getVersion());
		stmt.setTimestamp(pos++, new java.sql.Timestamp(_creationTime.getTime()));
		_modifiedTime = new java.util.Date();
		stmt.setTimestamp(pos++, new java.sql.Timestamp(_modifiedTime.getTime()));
		Utility.setBooleanInSqlStmt(stmt, pos++, _changedSinceRelease);
		Utility.setBooleanInSqlStmt(stmt, pos++, _deleted);

		return (pos);
	}

	public void populateUpdateStmt(java.sql.PreparedStatement stmt) throws java.sql.SQLException {
		int pos = populateInsertStmt(stmt);
		// pos is 7, so bindKeys receives offset 6 and binds the name to parameter 7. That is the ?
		// after the six SET placeholders.
		this.bindKeys(pos - 1, stmt);
	}

	public Object getIdentifier() {
		return id;
	}

	public java.util.Date getCreationTime() {
		return _creationTime;
	}

	public java.util.Date getModifiedTime() {
		return _modifiedTime;
	}

	//========================================================================
	//                    export/import to/from repository
	//========================================================================

	/**
	 * This method exports the item down to the specified version, typically the last release. Note that only the
	 * <b>latest version</b> of this item may be exported. Previous versions of this item are only supported
	 * when creating a new item from a previous version of the item or from the migration service.
	 * @param tp
	 * @param toVersion
	 * @param proxy
	 * @throws com.evvalio.ufs.kernel.FormException
	 */
	public void exportItem(TransportProcessor tp, int toVersion, IUFSServletContextProxy proxy) throws FormException {
		// Times are written as epoch milliseconds and flags as Y or N, which is the format
		// importItem reads back.
		tp.addNewElement(ELEMENT_CREATION_TIME, "" + _creationTime.getTime());
		tp.addNewElement(ELEMENT_MODIFIED_TIME, "" + _modifiedTime.getTime());
		tp.addNewElement(ELEMENT_CHANGED_SINCE_RELEASE, _changedSinceRelease ? "Y" : "N");
		tp.addNewElement(ELEMENT_DELETED, _deleted ? "Y" : "N");

		tp.addNewElement(ELEMENT_VERSIONS, true);
		int lastExportedVersion = _latest.getVersion();
		int lastRelativeVersion = 0;
		// Relative version 0 is the latest. Each older exported version gets the next relative
		// number.
		tp.addNewElementAndRename(ELEMENT_VERSION, ELEMENT_RELATIVE_VERSION, "" + lastRelativeVersion, true);
		_latest.exportItem(tp, proxy);
		tp.moveUpOneLevel(ELEMENT_VERSION);

		// If the latest version is not released, also export its prior version
		if (!_latest.isReleased() && _latest.getPrior() != null) {
			lastExportedVersion--;
			lastRelativeVersion++;
			tp.addNewElementAndRename(ELEMENT_VERSION, ELEMENT_RELATIVE_VERSION, "" + lastRelativeVersion, true);
			_latest.getPrior().exportItem(tp, proxy);
			tp.moveUpOneLevel(ELEMENT_VERSION);
		}

		// Now export the required prior versions down to toVersion.
		while (toVersion > -1 && lastExportedVersion > toVersion) {
			lastExportedVersion--;
			lastRelativeVersion++;
			tp.addNewElementAndRename(ELEMENT_VERSION, ELEMENT_RELATIVE_VERSION, "" + lastRelativeVersion, true);

			Version priorVersion = loadVersionInstance(getName(), lastExportedVersion, proxy);
			priorVersion.exportItem(tp, proxy);
			tp.moveUpOneLevel(ELEMENT_VERSION);
		}

		tp.moveUpOneLevel();

		EntityStatsMigration.exportItem(tp, this);
	}

	/**
	 * Imports this item from the specified TransportProcessor.
	 * @param tp
	 * @param tsItem
	 * @param proxy
	 * @throws FormException
	 */
	public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, IUFSServletContextProxy proxy) throws FormException {
		// A missing or non-numeric time value throws NumberFormatException.
		_creationTime.setTime(Long.parseLong(tp.getValueOfElement(ELEMENT_CREATION_TIME)));
		_modifiedTime.setTime(Long.parseLong(tp.getValueOfElement(ELEMENT_MODIFIED_TIME)));

		String val = tp.getValueOfElement(ELEMENT_CHANGED_SINCE_RELEASE);
		_changedSinceRelease = val != null && val.equals("Y");

		val = tp.getValueOfElement(ELEMENT_DELETED);
		_deleted = val != null && val.equals("Y");

		tp.moveToChild(ELEMENT_VERSIONS);
		// With no version children, _latest is kept. _latestVersion then becomes the local
		// released number, or -1 when nothing is released.
		int versionCount = tp.getChildrenCount();

		// This is read before _latest is replaced, so it reflects the local versions that existed
		// before the import.
		Version originalLatestReleasedVersion = getLatestReleasedVersion();

		// This is the version number that will be assigned to the imported latest version ...
		int versionNumber = 0;
		// Versions arrive newest first. For example, with local release 4 and three imported
		// versions, they are numbered 7, 6 and 5. With no local release they are numbered 2, 1 and
		// 0.
		if (originalLatestReleasedVersion != null)
			versionNumber = originalLatestReleasedVersion.getVersion() + versionCount;
		else
			versionNumber = versionCount - 1;

		_latestVersion = versionNumber;

		boolean latestVersionIsSet = false;
		Version subsequentVersion = null;
		for (int i = 0; i < versionCount; i++) {
			tp.moveToChildAndRename(ELEMENT_VERSION);

			Version version = createImportVersionInstance();
			version.setVersion(versionNumber--);
			version.importItem(tp, tsItem, proxy);

			if (!latestVersionIsSet) {
				_latest = version;
				latestVersionIsSet = true;
			} else {
				// Links the newer version handled in the previous pass to this older one.
				if (subsequentVersion != null)
					subsequentVersion.setPrior(version);
			}

			if (i == versionCount - 1) {
				// This is the oldest imported version. Its number must be 1 more than the original
				// latest released version. If there is no original latest released version, then
				// its number must be 0.
				int vnum = version.getVersion();
				if ((vnum != 0 && originalLatestReleasedVersion == null) || (originalLatestReleasedVersion != null && vnum != originalLatestReleasedVersion.getVersion() + 1))
					throw new FormException("Fatal import error: imported version number discontinuity when importing " + getIdentifier());
				// The oldest imported version is attached to the local latest released version.
				// Local unreleased versions therefore drop out of the chain.
				version.setPrior(originalLatestReleasedVersion);
			}

			subsequentVersion = version;
			tp.moveUpOneLevel();
		}
		tp.moveUpOneLevel();

		EntityStatsMigration.importItem(tp, tsItem, this);
	}

	public boolean isUnreleased() {
		return getLatest().isExperimental();
	}

	public boolean isChangedSinceRelease() {
		return _changedSinceRelease;
	}

	public void setChangedSinceRelease(boolean changedSinceRelease) {
		_changedSinceRelease = changedSinceRelease;
	}

	/**
	 * An item is releasable only when its latest version is not released and it has changed,
	 * either by the designer or since the last release.
	 */
	public boolean isReleasable() {
		if (getLatest().isReleased())
			return false;
		return getLatest().isChangedByDesigner() || isChangedSinceRelease();
	}

	/**
	 * This method replaces the latest experimental version with the specified item. The specified version object
	 * takes on the replaced version's prior and experimental status, and the version. If the replaced
	 * version is a released version, then the new version is made experimental with the version number
	 * incremented.
	 * @param version
	 */
	public void replaceLatestExperimental(Version version) {
		Version prior = null;
		// An experimental latest keeps its number and prior, for example 5 with prior 4. A
		// released latest 5 is replaced by version 6 with prior 5.
		if (_latest.isExperimental()) {
			// Retains currently experimental version number
			prior = _latest.getPrior();
			_latestVersion = _latest.getVersion();
		} else {
			// Latest is released. Increment version
			prior = _latest;
			_latestVersion = _latest.getVersion() + 1;
		}
		_latest = version;
		_latest.setVersion(_latestVersion);
		_latest.setPrior(prior);
		_latest.setExperimental();
		// Gives the version the owner's id. The VersionHandler default ignores the name.
		_latest.setName(id);
	}
}
