/*
 * Ties a message control to its typed properties view, and, when default properties are built,
 * hands the default control's properties to ControlUtil for the standard message styles.
 */
package com.evvalio.ufs.runtime.controls.messages;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;

public class MessageControl extends Control {

  public MessageControlProperties getControlProperties() {
    return (MessageControlProperties)super.getControlProperties();
  }

  @Override
  protected void createDefaultProperties(Control defaultControl) {
    super.createDefaultProperties(defaultControl);
    
    // The cast assumes the default control's properties implement MessageProperties; otherwise it
    // throws ClassCastException.
    MessageProperties msgProps = (MessageProperties)defaultControl.getControlProperties();
    ControlUtil.configureDefaultMessageStyles(msgProps);
  }
}
