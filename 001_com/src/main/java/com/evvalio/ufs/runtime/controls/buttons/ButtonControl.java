/*
 * Button control that narrows the inherited getControlProperties result to ButtonControlProperties
 * with a checked cast.
 */
package com.evvalio.ufs.runtime.controls.buttons;

/**
 * Button control
 */
@SuppressWarnings({ "JavaDoc", "unused" })
public class ButtonControl extends BaseButtonControl
{
  @SuppressWarnings("unchecked")
  public ButtonControlProperties getControlProperties()
  {
    return (ButtonControlProperties) super.getControlProperties();
  }
}
