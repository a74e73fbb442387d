/*
 * Issues a delete for the command's binding against a named resource source. The source is found
 * through the script context's user state using the inherited getRuntimeSource, and whatever
 * string its delete returns is the command's result.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.scripts.ScriptContext;

/**
 * A ufs command which issues a delete against the resource associated to this command
 */
public class DeleteSourceCommand extends AbstractSourceCommand {

    /**
     * Implementation of the delete command
     */
    public DeleteSourceCommand(String commandIn, String sourceNameIn, String bindingNameIn, String componentPrefixIn, String actionScriptIdIn) {
        super(commandIn, sourceNameIn, bindingNameIn, componentPrefixIn, actionScriptIdIn);
    }

    @Override
    public String execute(RunnableContext ctx) throws FormException {
        ScriptContext scriptContext = (ScriptContext) ctx;
        HeadlessUserState userState = scriptContext.getUserState();
        logInfo("executing " + getCommandText());
        RuntimeSource rs = getRuntimeSource(userState, sourceName);
        // Unlike the custom command, the kind of source is not checked here, so any
        // RuntimeSource's delete is called.
        return rs.delete(bindingName, userState);
    }
}
