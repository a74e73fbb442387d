/*
 * Deletes the file whose path is the single String argument and reports the outcome on the stack
 * instead of throwing: "OK" on success, or an ERROR::: message naming the path when it is missing
 * or cannot be deleted. Any non-String argument throws ParseException.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.io.File;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class DeleteFile extends UFSCustomFunction {

    public DeleteFile(UFSFormInterface formInterface) {
        super(formInterface);
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException, FormException {

        checkStack(inStack); // check the stack

        // Get the parameter
        Object param1 = inStack.pop();

        if(param1 instanceof String) {
            String file = (String)param1;
            // Existence is checked first so that a missing file gets its own message; File.delete
            // on its own would only return false.
            boolean exists = new File(file).exists();
            if(exists) {
                boolean success = new File(file).delete();
                if (!success)
                {
                    inStack.push(new String("ERROR::: Could not delete file [ "+file+" ]"));
                }
                else
                {
                    inStack.push("OK");
                }
            }
            else
            {
                inStack.push(new String("ERROR::: File [ "+file+" ] does not exist"));
            }
        } else {
            throw new ParseException("Invalid parameter type");
        }

    }
}
