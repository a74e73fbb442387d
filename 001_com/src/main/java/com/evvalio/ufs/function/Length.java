package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Returns the length of the string passed in
 * <p> Example:<p>
 * &lt;numfield&gt;:=Length("fred");  // &lt;numfield&gt; will contain 4 
 * 
 */
public class Length extends UFSCustomFunction
{
    public Length(UFSFormInterface formInterface) {
        super(formInterface);
        // One argument, which must be a String.
        numberOfParameters = 1;
    }

    /**
     * A non-String argument, such as a numeric field, raises a ParseException rather than being
     * converted. The length counts Java chars and is pushed as a Double. For example, "fred" gives
     * 4.0 and "" gives 0.0.
     */
    public void run(Stack inStack) throws ParseException {
        // Check that the stack does really contain parameters - Example: if (inStack==null)
        checkStack(inStack);
        
        // In this example we know we have only one parameter
        Object param1 = inStack.pop();
        
        // Check that we have the correct number of arguments
        // This example shows you can test the validity of arguments as well
        if (!(param1 instanceof String))
            throw new ParseException("Invalid parameter type");
        
        // Convert our parameter into a native String
        String s = param1.toString();
        
        // Check for valid parameter values
        if (s == null)
            throw new ParseException("Invalid parameter value");
            
        // Get the length of the string
        int i = s.length();
        
        // Push our result back onto the stack
        inStack.push(new Double(i));        // Must push a double for JEP
    }

}
