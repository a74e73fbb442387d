package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Returns the position within the specifed string of the first occurrence of a
 * specified substring. The substring to be searched for is case sensitive (i.e.
 * "a" does not match "A").  An optional start position can be specified to start the
 * string search.
 * <p> Example:<p>
 * &lt;numfield&gt;:=Instring("fred","d");  // &lt;numfield&gt; will contain 4  
 * <p> &lt;numfield&gt;:=Instring.$(&lt;textfield&gt;, "Mr" );  // &lt;numfield&gt; will contain -1 if no match <br> 
 * <p> &lt;numfield&gt;:=Instring("fred fred", "fred", 2);  // &lt;numfield&gt; will contain 6, (i.e. 1st occurrence is position 1) <br>
 */
public class Instring extends UFSCustomFunction
{
    public Instring(UFSFormInterface formInterface) {
        super(formInterface);
        // -1 lets the call take two or three arguments. run reads curNumberOfParameters to tell
        // which.
        numberOfParameters = -1;
    }

    public void run(Stack inStack) throws ParseException {
        // Check that the stack does really contain parameters - Example: if (inStack==null)
        checkStack(inStack);
        
        // The optional start position is the last argument, so it sits on top and must be popped
        // before the two strings.
        Object param3 = null;
        if (curNumberOfParameters == 3)
            param3 = inStack.pop();
            
        // In this example we know we have two parameters
        // param1 is the string searched in, param2 the substring searched for. param2, the later
        // argument, sits on top, so it is popped first.
        Object param2 = inStack.pop();
        Object param1 = inStack.pop();
        
        // Check that we have the correct number of arguments
        // This example shows you can test the validity of arguments as well
        if (!(param1 instanceof String) || !(param2 instanceof String) ||
                (param3 != null && !(param3 instanceof Double)))
            throw new ParseException("Invalid parameter type");
            
        // Convert the optional starting position - -1 due to base zero indexing
        int startPos = 0;
        if (param3 != null)
        {
            // The start position is 1-based and any fraction is truncated: 2.7 becomes 2, then
            // index 1. Zero is rejected. A negative start searches from the beginning, as
            // String.indexOf treats it as 0.
            startPos = ((Double)param3).intValue();
            if (startPos == 0)
                throw new ParseException("Starting position must be > 0");
            startPos--;
        }
            
        // Convert our parameters into native data types
        String searchIn = param1.toString();
        String searchFor = param2.toString();
        
        // Check for valid parameter values
        if (searchFor == null || searchIn == null)
            throw new ParseException("Invalid parameter values");
        // An empty search string is rejected, since indexOf would match it at every position.
        if (searchFor.length() == 0)
            throw new ParseException("Search for string cannot be empty");
            
        // The result is 1-based, or -1 when not found. Example: "fred fred", "fred", start 2
        // searches from index 1, finds index 5 and returns 6.
        int i = searchIn.indexOf(searchFor, startPos);
        if (i >= 0)
            i++;        // for base 1 indexing
        
        // Push our result back onto the stack
        inStack.push(new Double(i));        // Must push a double for JEP
    }
}
