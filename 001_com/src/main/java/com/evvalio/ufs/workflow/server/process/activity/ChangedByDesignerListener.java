package com.evvalio.ufs.workflow.server.process.activity;

import java.io.Serializable;

/**
 * The listener interface for receiving changedByDesigner events. The object is registered with an
 * ActivityVersion using its addChangeableListener method and is notified when the changedByDesigner
 * flag is set.
 *
 */
public interface ChangedByDesignerListener extends Serializable {
	/**
	 * Receives the flag passed to setChangedByDesigner, after the version handler holds it.
	 */
	void setChanged(boolean isChanged);

}
