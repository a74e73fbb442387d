/*
 * Base class for the table actions here: it passes the table control to ControlRequestAction and
 * also keeps it typed as CommonTableRuntimeControl.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl.actions;

import com.evvalio.ufs.runtime.actions.ControlRequestAction;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableRuntimeControl;

/**
 * This is the superclass setup for various actions that pertain to tables.
 */
public abstract class TableRequestAction extends ControlRequestAction {

    private CommonTableRuntimeControl tableControl;

    public TableRequestAction(CommonTableRuntimeControl tableControl, RequestParameter requestParameter) {
        super(tableControl, requestParameter);
        this.tableControl = tableControl;
    }

    /**
     * Subclasses use this to read the control's uid without casting.
     */
    public CommonTableRuntimeControl getTableControl() {
        return tableControl;
    }
}
