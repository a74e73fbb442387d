package com.evvalio.ufs.function;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.net.URLEncoder;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class URLEncode extends UFSCustomFunction {

  /**
   * -1 lets scripts pass one or two arguments: the string and an optional character encoding.
   */
  private static int NUMBER_OF_PARAMETERS = -1; // optional characterEncoding
  private static final String DEFAULT_ENCODING = "ISO-8859-1";

  /**
   * Constructor for the URLEncode object
   * 
   * @param formInterface
   */
  public URLEncode(UFSFormInterface formInterface) {
    super(formInterface);
    numberOfParameters = NUMBER_OF_PARAMETERS;
  }

  /**
   * Encode a string into a URL encoded format using the given encoding scheme. By default use
   * ISO-8859-1.
   * 
   * @param inStack inStack[0] The string to encode inStack[1] optional character encoding scheme
   * @exception FormException thrown if an error occurs during encoding
   */
  public void run(Stack inStack) throws FormException, ParseException {
    String sURL = null;

    checkStack(inStack);

    Object encode = null;
    // With two arguments the encoding is on top of the stack, so it is popped before the string.
    if (curNumberOfParameters == 2) {
      encode = inStack.pop();
    }

    Object value = inStack.pop();
    if (value instanceof String) {
      sURL = (String) value;
    } else
      throw (new ParseException("Invalid parameter type"));

    // A missing or empty encoding falls back to ISO-8859-1.
    if (encode == null || StringUtil.isStringNullOrEmpty((String) encode)) {
      encode = DEFAULT_ENCODING;
    }

    try {
      // A space encodes as '+', not %20, e.g. "a b&c" becomes "a+b%26c".
      inStack.push(URLEncoder.encode(sURL, (String) encode));

    } catch (Exception e) {
      // Any encoding failure, including an unknown encoding name, is rethrown as FormException
      // carrying the exception's text.
      throw new FormException(e.toString());
    }
  }
}
