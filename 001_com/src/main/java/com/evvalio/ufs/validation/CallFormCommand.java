/*
 * Script command that opens another form on top of the current one. It builds a PushFormRequest
 * from the parsed parameters and suspends script execution with that request's exit plan. When
 * execution is resuming it returns OK at once, so the push is not issued a second time.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.PushFormRequest;
import com.evvalio.ufs.kernel.TransferControlRequest;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;

import java.util.HashMap;

public class CallFormCommand extends Command
{
	private String formName;
	/**
	 * Raw parameter text; it is parsed into a map only when the command executes.
	 */
	protected String parametersString;
    
	public CallFormCommand( String commandIn, String formNameIn, String parametersStringIn, String actionScriptId )
    {
		super( commandIn, actionScriptId );
		formName = formNameIn;
		parametersString = parametersStringIn;
	}

    public String execute( RunnableContext ctx )
        throws FormException
    {
        if ( ctx.isResuming() ) return "OK";
            
        performWorkflowCheck();

        Form form = getForm();
        HeadlessUserState userState = ((ScriptContext)ctx).getUserState();
		// Integration forms are rejected before any parameters are parsed or requests made.
		if( form.isIntegrationForm() )
		{
			String msg = "Command cannot be issued from an integration form: " + getCommandText();
			logError( msg );
			throw new FormException( msg );
		}
		
		logInfo( "executing CALL FORM " + formName + " " + parametersString );

		// Extract the parameters out of the string into a map for the push form request.
		HashMap parameters = new Utility().extractParametersFromString( 
													parametersString, form, true, actionScriptId, (ScriptContext)ctx );

        TransferControlRequest request = new PushFormRequest( userState, form, formName, parameters );
		// Suspending is the last step; OK is returned as this command's result after the request
		// is handed off.
		ctx.suspendExecution( null, request.getSuspendExitPlan() );

        return "OK";
	}	
}
