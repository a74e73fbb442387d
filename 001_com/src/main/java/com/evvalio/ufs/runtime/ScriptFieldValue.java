package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemValue;

/**
 * The ScriptField wrapper for script access to input values. Script should be able to access
 * values of the input fields, user form and global fields in their 'script' i.e. String forms.
 * For that reason, script fields should have a wrapper class representing an access to their value.
 */
public class ScriptFieldValue {

  private ScriptField scriptField;
  private RuntimeHeadlessWrapper headlessWrapper;

  public ScriptFieldValue(RuntimeHeadlessWrapper headlessWrapper, ScriptField scriptField) {
    this.scriptField = scriptField;
    this.headlessWrapper = headlessWrapper;
  }

  public ScriptField getScriptField() {
    return scriptField;
  }

  public RuntimeHeadlessWrapper getHeadlessWrapper() {
    return headlessWrapper;
  }

  /**
   * Returns the Resource type (DOM) value of the {@ScriptField}.
   * <p/>
   * Note: Every script field has it's own DOM type.
   *
   * @return The DOM value of the {@ScriptField}
   * @throws FormException if occurred while retrieving the value
   */
  public Object getScriptFieldResourceValue() throws FormException {
    // Returns the stored value as is, without converting it through the field's input type.
    return scriptField.getValue(headlessWrapper.getRuntimeHeadless(),
                                headlessWrapper.getUserState());
  }

  /**
   * Returns the Script representation of {@ScriptField} value.
   * <p/>
   * Note: This is a 'script' form i.e. String
   *
   * @return The String representation of the {@ScriptField}
   * @throws FormException if occurred while retrieving the value
   */
  public String getScriptFieldValueForScript() throws FormException {
    // A field with no value gives null here, not an empty string.
    SystemValue v = makeSystemValue();
    return v == null ? null : v.getScriptValue();
  }

  /**
   * Sets the Script representation of the value of the {@ScriptField}.
   * <p/>
   * Note: This is a 'script' form i.e. String
   *
   * @param scriptValue the String representation of the value
   * @throws FormException if occurred while converting the value.
   */
  public void setScriptFieldValueFromScript(String scriptValue) throws FormException {
    ScriptField sf = getScriptField();
    // A new system value of the field's input type converts the script string. The field is then
    // given the resource form, so the conversion must happen before setValue.
    SystemValue sysValue = sf.getScriptFieldInputType().makeSystemValue(null);
    sysValue.setValueFromScript(scriptValue);
    sf.setValue(headlessWrapper.getRuntimeHeadless(),
                headlessWrapper.getUserState(),
                sysValue.getResourceValue());
  }

  /**
   * Returns the Kernel representation of {@ScriptField} value.
   *
   * @return The internal representation of the {@ScriptField}
   * @throws FormException if occurred while retrieving the value
   */
  public String getScriptFieldInternalValue() throws FormException {
    SystemValue v = makeSystemValue();
    return v == null ? null : v.getInternalValue();
  }

  /**
   * Sets the Kernel representation of the value of the {@ScriptField}.
   * <p/>
   * Note: This is a 'kernel' form i.e. Object
   *
   * @param value the Object representation of the value
   * @throws FormException if occurred while converting the value.
   */
  public void setScriptFieldInternalValue(Object value ) throws FormException {
    ScriptField sf = getScriptField();
    // The same steps as the script setter, but the value is taken as already in internal form.
    SystemValue sysValue = sf.getScriptFieldInputType().makeSystemValue(null);
    sysValue.setInternalValue(value);
    sf.setValue(headlessWrapper.getRuntimeHeadless(),
                headlessWrapper.getUserState(),
                sysValue.getResourceValue());
  }

  /**
   * Returns the Presentation representation of {@ScriptField} value.
   * <p/>
   * Note: This is a 'presentation' form i.e. String
   *
   * @return The String representation of the {@ScriptField}
   * @throws FormException if occurred while retrieving the value
   */
  public String getScriptFieldPresentationValue(boolean formatted ) throws FormException {
    // The formatted flag does not change the result.
    SystemValue v = makeSystemValue();
    return v == null ? null : v.getPresentationValue();
  }

  /**
   * Resets the value of the {@ScriptField} to a default value.
   */
  public void resetValue() throws FormException {
    headlessWrapper.resetValue(scriptField);
  }

  /**
   * Wraps the current field value in a system value of the field's input type,
   * or returns null when the field has no value.
   */
  public SystemValue makeSystemValue() throws FormException {
    // Reads the current value using the wrapper's runtime and user state. The raw stored value is
    // taken to be the internal form. Returning null early lets every getter give null instead of
    // converting a missing value.
    Object value =
      scriptField.getValue(headlessWrapper.getRuntimeHeadless(), headlessWrapper.getUserState());
    if (value == null) return null;
    SystemValue sysValue = scriptField.getScriptFieldInputType().makeSystemValue(null);
    sysValue.setInternalValue(value);
    return sysValue;
  }
}
