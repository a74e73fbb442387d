package com.evvalio.ufs.function;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.net.URLDecoder;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class URLDecode extends UFSCustomFunction {

  /**
   * -1 lets scripts pass one or two arguments: the string and an optional character encoding.
   */
  private static int NUMBER_OF_PARAMETERS = -1; // optional characterEncoding
  private static final String DEFAULT_ENCODING = "ISO-8859-1";

  /**
   * Constructor for the URLDecode object
   * 
   * @param formInterface
   */
  public URLDecode(UFSFormInterface formInterface) {
    super(formInterface);
    numberOfParameters = NUMBER_OF_PARAMETERS;
  }

  /**
   * Decode a URL encoded string using the given encoding scheme. By default use ISO-8859-1.
   * 
   * @param inStack inStack[0] The string to decode inStack[1] optional character encoding scheme
   * @exception FormException thrown if an error occurs during decoding
   */
  public void run(Stack inStack) throws FormException, ParseException {
    String sURL = null;

    checkStack(inStack);

    Object decode = null;
    // With two arguments the encoding is on top of the stack, so it is popped before the string.
    if (curNumberOfParameters == 2) {
      decode = inStack.pop();
    }

    Object value = inStack.pop();
    if (value instanceof String) {
      sURL = (String) value;
    } else
      throw (new ParseException("Invalid parameter type"));

    // A missing or empty encoding falls back to ISO-8859-1.
    if (decode == null || StringUtil.isStringNullOrEmpty((String) decode)) {
      decode = DEFAULT_ENCODING;
    }

    try {
      // '+' decodes to a space, e.g. "a+b%20c" becomes "a b c".
      inStack.push(URLDecoder.decode(sURL, (String) decode));

    } catch (Exception e) {
      // Any decoding failure, including an unknown encoding name, is rethrown as FormException
      // carrying the exception's text.
      throw new FormException(e.toString());
    }
  }
}
