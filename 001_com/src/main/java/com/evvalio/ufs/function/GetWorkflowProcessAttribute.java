package com.evvalio.ufs.function;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.external.WorkflowManager;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Function to get the value of an attribute from a workflow process
 * 
 */
public class GetWorkflowProcessAttribute extends UFSCustomFunction
{

    /**
     * Two arguments from the script: the job id first, then the attribute name.
     */
    public GetWorkflowProcessAttribute(UFSFormInterface formInterface) {
        super(formInterface);
        numberOfParameters = 2;
    }

    public void run(Stack inStack) throws ParseException, FormException {
        // Check that the stack does really contain parameters - Example: if (inStack==null)
        checkStack(inStack);
        
        // Take the parameters off the stack
        // This has to be done in the reverse order as they were put on the stack
        Object param1 = inStack.pop();
        // Popped in reverse order, so param1 is the attribute name (second argument) and param2 is
        // the job id (first argument).
        Object param2 = inStack.pop();
        
        // Check that we have the correct number of valid arguments
        String attributeName = checkParameter(param1, "attribute name");
        // Both must be non-empty strings, or a ParseException is thrown before any workflow call.
        // The attribute name is upper-cased before lookup, so any case works from the script.
        String jobId = checkParameter(param2, "job id");
        
        // Perform the function
        String result = getProcessAttributeValue(jobId, attributeName.toUpperCase());
        
        // Push the result back to the stack
        inStack.push((result != null ? result : ""));
            
    }

    /**
     * The workflow manager and signed-on user are resolved first. If no user is signed on, a
     * FormException is thrown before the attribute is read.
     */
    private String getProcessAttributeValue(String jobId, String attributeName) throws FormException {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
            
        try
        {
            // A null result becomes "" in run. Each workflow exception below is rethrown as a
            // FormException that keeps only its message.
            return (String)wm.getProcessAttributeValue(jobId, attributeName, userId);
        }
        catch (WorkflowManagementException e)
        {
            throw new FormException(e.getMessage());
        }
        catch (PersistenceException e)
        {
            throw new FormException(e.getMessage());
        }
        catch (ConcurrentUpdateException e)
        {
            throw new FormException(e.getMessage());
        }
        catch (WorkflowSecurityException e)
        {
            throw new FormException(e.getMessage());
        }
    }
    
    private WorkflowManagement getWorkflowManager() throws FormException {
        try 
        {  
            return WorkflowManager.Instance();
         }
        catch (WorkflowManagementException e) {
            throw new FormException("Unable to access workflow API - " + e.getMessage());
        }
    }
    
    /**
     * With failIfNoUserId true, a null or empty user id throws. Otherwise the id is returned as it
     * is, possibly null.
     */
    private String getAndCheckUserId(boolean failIfNoUserId) throws FormException {
        String userId = SecurityUtil.getUserId();
        if (((userId == null) || (userId.length() == 0)) && (failIfNoUserId))
            throw new FormException("User signon is required to issue getProcessAttribute function");
        return userId;
    }
    
    /**
     * Rejects non-String and empty values, naming the parameter in the ParseException.
     */
    private String checkParameter(Object obj, String name) throws ParseException {
        // Check for valid String object
        if (!(obj instanceof String))
            throw new ParseException("Invalid parameter - " + name);
            
        // Check for string not empty
        String s = (String)obj;
        if (StringUtil.isStringNullOrEmpty(s))
            throw new ParseException("Invalid parameter - " + name);
            
        return s;
    }
    
}
