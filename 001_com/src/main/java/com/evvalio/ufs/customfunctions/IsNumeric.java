package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Uofs custom function implementation.
 */
public class IsNumeric extends UFSCustomFunction {

    /**
     * Cretes new instance of object with formInterface.
     * @param	formInterface - formInterface for this object.
     */
    public IsNumeric(UFSFormInterface formInterface) {
        super(formInterface);
        numberOfParameters = 1;
    }

    /**
     * Remove all occurence of a given char
     *
     * @param s String
     * @param c char
     * @return String
     */
    public static String removeChar(String s, char c) {
        // Builds the result one char at a time and returns "" when every char is c.
        String r = "";
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != c) {
                r += s.charAt(i);
            }
        }
        return r;
    }

    /* (non-Javadoc)
     * @see com.evvalio.ufs.kernel.UFSCustomFunction#run()
     */
    @Override
    public void run(Stack inStack) throws FormException, ParseException {
        boolean trail_minus = false;
        boolean trail_plus = false;
        boolean comma = false;
        int decimal_counter = 0;

        checkStack(inStack);
        Object inputParam = inStack.pop();

        if (!(inputParam instanceof String)) {
            throw new ParseException("Invalid parameter type");
        }

        String inStr = (String) inputParam;

        // Counts every accepted character; the input is numeric only if all of them were accepted.
        // An empty string passes and is pushed back unchanged.
        int counter = 0;

        for (int i = 0; i < inStr.length(); i++) {

            // skip the initial + or -, i is zero
            if ((i == 0) && ((inStr.charAt(i) == '-') || (inStr.charAt(i) == '+'))) {
                counter++;
            }

            // otherwise decimal point happens once
            if ((inStr.charAt(i) == '.')) {
                // A second or later decimal point is not counted and also takes one off, so any
                // string with two points fails.
                if (decimal_counter < 1) {
                    counter++;
                } else {
                    counter--;
                }
                decimal_counter++;
            }

            // check for comma
            if ((inStr.charAt(i) == ',')) {
                // Commas are accepted in any position and any number, and are stripped at the end:
                // "1,2,3" becomes "123".
                comma = true;
                counter++;
            }

            // numeric char
            if ((inStr.charAt(i) >= '0') && (inStr.charAt(i) <= '9')) {
                counter++;
            }

            // check for trailing + sign
            if (((i + 1) == inStr.length()) &&
                (inStr.charAt(i) == '+')) {
                trail_plus = true;
                counter++;
            }

            // check for trailing - sign
            if (((i + 1) == inStr.length()) &&
                (inStr.charAt(i) == '-')) {
                trail_minus = true;
                counter++;
            }
        }

        // not a number
        if (counter != inStr.length()) {
            // Non-numeric input yields the string "NULL", not a null reference.
            inStack.push("NULL");
        }
        else {

            // remove the trailing sign
            if (trail_minus) {
                // A trailing minus moves to the front: "12.5-" becomes "-12.5". Every '-' is
                // removed first, so a leading one is not doubled.
                inStr = '-' + removeChar(inStr, '-');
            }
            if (trail_plus) {
                inStr = removeChar(inStr, '+');
            }
            if (comma) {
                inStr = removeChar(inStr, ',');
            }
            inStack.push(inStr);
        }
    }
}
