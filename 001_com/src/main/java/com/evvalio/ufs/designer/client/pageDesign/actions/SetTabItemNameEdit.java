/*
 * Edits a tab's item name. The name must be a non-null, non-empty string that is unique, ignoring
 * case, among the other tabs of its tab set. After the value is written, the tab set's designer
 * selection moves to that name.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.EditPropertyException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.tab.TabSetControl;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;

public class SetTabItemNameEdit extends ControlPropertyEdit {

	public SetTabItemNameEdit() {
       setMustNotBeNull(true);
       setMustBeString();
       setMustNotBeEmptyString(true);

    }



    @Override
    protected void setValue(Object value) {
        super.setValue(value);

         // Reads back the stored local value instead of using the argument, so the selected tab
         // follows what the control now holds.
         String strValue = (String) ((EBValueData) getValue()).getLocalValue();

         if (strValue != null) {

             findOwningTabSet().setDesignerSelectedTab(strValue);
         }

    }

   private TabSetControl findOwningTabSet() {
        // The edited control must be a TabControl, because it is cast here.
        return ((TabControl) getControl()).getOwningTabSet();
    }

   public void validate() throws EditPropertyException {

    String strValue = (String) ((EBValueData) value).getLocalValue();
    super.validate(strValue);

        TabControl child;
        String itemName;
        Control parentTabSet = findOwningTabSet();
        if (parentTabSet != null) {
            // Every child of the tab set is cast to TabControl, so a child of any other type
            // throws ClassCastException. Keeping the tab's own name passes, while "tab1" clashes
            // with another tab named "Tab1".
            for (Control tab : parentTabSet.getChildren()) {
                child = (TabControl) tab;
                itemName = child.getItemName();

                if (!child.equals(getControl()) &&  strValue.equalsIgnoreCase(itemName)) {
                    throw new EditPropertyException("Value must be different from the other Tabs' Item names in this TabSet");
                }
            }

        }

   }
}
