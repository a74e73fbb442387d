/*
 * Event script context for table filter expressions, built on a headless user state, which counts
 * as global script when it wraps a component.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.HeadlessUserState;

public class TableFilterContext extends EventScriptContext
{
    public TableFilterContext(HeadlessUserState component)
    {
        super(component);
    }

    /**
     * Delegates to isComponent(), so the answer follows the state object passed to the
     * constructor.
     */
    public boolean isGlobalScript()
    {
        return isComponent();
    }
}
