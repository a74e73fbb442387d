/*
 * Runtime counterpart of a horizontal line control: it keeps plain control user state and hands
 * all output to a HorizontalLineWriter set at construction.
 */
package com.evvalio.ufs.runtime.runtimeControls.lines;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.lines.HorizontalLineWriter;
import com.evvalio.ufs.runtime.controls.Control;

public class HorizontalLineRuntimeControl extends RuntimeControl
{
    public HorizontalLineRuntimeControl(RuntimePage runtimePage, Control control)
	{
		super(runtimePage, control, ControlUserState.class);
		setWriters(new HorizontalLineWriter());
	}
}
