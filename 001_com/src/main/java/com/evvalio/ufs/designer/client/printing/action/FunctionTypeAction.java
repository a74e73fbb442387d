package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.FormFunctionFrame;

/**
 * An action that acts upon a form function frame.
 */
public interface FunctionTypeAction {
  /**
   * Performs this action on the given form function frame
   */
  public void actOn(FormFunctionFrame function);

}
