/*
 * Validates a new item name for a static menu item. The value must be a non-empty, non-null
 * string, and no other menu item anywhere inside the nearest enclosing menu may already use it,
 * compared without regard to case.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.EditPropertyException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.menus.BaseMenuItemControl;
import com.evvalio.ufs.runtime.controls.menus.MenuControl;

import java.util.Iterator;

public class SetMenuItemNameEdit extends ControlPropertyEdit {

    public SetMenuItemNameEdit() {
        setMustNotBeNull(true);
        setMustBeString();
        setMustNotBeEmptyString(true);
    }


   protected void validate(Object newValue) throws EditPropertyException {

        String value = newValue.toString(); 
        super.validate(value);

        Control parentMenu = findOwningMenu(getControl());
        if (parentMenu != null) {
            Iterator<Control> it = parentMenu.getDeepIterator();
            Control child;
            while (it.hasNext()) {
                child = it.next();
                // Only menu items other than the one being edited count, so keeping an item's own
                // name passes, while renaming to "file" when another item is named "File" fails.
                if (child instanceof BaseMenuItemControl && !child.equals(getControl()) && value.equalsIgnoreCase(((BaseMenuItemControl)child).getControlProperties().getItemName().
                        getRuntimeValueForAllUsers())) {
                    throw new EditPropertyException("Value must be different from the other Static Menu Items' Item names in this Menu");

                }
            }

        }


   }

    /**
     * Walks up parent links, starting with the control itself, until a MenuControl is found. It
     * returns null when the chain ends without one, and validate then skips the duplicate check.
     */
    public Control findOwningMenu(Control control) {
        return (control == null ? null : (control instanceof MenuControl ? control : findOwningMenu(control.getParentControl())));
    }



}
