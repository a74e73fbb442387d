/*
 * Pushes Double 1 when the String argument names an existing file or directory and Double 0
 * otherwise, so form expressions can test the result numerically. A non-String argument throws
 * ParseException.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.io.File;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class FileExists extends UFSCustomFunction {

    public FileExists(UFSFormInterface formInterface) {
        super(formInterface);
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException {

        checkStack(inStack); // check the stack

        // Get the parameter
        Object param1 = inStack.pop();

        if(param1 instanceof String) {
            String file = param1.toString();
            double result = 0;
            if(new File(file).exists()){  result = 1; }

            inStack.push(new Double(result));




        }

        else {
            throw new ParseException("Invalid parameter types.  File name has to be String.");
            }

    }
}
