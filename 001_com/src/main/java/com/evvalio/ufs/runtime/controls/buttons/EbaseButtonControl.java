/*
 * Control that keeps the name given at construction and narrows getControlProperties to
 * EbaseButtonControlProperties through a checked cast.
 */
package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.Control;

public class EbaseButtonControl extends Control
{
  private String controlName;

  public EbaseButtonControl(String controlName)
  {
    this.controlName = controlName;
  }

  public EbaseButtonControlProperties getControlProperties()
  {
    return (EbaseButtonControlProperties) super.getControlProperties();
  }

  public String getControlName()
  {
    return controlName;
  }
}
