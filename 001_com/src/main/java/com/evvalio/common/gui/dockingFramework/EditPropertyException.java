/*
 * A checked failure from a property edit; wrapping a cause reuses the cause's message.
 */
package com.evvalio.common.gui.dockingFramework;

public class EditPropertyException extends Exception {

   public EditPropertyException(Throwable cause) {
      super(cause.getMessage(), cause);
   }

   public EditPropertyException(String message) {
      super(message);
   }
}
