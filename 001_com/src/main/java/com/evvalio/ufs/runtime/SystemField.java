package com.evvalio.ufs.runtime;

import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.configuration.SystemFieldConfig;
import com.evvalio.ufs.kernel.FormException;

import java.io.Serializable;

/**
 * The refined version of the {@ScriptField}. For every system field, there must be 2 elements
 * provided: An input type and the field configuration information.
 * <p/>
 * The Input type will determine the scripting value type to be accessed in the code. For example:
 * It may be Boolean type but want to be accessed as a String. So it is possible to provide the
 * value in a String form for every field that is of a custom type.
 * 
 */
public abstract class SystemField implements ScriptField, Serializable {

  protected SystemFieldConfig config;

  protected FieldInputType inputType;

  public SystemFieldConfig getConfig() {
    return config;
  }

  /**
   * Also resolves the input type from the config's input type name. The config must not be null.
   * Until this is called, getScriptFieldInputType returns null.
   */
  public void setConfig(SystemFieldConfig systemFieldConfig) {
    this.config = systemFieldConfig;
    this.inputType = FieldInputTypes.findInputType(config.getInputType());
  }

  public FieldInputType getScriptFieldInputType() {
    return inputType;
  }


  public abstract Object getValue(RuntimeHeadless headless, HeadlessUserState userState)
    throws FormException;


  /**
   * By default writes are ignored, so setters in ScriptFieldValue have no effect unless a subclass
   * overrides this.
   */
  public void setValue(RuntimeHeadless headless, HeadlessUserState userState, Object value)
    throws FormException {
    // no-op by default
  }

  public void resetValue(RuntimeHeadless headless, HeadlessUserState userState)
    throws FormException {
    // no-op by default
  }

  /**
   * Needs setConfig to have been called first.
   */
  public String getTrueName() {
    return config.getName();
  }
}
