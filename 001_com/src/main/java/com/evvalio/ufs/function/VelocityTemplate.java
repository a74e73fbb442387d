/*
 * Implements the velocityFormat script function, which renders an Apache Velocity template against
 * a context built from the form and pushes the resulting text. run pops one to three arguments
 * (template, optional FILE or INLINE type, optional log level 1-4), and checkParms validates them.
 * callVelocity then builds a new VelocityEngine from the velocity resource bundle together with a
 * form-backed logger. INLINE evaluates the argument as template text; FILE, the default, loads the
 * template by name through the engine's resource loaders. Every failure reaches the script as a
 * ParseException.
 */
package com.evvalio.ufs.function;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.velocity.EbaseVelocityContext;
import com.evvalio.ufs.velocity.Logger;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.PropertyResourceBundle;
import java.util.Stack;

import org.apache.commons.collections.ExtendedProperties;
import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.nfunk.jep.ParseException;

public class VelocityTemplate extends UFSCustomFunction {

  public static final String FUNCTION_NAME = "velocityFormat";

  /**
   * Base name given to ResourceBundle.getBundle, so the settings come from a velocity properties
   * bundle on the classpath.
   */
  private static final String PROPERTY_FILE_NAME = "velocity";
  private static final String TEMPLATE_TYPE_FILE = "FILE";
  private static final String TEMPLATE_TYPE_INLINE = "INLINE";

  /**
   * Used when no log level argument is passed; checkParms limits explicit levels to 1-4.
   */
  private static final int DEFAULT_LOG_LEVEL = 2;

  public VelocityTemplate(UFSFormInterface formInterface) {
    super(formInterface);
    // -1 allows a variable argument count; the overridden checkStack limits it to 1-3.
    numberOfParameters = -1;
  }

  public void run(Stack inStack) throws ParseException {
    checkStack(inStack);

    Object templateParm = null;
    Object templateTypeParm = null;
    Object logLevelParm = null;

    // Arguments come off in reverse, so with three arguments the log level is popped first and the
    // template last.
    if (curNumberOfParameters == 3) {
      logLevelParm = inStack.pop();
      templateTypeParm = inStack.pop();
      templateParm = inStack.pop();
    } else if (curNumberOfParameters == 2) {
      templateTypeParm = inStack.pop();
      templateParm = inStack.pop();
    } else if (curNumberOfParameters == 1) {
      templateParm = inStack.pop();
    }

    checkParms(templateParm, templateTypeParm, logLevelParm);

    String template = (String) templateParm;
    String templateType = (String) templateTypeParm;
    // Null only when fewer than two arguments were given; checkParms has already rejected any type
    // other than FILE or INLINE.
    if (templateType == null) { // it has not been passed
      templateType = TEMPLATE_TYPE_FILE;
    }
    int logLevel = DEFAULT_LOG_LEVEL;
    if (logLevelParm != null) {
      // Fractional levels are truncated, so 2.7 becomes 2, matching the intValue range check in
      // checkParms.
      logLevel = ((Double) logLevelParm).intValue();
    }

    String result = callVelocity(template, templateType, logLevel);

    inStack.push(result);
  }

  private String callVelocity(String templateString, String templateType, int logLevel)
      throws ParseException {

    try {
      EbaseVelocityContext context = new EbaseVelocityContext(formInterface);

      ExtendedProperties props = getProperties();

      // Velocity log output goes to the form's logger, wrapped with the chosen level; this
      // setProperty replaces any logsystem entry read from the bundle.
      Logger logger = new Logger(formInterface.getLogger(), logLevel);
      props.setProperty("runtime.log.logsystem", logger);
      VelocityEngine engine = new VelocityEngine();
      if (props != null) {
        engine.setExtendedProperties(props);
      }
      // Properties are applied and a separate Velocity engine is initialised on every call, before
      // any template is evaluated or loaded.
      engine.init();

      StringWriter wtr = new StringWriter();

      if (templateType.equalsIgnoreCase(TEMPLATE_TYPE_INLINE)) {

        // The argument string itself is the template; "test" is only the log tag Velocity uses in
        // its messages about this evaluation.
        engine.evaluate(context, wtr, "test", templateString);
        return wtr.toString();
      } else {

        Template template = null;
        try {
          // A missing template or a syntax error is logged at level 3 and reported with the
          // template name.
          template = engine.getTemplate(templateString);
        } catch (ResourceNotFoundException rnfe) {
          // couldn't find the template
          String msg = "cannot find template " + templateString;
          logger.logVelocityMessage(3, msg);
          throw new ParseException(msg);

        } catch (ParseErrorException pee) {

          String msg = "syntax error in template " + templateString + " :" + pee;
          logger.logVelocityMessage(3, msg);
          throw new ParseException(msg);
        }

        if (templateString != null) {
          template.merge(context, wtr);
        }

        return wtr.toString();
      }

    } catch (Exception e) {
      // This also catches the ParseExceptions thrown above and rethrows them with the same
      // message; an exception without a message prints a stack trace and is reported with a
      // generic message.
      if (!StringUtil.isStringNullOrEmpty(e.getMessage())) {
        throw new ParseException(e.getMessage());
      } else {
        e.printStackTrace();
        throw new ParseException("Unexpected error processing velocity template");
      }
    }
  }

  /**
   * This method loads the velocity properties file
   */
  private ExtendedProperties getProperties() throws ParseException {

    try {
      // Each bundle key is copied into ExtendedProperties for the engine; any failure here,
      // including a missing bundle, is reported as a missing properties file.
      PropertyResourceBundle bundle = (PropertyResourceBundle) PropertyResourceBundle
          .getBundle(PROPERTY_FILE_NAME);
      ExtendedProperties props = new ExtendedProperties();

      // loop through the available property keys
      Enumeration e = bundle.getKeys();
      while (e.hasMoreElements()) {
        String key = (String) e.nextElement();
        String value = bundle.getString(key);
        props.setProperty(key, value);
      }
      return props;
    }

    catch (Exception e) {
      String msg = "Velocity properties file velocity.properties not found";
      throw new ParseException(msg);
    }
  }

  /**
   * Check input parameters
   */
  private void checkParms(Object template, Object templateType, Object logLevel)
      throws ParseException {

    // Each check logs its message to the form error log before throwing, so the failure shows
    // there as well as in the script error.
    if (template == null) {

      String message = "Error calling function "
          + FUNCTION_NAME
          + " template parameter is required";

      formInterface.logFormError(message);
      throw (new ParseException(message));
    } else if (!(template instanceof String)) {
      String message = "Error calling function " + FUNCTION_NAME + "template not a character string";

      formInterface.logFormError(message);
      throw (new ParseException(message));
    }
    if (templateType != null) {
      // The type is compared case-insensitively, so "inline" and "File" are both accepted.
      if (!(templateType instanceof String)
          || (!((String) templateType).equalsIgnoreCase(TEMPLATE_TYPE_FILE) && !((String) templateType)
              .equalsIgnoreCase(TEMPLATE_TYPE_INLINE))) {
        String message = "Error calling function " + FUNCTION_NAME + " template type must be either "
            + TEMPLATE_TYPE_FILE
            + " or "
            + TEMPLATE_TYPE_INLINE;

        formInterface.logFormError(message);
        throw (new ParseException(message));
      }
    }
    if (logLevel != null) {
      if (!(logLevel instanceof Double)) {
        String message = "Error calling function "
            + FUNCTION_NAME
            + " the logging level parameter must be numeric and in the range 1 - 4";

        formInterface.logFormError(message);
        throw (new ParseException(message));
      }
      // The range is checked on the truncated value, so 4.9 passes as 4 and 0.5 fails as 0.
      if (((Double) logLevel).intValue() < 1 || ((Double) logLevel).intValue() > 4) {
        String message = "Error calling function " + FUNCTION_NAME
            + " the logging level parameter must be in the range 1 - 4";

        formInterface.logFormError(message);
        throw (new ParseException(message));
      }
    }
  }

  /**
   * Runs the parent check first and then enforces 1 to 3 arguments, which the pop branches in run
   * depend on.
   */
  protected void checkStack(Stack inStack) throws ParseException {
    super.checkStack(inStack);

    if (curNumberOfParameters > 3) {
      throw new ParseException("Too many parameters for function " + FUNCTION_NAME);
    }
    if (curNumberOfParameters == 0) {
      throw new ParseException("At least one parameter is required for function " + FUNCTION_NAME);
    }
  }
}
