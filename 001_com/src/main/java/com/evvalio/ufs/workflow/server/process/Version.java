/*
 * Declares one numbered version of a versioned item: a state that is experimental or released, a
 * prior link that chains older versions, an owning Versioned, JDBC persistence and transport
 * export/import. Versioned drives it: edit() calls newVersion() on a non-experimental latest
 * version, release() delegates here, and getLatestReleasedVersion() follows getPrior() until it
 * finds a released one.
 */
package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.ChangeableRoot;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.util.Collection;

public interface Version extends Cloneable, ChangeableRoot {
	/**
	 * VersionHandler's isExperimental and isReleased compare getState with these two codes, so any
	 * other state value counts as neither.
	 */
	public static final int EXPERIMENTAL = 0;
	public static final int RELEASED = 1;

	String EXPERIMENTAL_TEXT = "Working";
	String RELEASED_TEXT = "Released";

	public boolean isExperimental();

	public void setExperimental();

	public boolean isReleased();

	/**
	 * In VersionHandler, stepMode true leaves the state unchanged.
	 */
	public void release(boolean stepMode, IUFSServletContextProxy proxy) throws PersistenceException;

	public Version newVersion();

	public Version getPrior();

	public void setPrior(Version prior);

	public int getVersion();

	public void setVersion(int version);

	public void setState(int state);

	public int getState();

	public void deleteFromRepository(Connection con) throws PersistenceException;

	public void save(Connection con) throws PersistenceException;

	public void setOwner(Versioned owner);

	public Versioned getOwner();

	/**
	 * VersionHandler makes a deep copy and wraps any failure in an unchecked exception.
	 */
	public Object clone();

	/**
	 * Exports this version of a process.
	 * @param tp
	 * @param proxy
	 * @throws FormException
	 */
	public void exportItem(TransportProcessor tp, IUFSServletContextProxy proxy) throws FormException;

	/**
	 * Imports this version of a process.
	 * @param tp
	 * @param tsItem
	 * @param proxy
	 * @throws FormException
	 */
	public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, IUFSServletContextProxy proxy) throws FormException;

	public Collection<RelativeTextItem> getAllRelativeTextItems();
	
	public String getName();
	public void setName(String name);
}
