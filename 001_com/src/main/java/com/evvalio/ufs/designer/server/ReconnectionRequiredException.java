/*
 * A FormException subtype, built with or without a message, that callers can catch apart from
 * other FormExceptions.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;

public class ReconnectionRequiredException extends FormException {

  public ReconnectionRequiredException() {
    super();
  }

  public ReconnectionRequiredException(String message) {
    super(message);
  }
}
