package com.evvalio.ufs.function;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.security.SecurityUtil;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Checks if a user has a credential with the specified id and value
 * 
 */
public class HasUserCredentialValue extends UFSCustomFunction
{
    /**
     * Shared boolean results: 1.0 for true, 0.0 for false.
     */
    final private static Double TRUE = new Double("1.0");
    final private static Double FALSE = new Double(0);

    public HasUserCredentialValue(UFSFormInterface formInterface) {
        super(formInterface);
        // Sets the number of arguements to be recieved (two)
        numberOfParameters = 2;
        
    }
      
    public void run(Stack inStack) throws ParseException {
        // Check that the stack does really contain parameters
        try 
        {
            checkStack(inStack);
        }
        catch (ParseException e)
        {
            throw e;
        }
                
        // Take the parameters off the stack
        // This has to be done in the reverse order as they were put on the stack
        Object param1 = inStack.pop();
        // Popped in reverse: param1 is the credential value (second argument), param2 the
        // credential id (first argument).
        Object param2 = inStack.pop();
    
        // Check that we have the correct number of valid arguments
        String value = checkParameter(param1, "credential value", false);
        String id = checkParameter(param2, "credential id", false);
        // nullCheck is false above, so an empty id or value is not an error. It simply yields
        // FALSE.
        if (StringUtil.isStringNullOrEmpty(id) || StringUtil.isStringNullOrEmpty(value))
        {
            inStack.push(FALSE);
            return;
        }
        
        // An unknown credential also yields FALSE rather than an error.
        Object obj = SecurityUtil.getUserCredential(id,false);
        if (obj == null)
        {
            inStack.push(FALSE);
            return;
        }
        
        String credentialValue = obj.toString();
        // Exact, case-sensitive match against the credential's toString(). For example, "ABC" does
        // not match "abc".
        if (credentialValue.equals(value))
            inStack.push(TRUE);
        else 
            inStack.push(FALSE);
        
    }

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
