/*
 * A ContainerControl subclass whose getControlProperties narrows the result to
 * RepeatingTableRowControlProperties. When default properties are built, it gives the default
 * control a vertical box layout and local width, border style and border width values.
 */
package com.evvalio.ufs.runtime.controls.repeating;

import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.layouts.verticalBox.VerticalBoxLayout;

public class RepeatingTableRowControl extends ContainerControl
{
  @Override
  public RepeatingTableRowControlProperties getControlProperties()
  {
    return (RepeatingTableRowControlProperties)super.getControlProperties();
  }
  
  @Override
  protected void createDefaultProperties(Control defaultControl)
  {
    // The parent defaults are applied first, so the values set below are applied after them for
    // these properties.
    super.createDefaultProperties( defaultControl );

    ((ContainerControl)defaultControl).setLayoutType( VerticalBoxLayout.class );

    RepeatingTableRowControlProperties props = (RepeatingTableRowControlProperties)defaultControl.getControlProperties();

    EBValueUtil.setToLocalValue( props.getWidth(), "Fill" );
    EBValueUtil.setToLocalValue( props.getBorderStyle(), "None" );
    EBValueUtil.setToLocalValue( props.getBorderWidth(), "0px" );
  }
}
