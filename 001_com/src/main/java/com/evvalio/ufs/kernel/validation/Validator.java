package com.evvalio.ufs.kernel.validation;

import com.evvalio.ufs.configuration.ValidatorConfig;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.utility.RegionalFormatter;

/**
 * This is the interface for all validator classes.
 * <p>
 * The validator property is supplied through
 * {@link #set(ValidatorConfig, FormFieldI, String)}.
 */
public interface Validator
{
  /**
   * Returns whether the input passes, using the property supplied through set.
   */
  public abstract boolean validate(HeadlessUserState uwo, String input,
      SystemValue systemValue);

  /**
   * Throws IllegalPropertyValueException when the property is invalid for this validator. This is
   * how property values are checked before storing.
   */
  public void set(ValidatorConfig config, FormFieldI field,
                  String validatorProperty) throws IllegalPropertyValueException;

  public String getProperty();

  public String getFormattedProperty(RegionalFormatter formatter);

}
