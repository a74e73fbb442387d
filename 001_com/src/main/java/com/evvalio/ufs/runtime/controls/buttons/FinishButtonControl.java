package com.evvalio.ufs.runtime.controls.buttons;

/**
 * Button control for the 'Finish' button.
 */
public class FinishButtonControl extends EbaseButtonControl
{
  public FinishButtonControl()
  {
    super("Finish");
  }
}
