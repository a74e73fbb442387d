/*
 * Loads or saves the workflow options through the proxy: doOpen or doSave records the request in
 * the parameter map, and execute later reads it back and carries it out.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.WorkflowOptions;

public class WorkflowOptionsCommand extends ClientCommand {
    public WorkflowOptionsCommand(String user) {
        super(user);
    }

    public void doSave(WorkflowOptions options) {
        addParameter("SAVE", options);
    }

    public void doOpen() {
        addParameter("OPEN", "");
    }

    @Override
    public Object execute() throws FormException {
        // OPEN is tested first, so if both keys are set the options are returned and the save is
        // skipped; with neither key set, the result is null.
        if (parameters.containsKey("OPEN")) {
            return parms.getProxy().getWorkflowOptions();
        } else if (parameters.containsKey("SAVE")) {
            WorkflowOptions options = (WorkflowOptions) parameters.get("SAVE");
            parms.getProxy().setWorkflowOptions(options);
            return "OK";
        }
        return null;
    }
}
