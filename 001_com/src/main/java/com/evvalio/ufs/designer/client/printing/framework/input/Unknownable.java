package com.evvalio.ufs.designer.client.printing.framework.input;

/**
 * Interface indicating that this component can be in an unknown state.
 * 
 */
interface Unknownable
{
  /**
   * Indicate when the user has made a selection from the combo.
   * 
   * @return <code>true</code> if still unknown, <code>false</code> otherwise.
   */
  boolean isUnknown();
}
