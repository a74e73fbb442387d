package com.evvalio.ufs.workflow.server.process;

import com.evvalio.common.ObjectCloner;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Handles the common functionality needed for versions.
 */
public class VersionHandler implements Version, Cloneable, Serializable {
	/**
	 * In step mode the state is left unchanged, so an experimental version stays experimental.
	 */
	public void release(boolean stepMode, IUFSServletContextProxy proxy) {
		if (!stepMode)
			setState(RELEASED);
	}

	/**
	 * The copy is cloned from the owner's latest version, not from this one, and its number is one
	 * more than the latest version's. For example, with latest version 5, calling it on version 3
	 * gives 6. The owner must be set beforehand.
	 */
	public Version newVersion() {
		Version copy = null;
		Version latest = _owner.getLatest();
		copy = (Version)latest.clone();
		copy.setExperimental();
		copy.setVersion(latest.getVersion() + 1);
		// The new copy points back to the version it was cloned from.
		copy.setPrior(latest);
		return copy;
	}

	public Version getPrior() {
		return _prior;
	}

	public int getVersion() {
		return _version;
	}

	public boolean isExperimental() {
		return getState() == EXPERIMENTAL;
	}

	public boolean isReleased() {
		return getState() == RELEASED;
	}

	public void setPrior(Version prior) {
		_prior = prior;
	}

	public void setVersion(int version) {
		_version = version;
	}

	public void setExperimental() {
		this.setState(EXPERIMENTAL);
	}

	public int getState() {
		return _state;
	}

	public void deleteFromRepository(Connection con) {}

	public void save(Connection con) throws PersistenceException {}

	public void setOwner(Versioned owner) {
		_owner = owner;
	}

	public Versioned getOwner() {
		return _owner;
	}

	public Object clone() {
		try {
			// Any failure of the deep copy is rethrown unchecked, so clone() never declares a
			// checked exception.
			Version copy = (Version)ObjectCloner.deepCopy(this);
			return copy;
		} catch (Exception e) {
			throw new WorkflowRuntimeException("Unrecoverable error in clone()", e);
		}
	}

	/**
	 * Defaults to no-op.
	 */
	public void exportItem(TransportProcessor tp, IUFSServletContextProxy proxy) throws FormException {}

	/**
	 * Defaults to no-op.
	 */
	public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, IUFSServletContextProxy proxy) {}

	/**
	 * Default implementation returns an empty collection.
	 */
	@Override
	public Collection<RelativeTextItem> getAllRelativeTextItems() {
		// A new list is returned on every call, so callers may modify it.
		return new ArrayList<RelativeTextItem>(0);
	}

	/**
	 * Default implementation returns null
	 */
	@Override
	public String getName() {
		return null;
	}

	/**
	 * Default implementation does nothing.
	 */
	@Override
	public void setName(String name) {}

	private int _state;
	/**
	 * A new handler starts at version 0 with _state 0, which is EXPERIMENTAL.
	 */
	private int _version = 0;
	private Version _prior = null;
	private Versioned _owner;

	public void setState(int state) {
		_state = state;
	}

	/**
	 * This overloads equals(Object) rather than overriding it. Collections and equals(Object)
	 * callers do not use it. Only state and version number are compared.
	 */
	public boolean equals(VersionHandler other) {
		if (this.getState() != other.getState())
			return false;
		if (_version != other.getVersion())
			return false;
		return true;
	}

	/**
	 * transient, so Java serialization does not carry this flag.
	 */
	private transient boolean _changedByDesigner = false;

	public void setChangedByDesigner(boolean b) {
		_changedByDesigner = b;
	}

	public boolean isChangedByDesigner() {
		return _changedByDesigner;
	}
}
