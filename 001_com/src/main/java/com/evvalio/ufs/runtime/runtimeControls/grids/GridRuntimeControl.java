/*
 * Runtime counterpart of a grid control: a container whose per-user state is the base
 * ControlUserState class and whose rendering is done by GridWriter.
 */
package com.evvalio.ufs.runtime.runtimeControls.grids;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.grids.GridWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.runtimeControls.ContainerRuntimeControl;

public class GridRuntimeControl extends ContainerRuntimeControl {

	public GridRuntimeControl(RuntimePage rp, Control con) {
		super(rp, con, ControlUserState.class);

		setWriters(new GridWriter());
	}
}
