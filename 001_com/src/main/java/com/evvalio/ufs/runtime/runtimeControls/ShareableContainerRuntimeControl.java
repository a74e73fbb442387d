/*
 * Container runtime control whose per-user state can be shared under a name instead of being held
 * per control. When a subclass reports the control shareable, getRuntimeState reads the state from
 * the user state map keyed by getControlName. It creates and stores a new state there only when
 * asked to. Otherwise the lookup falls back to the inherited per-control state.
 */
package com.evvalio.ufs.runtime.runtimeControls;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controls.Control;

public abstract class ShareableContainerRuntimeControl extends ContainerRuntimeControl {
  public ShareableContainerRuntimeControl(RuntimePage runtimePage, Control control) {
    // Uses plain ControlUserState as the state class.
    super(runtimePage, control, ControlUserState.class);
  }

  public ShareableContainerRuntimeControl(RuntimePage runtimePage, Control control, Class<? extends ControlUserState> controlUserStateClass) {
    super(runtimePage, control, controlUserStateClass);
  }

  public abstract boolean isControlShareable(FormUserState userState);

  public abstract String getControlName();

  @Override
  public ControlUserState getRuntimeState(FormUserState userState, boolean isForAllUsers, boolean createStateIfNeeded) {
    if (isControlShareable(userState)) {
      ControlUserState state = (ControlUserState)userState.getUserState().getObjectFromMap(getControlName());

      // With createStateIfNeeded false, a missing shared state is returned as null. Controls that
      // report the same name share one state object.
      if (state == null && createStateIfNeeded) {
        state = createState(false);
        userState.getUserState().putObjectInMap(getControlName(), state);
      }
      return state;
    }

    return super.getRuntimeState(userState, isForAllUsers, createStateIfNeeded);
  }

}
