/*
 * A script command that asks the session's runtime business view to fetch, passing the script
 * context along, and reports "OK" to the caller.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.resources.RuntimeBusinessView;
import com.evvalio.ufs.scripts.ScriptContext;

public class FetchCommand extends Command {

    public FetchCommand(String commandIn, String componentPrefixIn, String actionScriptId) {
        super(commandIn, actionScriptId);

    }
  
    @Override
    public String execute(RunnableContext ctx) throws FormException{
        
        logInfo("executing FETCH ");

        ScriptContext scriptContext = (ScriptContext)ctx;
        RuntimeBusinessView rbv = 
          scriptContext.getUserState().getRuntimeHeadless().getRuntimeBusinessView();

        // With no business view the fetch is skipped, yet the command still returns "OK", so
        // callers cannot tell the two cases apart.
        if (rbv != null){
            rbv.fetch(scriptContext);
        }
        
        return "OK";
    }
  
}
