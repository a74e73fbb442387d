package com.evvalio.ufs.workflow.server.external;

import java.io.Serializable;

/**
 * <tt>WorkflowManagementException</tt>s indicate that the {@link WorkflowManagement} operation 
 * was unsuccessful.
 */

public class WorkflowManagementException extends Exception
        implements Serializable {
   /**
    * The cause stays unset unless initCause is called later.
    */
   public WorkflowManagementException( String msg) {
      super( msg);
   }

   /**
    * Chains the cause so getCause and stack traces show it.
    */
   public WorkflowManagementException( String msg, Throwable cause) {
      super( msg, cause);
   }

}
