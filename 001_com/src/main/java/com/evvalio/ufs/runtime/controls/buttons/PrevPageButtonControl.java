/*
 * Previous-page button control; its only addition to EbaseButtonControl is the fixed name
 * "Previous" passed up when it is constructed.
 */
package com.evvalio.ufs.runtime.controls.buttons;

public class PrevPageButtonControl
  extends EbaseButtonControl
{
  //------------------------------------------------------------------------------
  // Constructor(s)
  //------------------------------------------------------------------------------
  public PrevPageButtonControl()
  {
    super("Previous");
  }
}
