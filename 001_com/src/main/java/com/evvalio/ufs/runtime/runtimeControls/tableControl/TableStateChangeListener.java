/*
 * Callbacks for changes to a table's rows, its scroll position and its current row, passing the
 * form user state where needed.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;

public interface TableStateChangeListener
{
    /**
     * adjustUIState selects whether the user interface state should also be adjusted.
     */
    public void rowRemoved(FormUserState fus, int rowNumber, boolean adjustUIState) throws FormException;

    public void rowInserted(FormUserState fus) throws FormException;

    public void scrollToTop(FormUserState fus, boolean adjustUIState) throws FormException;

    public void allRowsRemoved(FormUserState fus);

    public void currentRowChanged(int rowNumber);
}
