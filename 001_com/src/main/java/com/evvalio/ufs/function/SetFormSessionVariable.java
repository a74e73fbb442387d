package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Stores a String value with the given name in the form's session context.
 * <p>An exception is thrown if the session variable name is not a character string or is
 * empty, or if no value is supplied.  The session variable is over written if one with
 * the same name already exists.</p>
 * <p>The function returns "OK" when the value was stored, or "ERROR" in batch mode.</p>
 */
public class SetFormSessionVariable extends UFSCustomFunction
{
    public SetFormSessionVariable(UFSFormInterface formInterface) {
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
            String message = "Error calling function setSessionVariable: session variable name not a character string";
            formInterface.logFormError(message);
            throw new ParseException(message);
        }
        if (!(name instanceof String))
        {
            String message = "Error calling function setSessionVariable: session variable name not a character string";
            formInterface.logFormError(message);
            throw new ParseException(message);
        }
        // An empty name is rejected. The message calls this null.
        if (((String)name).length() == 0)
        {
            String message = "Error calling function setSessionVariable: session variable name cannot be null";
            formInterface.logFormError(message);
            throw new ParseException(message);
        }
        // Any non-null value is accepted and stored as its toString(), so a number is stored as
        // its Double text.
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
        // Stored in the form session context, not the engine session context used by
        // SetSessionVariable. An existing attribute with the same name is replaced.
        formInterface.getFormSessionContext().setAttribute((String)name, value.toString());
        inStack.push("OK");
    }
}
