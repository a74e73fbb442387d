package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

/**
 * Use this button control class to combine the legacy panel/button layout and control properties
 * into a single control class.
 */
public class LegacyButtonControl extends Control
{

  public LegacyButtonControl()
  {
    super();
  }

  @Override
  public LegacyButtonPanelProperties getControlProperties()
  {
    // Throws ClassCastException if the base properties are not a LegacyButtonPanelProperties.
    return (LegacyButtonPanelProperties)super.getControlProperties();
  }

  @Override
  protected void createDefaultProperties(Control defaultControl)
  {
    // Runs first so the base defaults exist before the width default is written over them.
    super.createDefaultProperties(defaultControl);
    final LegacyButtonPanelProperties properties = (LegacyButtonPanelProperties)defaultControl.getControlProperties();
    // The default width goes on defaultControl's properties, not on this control's, as a local
    // value of "100%".
    EBValueUtil.setToLocalValue(properties.getWidth(), "100%");
  }
}
