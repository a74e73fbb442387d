/*
 * Next-page button control; its only addition to EbaseButtonControl is the fixed name "Next"
 * passed up when it is constructed.
 */
package com.evvalio.ufs.runtime.controls.buttons;

public class NextPageButtonControl
  extends EbaseButtonControl
{
  //------------------------------------------------------------------------------
  // Constructor(s)
  //------------------------------------------------------------------------------
  public NextPageButtonControl()
  {
    super("Next");
  }
}
