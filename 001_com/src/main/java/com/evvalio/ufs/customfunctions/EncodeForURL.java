/*
 * Percent-encodes its single String argument as UTF-8 form data and pushes the result; for example
 * "a b&c" becomes "a+b%26c". Any other argument type throws ParseException.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.net.URLEncoder;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class EncodeForURL extends UFSCustomFunction {

    private static int NUMBER_OF_PARAMETERS = 1;

    public EncodeForURL(UFSFormInterface formInterface) {
        super(formInterface);
        numberOfParameters = NUMBER_OF_PARAMETERS;
    }

    public void run(Stack inStack) throws FormException, ParseException {

        checkStack(inStack); // check the stack

        // get the URL to be encoded
        Object param1 = inStack.pop();


        if (param1 instanceof String) {

            String sURL = (String) param1; // This should be a String

            String s = null;

            // If encoding throws, the error is only printed to standard output and nothing is
            // pushed onto the stack.
            try{
                s = URLEncoder.encode(sURL, "UTF-8");
                inStack.push(s);
            }
            catch (Exception e){
                System.out.println(e.toString());
            }

        } else {
            throw new ParseException("Invalid parameter type");
        }
    }
}
