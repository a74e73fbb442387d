/*
 * Save button control; its only addition to EbaseButtonControl is the fixed name "Save" passed up
 * when it is constructed.
 */
package com.evvalio.ufs.runtime.controls.buttons;

public class SaveButtonControl
  extends EbaseButtonControl
{
  //------------------------------------------------------------------------------
  // Constructor(s)
  //------------------------------------------------------------------------------
  public SaveButtonControl()
  {
    super("Save");
  }
}
