package com.evvalio.ufs.runtime.local;

import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.ScriptField;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;

import java.io.Serializable;

import org.apache.log4j.Level;

/**
 * A simple scalar variable. The input type may be anything but table.
 */

@SuppressWarnings("all")
public class LocalScriptField implements ScriptField, Serializable 
{
  /**
   * The input value.
   */
  private SystemValue value;
  /**
   * The field's type, saved at construction time.
   */
  private FieldInputType fieldType;

  /**
   * The name.
   */
  protected String name;

  /**
   * Constructor.
   * 
   * @param fieldType
   *          Type of input field.
   * @param name
   *          The local name.
   */
  public LocalScriptField (FieldInputType fieldType, String name) {
    this.fieldType = fieldType;
    this.name = name;
  }

  /* (non-Javadoc)
   * @see com.evvalio.ufs.runtime.ScriptField#getScriptFieldInputType()
   */
  public FieldInputType getScriptFieldInputType() {
    return fieldType;
  }

  /* (non-Javadoc)
   * @see com.evvalio.ufs.runtime.ScriptField#getValue
   */
  public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
    // Null when never set, or after reset or after setting null.
    return value != null ? value.getResourceValue() : null;
  }

  /* (non-Javadoc)
   * @see com.evvalio.ufs.runtime.ScriptField#resetValue
   */
  public void resetValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
    value = null;
  }

  /* (non-Javadoc)
   * @see com.evvalio.ufs.runtime.ScriptField#setValue
   */
  public void setValue(RuntimeHeadless headless, HeadlessUserState userState, Object value) throws FormException {
    // A null value drops the SystemValue instead of storing null inside it.
    if (value == null) {
      this.value = null;
    }
    else {
      // Created once on the first non-null set and reused after that. The type is the one fixed at
      // construction.
      if (this.value == null)
        this.value = makeSystemValue();
      this.value.setInternalValue(value);
    }
  }

  /**
   * Creates a <code>SystemValue</code> from the current input type.
   * 
   * @return The results.
   */
  protected SystemValue makeSystemValue() {
    // Also used by LocalTable to create the value for an empty column cell.
    return getScriptFieldInputType().makeSystemValue(null);
  }

  /**
   * Converts the given type (as a string) into a <code>FieldInputType</code>.
   * 
   * @param type
   *          The type.
   * @return The mapping's <code>FieldInputType</code>.
   * @exception FormException
   */
  public static FieldInputType getFieldTypeFromString (String type)  throws FormException {
    // type must not be null. Matching ignores case: "num" becomes "NUM", which maps to the number
    // type name. Names with no alias are passed on unchanged.
    String t = type.toUpperCase();
    if (t.equals("CHARACTER"))
      t = FieldInputTypes.sCHAR_TYPE;
    if (t.equals("INT"))
      t = FieldInputTypes.sINTEGER_TYPE;
    if (t.equals("NUMERIC"))
      t = FieldInputTypes.sNUMBER_TYPE;
    if (t.equals("NUM"))
      t = FieldInputTypes.sNUMBER_TYPE;
    if (t.equals("BOOL"))
      t = FieldInputTypes.sBOOLEAN_TYPE;

    
    
    // An IllegalArgumentException from findFieldType is logged and rethrown as a FormException
    // with the same message.
    try {
      return SystemConfigInstance.getInstance().getFieldInputTypes().findFieldType(t);
    }
    catch (java.lang.IllegalArgumentException e) {
      String m = e.getMessage();
      ELogger.log(Level.ERROR, m, true);
      throw new FormException(m);
    }
  }

  /**
   * Ensures the variable name does not contain the reserved sequence __.
   * 
   * @param scriptContext
   *          The context for the script variable usage.
   * @param v
   *          The variable in question.
   * @exception FormException
   *              If the variable name contains __.
   */
  public static void validateVariableName1 (ScriptContext scriptContext, String v)
      throws FormException {
    // For example, "MY__VAR" is rejected and "MY_VAR" passes. The scriptContext argument is not
    // used.
    if (v.indexOf("__") > -1) {
      String m = "Error creating local variable " + v + ": " + "Name cannot contain __ which is a reserved character.";
      ELogger.log(Level.ERROR, m, true);
      throw new FormException(m);
    }
  }

  /**
   * Performs general validation of a context variable name for a script by
   * calling {@link FieldNameUtility#validateFieldName(String, boolean, boolean,
   * Collection)}.
   * 
   * @param scriptContext
   *          The context for the script variable usage, providing the
   *          existing local names.
   * @param v
   *          The variable in question.
   * @exception FormException
   *              If the variable name is not valid.
   */
  public static void validateVariableName2 (ScriptContext scriptContext, String v)
      throws FormException {
    try {
      // Passes the context's existing local names along with the name.
      FieldNameUtility.validateFieldName(v, false, false, scriptContext.getExistingLocalNames());
    }
    catch (FormException e) {
      // The original message is kept behind the variable name, but the original exception is not
      // chained.
      String m = "Error creating local variable " + v + ": " + e.getMessage();
      ELogger.log(Level.ERROR, m, true);
      throw new FormException(m);
    }
  }

  /**
   * Getter.
   * 
   * @return The true field name.
   */
  public String getTrueName() {
    return name;
  }
  
  /**
   * Name of Numeric type.
   */
  private static final String sNUMERIC_TYPE = "NUMERIC";

}
