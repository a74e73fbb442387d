/*
 * Runtime control that keeps the base ControlUserState for each user and passes a
 * LegacyButtonControlWriter to setWriters, adding no inbound handling of its own.
 */
package com.evvalio.ufs.runtime.runtimeControls.buttons;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.buttons.LegacyButtonControlWriter;
import com.evvalio.ufs.runtime.controls.Control;

public class LegacyButtonRuntimeControl extends RuntimeControl
{

    public LegacyButtonRuntimeControl(RuntimePage runtimepage, Control control)
    {
        super(runtimepage, control, ControlUserState.class);
        setWriters(new LegacyButtonControlWriter());
    }

}
