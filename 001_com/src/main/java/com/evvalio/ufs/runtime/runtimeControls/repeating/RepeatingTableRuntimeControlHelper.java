package com.evvalio.ufs.runtime.runtimeControls.repeating;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators.AllRowIterator;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators.CommonTableRowTraverser;

/**
 * Helper for repeating tables
 * 
 * 
 */
public class RepeatingTableRuntimeControlHelper {
    /**
     * Remove highlighting of the provided repeating child control on every row of the parent table.
     *
     * @param userState the User's state.
     * @param runtimeControl the control on which highlighting should be removed.
     * @param parent a parent of the control.
     * @param parentState the parent's user state.
     */
    public static void unHighlightRepeatingChildControl(final FormUserState userState, final RuntimeControl runtimeControl, final CommonTableRuntimeControl parent, final ControlUserState parentState)
            throws FormException {
        
        // Every row of the parent is visited, not just the visible ones.
        CommonTableRowTraverser traverser = new CommonTableRowTraverser(new AllRowIterator(userState, parent, parentState, true), true) {
           
            protected void visitCell(int row) throws FormException {
                // The row is not passed on, so clearing each row's highlight relies on the
                // traverser making that row current; null removes the highlight.
                runtimeControl.setProperty(userState, RuntimeControl.Properties.highlight, null);
            }
        };
        traverser.traverse();
    }   
}
