/*
 * Container runtime control for one page of a paging table, which can report whether every table
 * column among its direct children is hidden.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.runtimeControls.ContainerRuntimeControl;

/** Runtime control which represents a page within a paging table. */
public class TablePageRuntimeControl extends ContainerRuntimeControl
{
    public TablePageRuntimeControl(RuntimePage runtimePage, Control control)
    {
        super(runtimePage, control, ControlUserState.class);
    }

    /**
     * Children that are not table columns are ignored, and a null hidden value counts as visible.
     * The first visible column returns false. A page with no column children returns true.
     */
    public boolean areAllChildColumnsHidden(FormUserState fus)
    {
        for (RuntimeControl rc : getChildren())
        {
            if (rc instanceof TableColumnRuntimeControl)
            {
                Boolean hiddenProperty = ((TableColumnRuntimeControl) rc).isColumnHidden(fus);
                if (hiddenProperty != null && hiddenProperty)
                    continue;
                return false;
            }
        }
        return true;
    }
}
