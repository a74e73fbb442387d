package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Replaces CR, CR/LF and tab characters in a string with spaces and trims the result
 * 
 */
public class ReplaceLineFeeds extends UFSCustomFunction
{
    public ReplaceLineFeeds(UFSFormInterface formInterface) {
        super(formInterface);
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException {
        // Check that the stack does really contain parameters - Example: if (inStack==null)
        checkStack(inStack);
        
        // In this example we know we have one parameter
        Object param = inStack.pop();
        
        if (! (param instanceof String))
            throw new ParseException("Invalid parameter type");
        
        String paramStr = (String)param;
        // The result is built one character at a time.
        String newParam = "";
        
        for (int i = 0; i < paramStr.length(); i++) {
            char ch = paramStr.charAt(i);
            // A CR or tab becomes one space, and an LF directly after it is dropped with it. A
            // lone LF is kept. Example: " a\r\nb\t" becomes "a b" after the final trim.
            if (ch == '\r' || ch == '\t') {
                newParam += " ";
                // Skip \n character
                if ((i+1 < paramStr.length()) && (paramStr.charAt(i+1) == '\n'))
                    i++;
            }
            else
                newParam += ch;
        } 
        // Push our result back onto the stack
        inStack.push(newParam.trim());
    }
}
