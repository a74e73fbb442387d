/*
 * Script context for workflow code: passes the workflow user state to ScriptContext and names its
 * environment Workflow.
 */
package com.evvalio.ufs.workflow.server;

import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.workflow.server.enactment.WorkflowUserState;

public class WorkflowScriptContext extends ScriptContext {

    public WorkflowScriptContext(WorkflowUserState userState) {
        super(userState);
    }

    public static String getEnvironment() {
        return "Workflow";
    }
}
