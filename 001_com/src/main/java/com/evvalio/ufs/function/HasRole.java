package com.evvalio.ufs.function;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.security.authorisation.AuthorisationException;
import com.evvalio.ufs.security.authorisation.Authoriser;

import java.util.Stack;

import javax.security.auth.Subject;

import org.nfunk.jep.ParseException;

/**
 * Checks if the current subject has a role
 * 
 */
public class HasRole extends UFSCustomFunction
{
    /**
     * One argument: the name of the role to test.
     */
    public HasRole(UFSFormInterface formInterface) {
        super(formInterface);
        // Sets the number of arguements (one)
        numberOfParameters = 1;
        
    }
      
    public void run(Stack inStack) throws ParseException {
        // Check that the stack does really contain parameters - Example: if (inStack==null)
        checkStack(inStack);
        
        // Take the parameters off the stack
        // This has to be done in the reverse order as they were put on the stack
        Object param1 = inStack.pop();
    
        // Check that we have the correct number of valid arguments
        String roleName = checkParameter(param1, "role name", false);
        
        // A null subject is still passed to the authoriser. How it treats null is up to the
        // authoriser.
        Subject subject = SecurityUtil.getSubject();
        if (subject == null) {
            subject = null;    // dummy statement for debug
        }
        
        // Get the authorisation manager and do the authorisation
        Authoriser auth = com.evvalio.ufs.security.SecurityManager.Instance().getAuthorisationManager();
        // The result is pushed as Double 1.0 or 0.0, like the other boolean functions.
        boolean result;
        try
        {
            // An authorisation failure becomes a ParseException with the same message, so the
            // script sees it as an expression error.
            result = auth.hasRole(roleName, subject);
        }
        catch (AuthorisationException ae)
        {
            throw new ParseException(ae.getMessage());
        }
        
        // The result of our function (TRUE or FALSE)
        inStack.push((result ? Double.valueOf("1.0") : Double.valueOf(0)));    // TRUE = 1, NOT TRUE = 0
        
    }

    /**
     * Called with nullCheck false, so an empty role name passes through. Only a non-String is
     * rejected.
     */
    private String checkParameter(Object obj, String name, boolean nullCheck) throws ParseException {
        // Check for valid String object
        if (!(obj instanceof String))
            throw new ParseException("Invalid parameter - " + name);

        // Check for string not empty
        String s = (String) obj;
        if (nullCheck && StringUtil.isStringNullOrEmpty(s))
            throw new ParseException("Invalid parameter - " + name);

        return s;
    }
}
