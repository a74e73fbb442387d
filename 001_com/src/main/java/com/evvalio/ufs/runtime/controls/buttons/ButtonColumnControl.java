/*
 * Lets a button act as a table column by mapping the column width onto the Width property of its
 * ButtonColumnProperties.
 */
package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;

public class ButtonColumnControl extends BaseButtonControl implements ColumnControl {

   @Override
   public ButtonColumnProperties getControlProperties () {
	   return ( ButtonColumnProperties )super.getControlProperties ();
   }

   @Override
   public String getColumnWidth () {
      // Reads the runtime value with a null argument; the setter below writes a local value
      // instead.
      return getControlProperties ().getWidth ().getRuntimeValue ( null );
   }

   @Override
   public void setColumnWidth ( String width ) {
      EBValueUtil.setToLocalValue ( getControlProperties ().getWidth (), width );
   }
}
