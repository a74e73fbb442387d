package com.evvalio.ufs.function;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

import org.nfunk.jep.ParseException;

/**
 * Checks if the value is in the list (caseless)
 * 
 */
public class IsValueInList extends UFSCustomFunction
{
    /**
     * Shared boolean results: 1.0 for true, 0.0 for false.
     */
    final private static Double TRUE = new Double("1.0");
    final private static Double FALSE = new Double(0);

    public IsValueInList(UFSFormInterface formInterface) {
        super(formInterface);
        // Sets the number of arguements to be recieved (two)
        numberOfParameters = 2;
        
    }
      
    public void run(Stack inStack) throws ParseException {
        // Check that the stack does really contain parameters - Example: if (inStack==null)
        try 
        {
            checkStack(inStack);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            throw e;
        }
                
        // Take the parameters off the stack
        // This has to be done in the reverse order as they were put on the stack
        Object param1 = inStack.pop();
        // Popped in reverse: param1 is the comma list (second argument) and param2 the value
        // (first argument). Both must be non-empty. The value is trimmed, then matched against the
        // trimmed entries ignoring case. Example: IsValueInList(" Fred ", "bob, FRED") gives TRUE.
        Object param2 = inStack.pop();
    
        // Check that we have the correct number of valid arguments
        String list = checkParameter(param1, "list");
        // We must trim here because if not the list check will fail if spaces exist in string
        String value = checkParameter(param2, "value").trim();
        
        // Get the list of values in the string-values are separated by a comma
        String[] listValues = getListValues(list);

        // The result of our function (TRUE or FALSE)
        // Do a caseless comparison with spaces trimmed
        if (StringArrayUtil.stringArrayContains(listValues, value, false))
            inStack.push(TRUE);
        else 
            inStack.push(FALSE);
        
    }

    // Gets the values in the list - values are separated by commas
    private String[] getListValues(String list)
    {
        // No entry can contain a comma, since the comma is the only separator.
        ArrayList<String> l = new ArrayList<String>();
        
        // StringTokenizer skips empty tokens, so "a,,b" gives [a, b]. A blank entry such as "a,
        // ,b" still becomes "" after trimming.
        StringTokenizer st = new StringTokenizer(list, ",");
        while (st.hasMoreTokens())
        {
            // Need to trim spaces for each value
            l.add(st.nextToken().trim());
        }
        return StringArrayUtil.makeStringArray(l);
    }
    
    /**
     * Rejects non-String and empty values.
     */
    private String checkParameter(Object obj, String name) throws ParseException {
        // Check for valid String object
        if (!(obj instanceof String))
            throw new ParseException("Invalid parameter - " + name);

        // Check for string not empty
        String s = (String) obj;
        if (StringUtil.isStringNullOrEmpty(s))
            throw new ParseException("Invalid parameter - " + name);

        return s;
    }

}
