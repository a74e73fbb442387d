package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.scripts.ScriptContext;

/**
 * <code>ExecSourceCommand</code> executes a binding of a runtime source.
 * 
 */
public class ExecSourceCommand extends AbstractSourceCommand {

  public ExecSourceCommand(String commandIn, String sourceNameIn,
    String bindingNameIn, String componentPrefixIn, String actionScriptId) {
      
    super(commandIn, sourceNameIn, bindingNameIn, componentPrefixIn, actionScriptId);

  }
  
  @Override
  public String execute(RunnableContext ctx) throws FormException{
 
    // ctx must be a ScriptContext; any other RunnableContext fails here with ClassCastException.
    ScriptContext scriptContext = (ScriptContext)ctx;
    HeadlessUserState userState = scriptContext.getUserState();

    logInfo("executing " + getCommandText());
    
    // check for NOFAIL
    boolean noFail = false;
    // NOFAIL counts only as the last word, preceded by a space, in any case.
    if (getCommandTextTrimmed().toUpperCase().endsWith(" NOFAIL")){
      noFail = true;
    }

    //  get the runtime source
    RuntimeSource rs = getRuntimeSource(userState, sourceName);

    
    // Only exec is covered by NOFAIL; a failure in getRuntimeSource above propagates regardless.
    try{
      //call exec and return result
      return rs.exec(bindingName, userState);
    }catch(FormException fe){
      if (noFail){
        // With NOFAIL the error message becomes the command result instead of an exception.
        return fe.getMessage();
      }
      throw fe;  // if noFail is false, then rethrow the error
    }
    
  }  
}
