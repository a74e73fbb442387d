/*
 * Script command that calls a binding on a named runtime source for the current user and returns
 * the call's result. A trailing NOFAIL turns a FormException from the call into its message,
 * returned instead of rethrown.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.scripts.ScriptContext;

public class CallCommand extends AbstractSourceCommand
{
	public CallCommand( String commandIn, String sourceNameIn, 
						String bindingNameIn, String componentPrefixIn, String actionScriptIdIn )
	{
		super( commandIn, sourceNameIn, bindingNameIn, componentPrefixIn, actionScriptIdIn );
	}
	
	public String execute(RunnableContext ctx ) throws FormException
	{
        ScriptContext scriptContext = (ScriptContext)ctx;
	    HeadlessUserState userState = scriptContext.getUserState();
		logInfo( "executing " + getCommandText() );
        
        boolean noFail = false;

		// Case-insensitive and needs a space before the word, so 'CALL src bind nofail' matches.
		if( getCommandTextTrimmed().toUpperCase().endsWith(" NOFAIL")) noFail = true;
		// Lookup failures still throw with NOFAIL because this runs outside the try.
		RuntimeSource rs = getRuntimeSource( userState, sourceName );

        try
        {
            return rs.call( bindingName, userState );
        }
        catch( FormException fe)
        {
            if(noFail)
            {
                return fe.getMessage();
            }
            throw fe;
        }
	}
}
