/*
 * Adds two nested groups of message styling to the general control properties, one for error
 * messages and one for warnings.
 */
package com.evvalio.ufs.runtime.controls.messages;

import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;

public interface MessageProperties extends ControlProperties {

  @NestedControlProperties
  MessageStyleProperties getErrorMessageStyle();

  @NestedControlProperties
  MessageStyleProperties getWarningMessageStyle();
}
