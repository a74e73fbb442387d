/*
 * Base for script commands that act on a named resource in a form's business view.
 * getRuntimeSource first resolves the business view for componentPrefix from the user's runtime
 * state, then looks up the named source in it. If either lookup returns null, it logs the problem
 * and throws a FormException naming the script, command, optional component prefix and form.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.resources.RuntimeBusinessView;
import com.evvalio.ufs.runtime.resources.RuntimeSource;

public class AbstractSourceCommand extends Command 
{
    String sourceName;
    String bindingName;
    String componentPrefix;
	
    
    public AbstractSourceCommand( String commandIn, String sourceNameIn, String bindingNameIn, 
								  String componentPrefixIn, String actionScriptId ) 
    {
		super( commandIn, actionScriptId );
		sourceName = sourceNameIn;
		bindingName = bindingNameIn;
		componentPrefix = componentPrefixIn;
    }    
    
    /**
     * This constructor leaves bindingName null, for commands that need no binding.
     */
    public AbstractSourceCommand( String commandIn, String sourceNameIn, String componentPrefixIn, String actionScriptId )
    {
		super( commandIn, actionScriptId );
		sourceName = sourceNameIn;
		componentPrefix = componentPrefixIn;
	}
    
    /**
     * The sourceName parameter shadows the field, so the caller picks which name is looked up.
     */
    protected RuntimeSource getRuntimeSource( HeadlessUserState state, String sourceName ) throws FormException
    {
        RuntimeBusinessView rbv = getRuntimeBusinessView( state );
        RuntimeSource rs = rbv.getRuntimeSource( sourceName );
        
        if ( rs == null )
        {
            String msg; 
			// The prefix clause appears only for a non-empty prefix, e.g. prefix c1 on form F
			// gives '... for component prefix c1 in form F'.
			msg = "Script: " + actionScriptId + "\n" +
            	  "Command: " + getCommandText() + "\n" + 
				  "has been issued against resource " + sourceName + " but the resource does not exist in the business view for " +
				  (componentPrefix != null && componentPrefix.length() != 0 ? "component prefix " + componentPrefix + " in " : "" ) +
				  "form " + rbv.getRuntimeHeadless().getForm().getId();
			logError( msg );
			throw new FormException( msg );
        }
        return rs;
    }
	
    private RuntimeBusinessView getRuntimeBusinessView( HeadlessUserState state ) throws FormException
    {
        RuntimeHeadless runtimeForm = state.getRuntimeHeadless();
        // componentPrefix is passed as is, including null or empty.
        RuntimeBusinessView rbv = runtimeForm.getRuntimeBusinessView( componentPrefix );
        
        if ( rbv == null )
        {
            String msg;
			msg = "Script: " + actionScriptId + "\n" +
                  "Command: " + getCommandText() + "\n" +
				  "has been issued but no business view exists for " +  
				  (componentPrefix != null && componentPrefix.length() != 0 ? "component prefix " + componentPrefix + " in " : "" ) +
				  "form " + runtimeForm.getForm().getId();
			logError( msg );
			throw new FormException( msg );
        }
        return rbv;
    }
}
