/*
 * Models a page inside a table control and applies the owning table's column rules to its
 * children. Nesting requires any field-bound child to use a column of the table's bound field.
 * Pasting and type-based creation also refuse a column that the owning table already shows
 * anywhere. Every check reaches the table through getOwnerTableControl, and isCopyable stops a
 * page that holds bound controls from being copied without its table.
 */
package com.evvalio.ufs.runtime.controls.tables;

import com.evvalio.common.ArrayUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlWithFieldOrTable;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.util.Iterator;

public class TablePageControl extends ContainerControl implements TableControlChildControl {


   public ContainerProperties getControlProperties() {
      return super.getControlProperties();
   }

   @Override
   public boolean canNestControl(Control child, Control beforeControl, boolean ignoreShouldBeCopied) {
      return super.canNestControl(child, beforeControl, ignoreShouldBeCopied) &&
         // Only allow source fields / columns that exist in the table as
         // children
         (!(child instanceof ControlWithFieldOrTable) || getOwnerTableControl().getTableField()
            .containsColumn(((ControlWithFieldOrTable) child).getFieldId()));
   }

   /**
    * Duplicate detection covers the whole owning table, so a column shown in a sibling page also
    * blocks the paste.
    */
   public boolean canPasteChildControl(Control child, FormFragment frag) {
      if (!super.canNestControl(child, null, true)) {
         return false;
      }
      if ((frag.componentNamesMatch(getPage().getRootComponentId())) && child instanceof ControlWithFieldOrTable) {
         // This is so that we allow paste of control if target field is on a different component
         FormField f = getPage().getRootComponent().getField(((ControlWithFieldOrTable) child).getFieldId());
         if (f instanceof TableColumnField) {
            return !getOwnerTableControl().containsColumn((TableColumnField) f);
         }
      }
      return true;
   }

   /**
    * Type checks include the duplicate test that canNestControl lacks, so adding a column that the
    * table already shows is refused.
    */
   public boolean canNestControlType(ControlConfig childConfig, Control beforeControl, Object typeSpecific) {
      // Only allow source columns that exist in the table as children
      return super.canNestControlType(childConfig, beforeControl, typeSpecific) && (!(typeSpecific instanceof TableColumnField)
         || ((typeSpecific instanceof TableColumnField) && getOwnerTableControl().getTableField()
            .containsColumn(((TableColumnField) typeSpecific).getFieldId()) && (!getOwnerTableControl().containsColumn((TableColumnField) typeSpecific))));
   }


   public TableFieldControl getOwnerTableControl() {
      return TableFieldControl.getOwnerTableControl(this);
   }

   /**
    * Example: a page containing a bound control returns false unless its owning table is also
    * among the controls being copied. A page with no bound controls is always copyable.
    */
   public boolean isCopyable(Control[] controls) {
      // A page holding field-bound controls can only be copied together with its owning table
      boolean hasTableFieldColumnChildren = false;
      for (Iterator<Control> it = getDeepIterator(); it.hasNext();) {
         if (it.next() instanceof ControlWithFieldOrTable) {
            hasTableFieldColumnChildren = true;
         }
      }
      if (hasTableFieldColumnChildren) {
         return ArrayUtil.contains(controls, getOwnerTableControl());
      } else {
         return true;
      }
   }
}
