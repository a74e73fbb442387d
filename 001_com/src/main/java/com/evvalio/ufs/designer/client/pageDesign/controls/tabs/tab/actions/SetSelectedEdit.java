/*
 * Undo/redo edit that captures and reapplies the designer's selected tab within the tab set that
 * owns the edited tab. getValue reads the tab set's current designer selection. setValue treats
 * any non-null value as a signal to select this edit's own tab by its item name. The edit reports
 * itself as insignificant.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlEdit;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tab.TabSetControl;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;

/**
 * Undo/redo action to change selected tab.
 *  
 */

public class SetSelectedEdit extends ControlEdit {

    public SetSelectedEdit(final Object sourceView, final AbstractEditor editor, final Control control, final Object value) {
        super(sourceView, editor, control, value);
    }

    /**
     * Yields null when the tab has no owning tab set.
     */
    protected Object getValue() {
        Object value = null;
        TabSetControl tabSet = findOwningTabSet();
        if (tabSet != null) {
            value = tabSet.getDesignerSelectedTab();
        }
        return value;
    }

    protected void setValue(final Object value) {
        // A null value leaves the selection untouched.
        if (value != null) {
            TabSetControl tabSet = findOwningTabSet();
            if (tabSet != null) {
                String itemName = ((TabControl) getControl()).getItemName();
                tabSet.setDesignerSelectedTab(itemName);
            }
        }
    }

    public boolean isSignificant() {
        return false;
    }

    public String toString() {
        String tab = getControl().getCtrl();
        return new StringBuffer().append("Tab ").append(tab).append(" selected").toString();
    }

    /**
     * The edit's control must be a TabControl, otherwise the cast throws ClassCastException.
     */
    private TabSetControl findOwningTabSet() {
        return ((TabControl) getControl()).getOwningTabSet();
    }
}
