/*
 * Joins the message and general control property views into one type for message controls.
 */
package com.evvalio.ufs.runtime.controls.messages;

import com.evvalio.ufs.runtime.controls.CtrlProperties;

public interface MessageControlProperties extends MessageProperties, CtrlProperties {
}
