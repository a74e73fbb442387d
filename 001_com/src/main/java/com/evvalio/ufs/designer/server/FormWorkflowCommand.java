/*
 * Answers two client requests by delegating to FormWorkflow. GET_WORKFLOW_INFO returns the info
 * for one form id, and GET_FORMS returns the forms selected by two optional Boolean flags. Any
 * other request yields null.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormWorkflow;
import com.evvalio.ufs.kernel.FormWorkflowInfo;

/**
 * Client command that retrieves form workflow information from the
 * com.evvalio.ufs.kernel package.
 */

public class FormWorkflowCommand extends ClientCommand {
  public static final String GET_WORKFLOW_INFO = "GET_WORKFLOW_INFO";
  public static final String GET_FORMS = "GET_FORMS";
  public static final String FULL_INFO = "FULL_INFO";
  public static final String WORKFLOW_AWARE_ONLY = "WORKFLOW_AWARE_ONLY";

  public FormWorkflowCommand(String sessionId) {
    super(sessionId);
  }


  public Object execute() throws FormException {
    if (parameters.containsKey(GET_WORKFLOW_INFO)) {
      String formId = (String)parameters.get(GET_WORKFLOW_INFO);
      FormWorkflowInfo info = FormWorkflow.getFormWorkflowInfo(formId, parms.getProxy());
      return info;
    } else if (parameters.containsKey(GET_FORMS)) {
      boolean fullInfo = false;
      // A missing FULL_INFO or WORKFLOW_AWARE_ONLY is treated as false.
      Boolean opt = (Boolean)parameters.get(FULL_INFO);
      if (opt != null) {
        fullInfo = opt.booleanValue();
      }
      boolean workflowAwareOnly = false;
      opt = (Boolean)parameters.get(WORKFLOW_AWARE_ONLY);
      if (opt != null) {
        workflowAwareOnly = opt.booleanValue();
      }
      return FormWorkflow.getForms(parms.getProxy(), fullInfo, workflowAwareOnly);
    }
    return null;
  }
}
