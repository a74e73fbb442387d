/*
 * Runs a named custom operation against a resource source. The operation name is the first word of
 * the command text, taken once in the constructor. execute looks up the runtime source by name and
 * passes the name and binding to it if it is a RuntimeCustomSource; for any other kind of source
 * it logs the problem and throws FormException.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.resources.RuntimeCustomSource;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.scripts.ScriptContext;

/**
 * Command that handles command issued against a custom set of resources
 */
public class CustomCommand extends AbstractSourceCommand {
    String commandName;

    /**
     * Command constructor
     */
    public CustomCommand(String commandIn, String sourceNameIn, String bindingNameIn, String componentPrefixIn, String actionScriptIdIn) {
        super(commandIn, sourceNameIn, bindingNameIn, componentPrefixIn, actionScriptIdIn);
        // The leading word of the command text becomes the operation name that is passed to the
        // custom source.
        commandName = Helper.getNextWord(commandIn, 0, false);
    }

    @Override
    public String execute(RunnableContext ctx) throws FormException {
        ScriptContext scriptContext = (ScriptContext) ctx;
        HeadlessUserState userState = scriptContext.getUserState();
        logInfo("executing " + getCommandText());
        RuntimeSource rs = getRuntimeSource(userState, sourceName);
        if (rs instanceof RuntimeCustomSource) {
            // The string the custom source returns is used directly as the command result, instead
            // of a fixed "OK".
            return ((RuntimeCustomSource) rs).executeCommand(userState, commandName, bindingName);
        } else {
            String msg =
                "Script " + actionScriptId + ": Custom command " + commandName
                    + " has been issued against resource " + sourceName
                    + " but the resource is not a custom resource and hence does not support this command";
            logError(msg);
            throw new FormException(msg);
        }
    }

}
