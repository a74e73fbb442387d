package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Converts a string to lower case
 * 
 */
public class Lowercase extends UFSCustomFunction
{
    public Lowercase(UFSFormInterface formInterface) {
        super(formInterface);
        // One argument, which must be a String.
        numberOfParameters = 1;
    }

    /**
     * A non-String argument raises a ParseException. toLowerCase() uses the JVM default locale, so
     * the result for some letters depends on that locale.
     */
    public void run(Stack inStack) throws ParseException {
        // Check that the stack does really contain parameters - Example: if (inStack==null)
        checkStack(inStack);
        
        // In this example we know we have only one parameter
        Object param = inStack.pop();
        
        // Check that we have the correct type of argument
        // This example shows you can test the validity of arguments as well
        if (!(param instanceof String))
            throw new ParseException("Invalid parameter type");
        
        // Convert our parameter into a native data type
        String expr = param.toString();
        
        // Push our result back onto the stack
        inStack.push(new String(expr.toLowerCase()));
    }

}
