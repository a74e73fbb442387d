/*
 * Runtime counterpart of an HTML control: keeps the base per-user state and delegates page output
 * to an HTMLControlWriter set through setControlWriter.
 */
package com.evvalio.ufs.runtime.runtimeControls.html;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.html.HTMLControlWriter;
import com.evvalio.ufs.runtime.controls.Control;

public class HTMLRuntimeControl extends RuntimeControl {

	public HTMLRuntimeControl(RuntimePage rp, Control con) {
		super(rp, con, ControlUserState.class);

		setControlWriter(new HTMLControlWriter());
	}
}
