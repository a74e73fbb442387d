/*
 * Runtime counterpart of a grid cell control: builds on the container runtime behaviour with the
 * base per-user state class and hands rendering to a GridCellWriter.
 */
package com.evvalio.ufs.runtime.runtimeControls.grids;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.grids.GridCellWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.runtimeControls.ContainerRuntimeControl;

public class GridCellRuntimeControl extends ContainerRuntimeControl {

	public GridCellRuntimeControl(RuntimePage rp, Control con) {
		super(rp, con, ControlUserState.class);

		// The writer is installed once at construction, so every render of this cell goes through
		// the same GridCellWriter instance.
		setWriters(new GridCellWriter());
	}
}
