/*
 * FormException subtype for designer errors, built with or without a message.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;

public class FormDesignerException extends FormException {

  public FormDesignerException() {
    super();
  }

  public FormDesignerException(String msg) {
    super(msg);
  }
}
