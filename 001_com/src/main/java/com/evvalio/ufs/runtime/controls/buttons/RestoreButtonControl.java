/*
 * Restore button control; its only addition to EbaseButtonControl is the fixed name "Restore"
 * passed to the superclass when it is constructed.
 */
package com.evvalio.ufs.runtime.controls.buttons;

public class RestoreButtonControl
  extends EbaseButtonControl
{
  //------------------------------------------------------------------------------
  // Constructor(s)
  //------------------------------------------------------------------------------
  public RestoreButtonControl()
  {
    super("Restore");
  }
}
