package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.JEP;

/**
 * JEP parser that masks control characters, backslashes and double quotes before parsing. String
 * function arguments get them back afterwards.
 */
public class UfsJEP
        extends JEP {

    private UFSFormInterface formInterface;

    public static final char SINGLE_QUOTE = 39;
    public static final char DOUBLE_QUOTE = '\"';
    public static final char LF_REPLACEMENT = '\u2301';
    public static final char CR_REPLACEMENT = '\u2302';
    public static final char TAB_REPLACEMENT = '\u2303';
    /**
     * Order in PRE_JEP_CONVERSIONS matters. Real double quotes are masked before ENCLOSING_QUOTE
     * becomes a double quote. Otherwise the new literal delimiters would be masked too.
     */
    public static final char ENCLOSING_QUOTE = '\u2304';

    //    0x08 - \b - Backspace (BS)
    //    0x09 - \t - Horizontal tab (HT)
    //    0x0A - \n - Line feed (LF)
    //    0x0C - \f - Formfeed (FF)
    //    0x0D - \r - Carriage return (CR)
    //    0x22 - \" - Double quote or quotation mark
    //    0x27 - \' - Single quote or apostrophe
    //    0x5C - \\ - Backslash

    public static final char[][] PRE_JEP_CONVERSIONS = {
        {'\n', LF_REPLACEMENT},
        {'\r', CR_REPLACEMENT},
        {'\t', TAB_REPLACEMENT},
        {'\b', '\u2305'},
        {'\f', '\u2306'},
        {'\\', '\u2309'},
        {DOUBLE_QUOTE, '\u2311'},
        {ENCLOSING_QUOTE, DOUBLE_QUOTE}
    };

    /**
     * There is no entry for ENCLOSING_QUOTE, so convertBack never produces it.
     */
    public static final char[][] POST_JEP_CONVERSIONS = {
        {LF_REPLACEMENT, '\n'},
        {CR_REPLACEMENT, '\r'},
        {TAB_REPLACEMENT, '\t'},
        {'\u2305', '\b'},
        {'\u2306', '\f'},
        {'\u2309', '\\'},
        {'\u2311', DOUBLE_QUOTE}
    };

    public UfsJEP()
            throws FormException {
        super();
    }

    public static String convertBack(String value) {
        for (int i = 0; i < POST_JEP_CONVERSIONS.length; i++) {
            value = value.replace(POST_JEP_CONVERSIONS[i][0], POST_JEP_CONVERSIONS[i][1]);
        }
        return value;
    }

    public static String convertForJep(String value) {
        for (int i = 0; i < PRE_JEP_CONVERSIONS.length; i++) {
            value = value.replace(PRE_JEP_CONVERSIONS[i][0], PRE_JEP_CONVERSIONS[i][1]);
        }
        return value;
    }

    /**
     * Replaces String entries in place at the same index, and leaves other element types
     * untouched.
     */
    public static void reverseJepConversionsForFunctionParameters(Stack stack) {
        for (int i = 0; i < stack.size(); i++) {
            Object o = stack.elementAt(i);
            if (o instanceof String) {
                String s = (String) o;
                stack.set(i, convertBack(s));
            }
        }
    }

    /**
     * Newlines, tabs, backslashes and double quotes in the text reach the parser as placeholder
     * characters.
     */
    public void parseNewExpression(String expressionIn) throws FormException {
        String x = convertForJep(expressionIn);
        super.parseExpression(x);
    }

    /**
     * Readies a pooled parser for its next expression: the variables of earlier expressions are
     * dropped, while the registered functions stay.
     */
    public void reInit() {
        initSymTab();
    }

    public UFSFormInterface getFormInterface() {
        return formInterface;
    }

    public void setFormInterface(UFSFormInterface formInterface) {
        this.formInterface = formInterface;
    }

}
