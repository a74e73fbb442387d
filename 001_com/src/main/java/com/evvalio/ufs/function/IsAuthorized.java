package com.evvalio.ufs.function;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.security.authorisation.AuthorisationException;
import com.evvalio.ufs.security.authorisation.Authoriser;
import com.evvalio.ufs.security.authorisation.SecurityAuthorisationRequest;

import java.util.Stack;

import javax.security.auth.Subject;

import org.nfunk.jep.ParseException;

/**
 * Checks if the current subject is authorized
 * 
 */
public class IsAuthorized extends UFSCustomFunction
{
    /**
     * Three script arguments, in order: type, name, function.
     */
    public IsAuthorized(UFSFormInterface formInterface) {
        super(formInterface);
        // Sets the number of arguements (three)
        numberOfParameters = 3;
        
    }
      
    public void run(Stack inStack) throws ParseException {
        // Check that the stack does really contain parameters - Example: if (inStack==null)
        checkStack(inStack);
        
        // Take the parameters off the stack
        // This has to be done in the reverse order as they were put on the stack
        Object param1 = inStack.pop();
        Object param2 = inStack.pop();
        // Popped in reverse: param1 is the function (last argument) and param3 the type (first
        // argument).
        Object param3 = inStack.pop();
    
        // Check that we have the correct number of valid arguments
        String function = checkParameter(param1, "function");
        String name = checkParameter(param2, "name");
        String type = checkParameter(param3, "type");
        
        // A null subject is still passed to the authoriser.
        Subject subject = SecurityUtil.getSubject();
        if (subject == null) {
            subject = null;    // dummy statement for debug
        }
        
        // The request takes type, name, function, the opposite of the pop order above.
        SecurityAuthorisationRequest req = new SecurityAuthorisationRequest(type, name, function);
        
        // Get the authorisation manager and do the authorisation
        Authoriser auth = com.evvalio.ufs.security.SecurityManager.Instance().getAuthorisationManager();
        // This variant pushes Double 1.0 or 0.0. IsAuthorised runs the same check but returns "Y"
        // or "N".
        boolean result;
        try
        {
            // An authorisation failure becomes a ParseException carrying the same message.
            result = auth.isAuthorised(req, subject);
        }
        catch (AuthorisationException ae)
        {
            throw new ParseException(ae.getMessage());
        }
        
        // The result of our function (TRUE or FALSE)
        inStack.push((result ? Double.valueOf("1.0") : Double.valueOf(0)));    // TRUE = 1, NOT TRUE = 0
        
    }
    
    /**
     * Each part must be a non-empty String with no '*'. A value containing '*' is rejected, so a
     * script cannot send a masked (wildcard) request.
     */
    private String checkParameter(Object obj, String name) throws ParseException {
        // Check for valid String object
        if (!(obj instanceof String))
            throw new ParseException("Invalid parameter - " + name);
            
        // Check for string not empty
        String s = (String)obj;
        if (StringUtil.isStringNullOrEmpty(s))
            throw new ParseException("Invalid parameter - " + name);
        
        // Check for the masking character '*'
        if (s.indexOf("*") != -1)
            throw new ParseException("Invalid parameter - " + name + " - cannot contain masking character *");
        
        return s;
    }
    
}
