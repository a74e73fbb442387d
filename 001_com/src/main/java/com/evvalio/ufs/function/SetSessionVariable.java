package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Stores a String value with the given name in the forms engine session context.
 * <p>An error is thrown if the session variable name is null or not a character string,
 * or if no value is supplied.  The session variable is overwritten if one with the
 * same name already exists.</p>
 * <p>The function returns "OK" when the value was stored, or "ERROR" in batch mode.</p>
 */
public class SetSessionVariable extends UFSCustomFunction
{
    public SetSessionVariable(UFSFormInterface formInterface) {
        super(formInterface);
        // Two script arguments: the variable name, then its value.
        numberOfParameters = 2;
    }

    public void run(Stack inStack) throws ParseException {        
        checkStack(inStack);        
        Object value = inStack.pop();
        // Popped in reverse, so value comes off first.
        Object name = inStack.pop();
        if (!(name instanceof String))
        {
            String message = "Error calling function setSessionVariable: variable name must be a character string";
            formInterface.logFormError(message);
            throw new ParseException(message);
        }
        // An empty name is rejected. The message calls this null.
        if (((String)name).length() == 0)
        {
            String message = "Error calling function setSessionVariable: variable name cannot be null";
            formInterface.logFormError(message);
            throw new ParseException(message);
        }
        // Any non-null value is accepted and stored as its toString().
        if (value == null)
        {
            String message = "Error calling function setSessionVariable: a value must be supplied";
            formInterface.logFormError(message);
            throw new ParseException(message);
        }
        // In batch mode, the arguments are still checked, but nothing is stored and "ERROR" is
        // returned.
        if (formInterface.isBatchMode())
        {
            inStack.push("ERROR");
            return;
        }
        // Stored in the engine session context, unlike SetFormSessionVariable. An existing
        // attribute with the same name is replaced.
        formInterface.getSessionContext().setAttribute((String)name, value.toString());
        inStack.push("OK");
    }
}
