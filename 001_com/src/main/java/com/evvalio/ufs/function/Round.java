package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Rounds a value
 * 
 */
public class Round extends UFSCustomFunction
{
    public Round(UFSFormInterface formInterface) {
        super(formInterface);
        numberOfParameters = 2;
    }

    public void run(Stack inStack) throws ParseException {
        // Check that the stack does really contain parameters - Example: if (inStack==null)
        checkStack(inStack);
        
        // Take the parameters off the stack
        // This has to be done in the reverse order as they were put on the stack
        Object param1 = inStack.pop();
        // Popped in reverse: param1 is the number of decimal places (second argument) and param2
        // the value to round (first argument).
        Object param2 = inStack.pop();
        
        // Check that we have the correct number of arguments
        // This example shows you can test the validity of arguments as well
        if (!(param1 instanceof Double) || !(param2 instanceof Double))
            throw new ParseException("Invalid parameter type");
        
        // Get the number value and number of decimal places parameters
        // Note that we must use doubleValue() to return native double types
        double decVal = ((Double) param2).doubleValue();
        double decDigits = ((Double) param1).doubleValue();
        
        // Zero places pushes an Integer, not a Double. Math.round rounds halves upward: 2.5 gives
        // 3, and -2.5 gives -2.
        if (decDigits == 0)
            inStack.push(new Integer((int)Math.round(decVal)));
        else
        {
            // Perform the operation and push the result back onto the stack
            double tens = Math.pow(10,decDigits);
            // Scales by 10 to the power of the places. For example, 3.14159 with 2 places gives
            // round(314.159) / 100 = 3.14. Negative places round left of the point: 1234 with -2
            // gives 1200.
            inStack.push(new Double(Math.round(decVal * tens) / tens));
        }
    }
}
