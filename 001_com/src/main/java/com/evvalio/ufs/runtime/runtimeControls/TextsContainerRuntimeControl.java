/*
 * Abstract container runtime control that adds nothing of its own, passing the page, control and
 * state class straight to ContainerRuntimeControl.
 */
package com.evvalio.ufs.runtime.runtimeControls;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controls.Control;

public abstract class TextsContainerRuntimeControl extends ContainerRuntimeControl {
  public TextsContainerRuntimeControl(RuntimePage runtimePage, Control control, Class<? extends ControlUserState> controlUserStateClass) {
    super(runtimePage, control, controlUserStateClass);
  }
}
