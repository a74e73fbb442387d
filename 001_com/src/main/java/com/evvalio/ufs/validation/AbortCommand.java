/*
 * Script command that stops the running action script by always throwing FormException, carrying
 * either the evaluated text after the ABORT keyword or a default message naming the script and
 * form.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;

public class AbortCommand extends Command
{
	String message;

	public AbortCommand( String commandIn, String actionScriptIdIn ) 
	{
		super( commandIn, actionScriptIdIn );
	}

	public String execute( RunnableContext ctx ) throws FormException 
	{
		logInfo( "executing ABORT" );
		
		// Searching the upper-cased text finds ABORT in any letter case, and adding 5 skips its
		// letters, so 'abort "x"' leaves '"x"'.
		int offset = getCommandText().toUpperCase().indexOf("ABORT");
		
		// take the text after ABORT, trimmed
		String expr = getCommandText().substring( offset + 5 ).trim();
		Form form = getForm();
		
        // ctx must be a ScriptContext or the cast fails.
        if ( expr.length() > 0 ) expr = new Utility().evalExpression( expr, form, actionScriptId, (ScriptContext)ctx ).toString();
 		else expr = "Abort issued by script: " + actionScriptId + ", form: " + form.getId();

		logInfo( expr );
		throw new FormException( expr );
	}
}
