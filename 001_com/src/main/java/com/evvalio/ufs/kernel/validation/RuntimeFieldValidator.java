package com.evvalio.ufs.kernel.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.configuration.ValidatorConfig;
import com.evvalio.ufs.configuration.ValidatorConfigs;
import com.evvalio.ufs.kernel.FieldValidator;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pairs a field's stored validator setting with the system's validator config, looked up by ID.
 */
public class RuntimeFieldValidator implements Serializable
{
  
  // Fields
  // ////////////////////////////////////////////////////////////////
  private FieldValidator fieldValidator;

  private FormField field;

  private String validatorID;

  // Constructors
  // /////////////////////////////////////////////////////////////
  public RuntimeFieldValidator(FieldValidator fieldValidator, FormField field,
                               String validatorID)
  {
    this.fieldValidator = fieldValidator;
    this.field = field;
    this.validatorID = validatorID;
  }

  // Accessors
  // /////////////////////////////////////////////////////////////
  public FieldValidator getFieldValidator()
  {
    return fieldValidator;
  }


  public FormField getField()
  {
    return field;
  }


  public String getValidatorID()
  {
    return validatorID;
  }

  /**
   * Return the ValidatorConfig for this RuntimeValidator. Note that the config
   * may be re-loaded if System Configuration has been reloaded.
   * 
   * @return ValidatorConfig
   */
  public ValidatorConfig getConfig()
  {
    // The config is looked up on every call rather than kept, so a reloaded system configuration
    // is picked up.
    return SystemConfigInstance.getInstance().getValidatorConfigs()
        .getValidator(validatorID);
  }


  public String getDefaultValue()
  {
    String typeID = field.getFieldInputType().getTypeID();
    ValidatorConfig config = getConfig();
    return config.getDefaultPropertyValue(typeID);
  }

  // Public Instance methods
  // /////////////////////////////////////////////////////
  /**
   * Set the property value for this runtime field validator. Typically
   * this is done to set the validator per the System Designer's
   * configuration of the field.
   * 
   * @param propertyValue
   *          String
   */
  public void setPropertyValue(String propertyValue)
      throws IllegalPropertyValueException
  {
    // Ignore request to set if equal to default value.
    String defaultValue = getDefaultValue();
    boolean isSameAsDefault = StringUtil.areStringsEqual(defaultValue,
        propertyValue);
    // Checking before storing means an invalid value throws here, leaving both the stored property
    // and the use-default flag untouched.
    if (!isSameAsDefault)
    {
      // Throws IllegalPropertyValueException if invalid propertyValue
      checkProperty(propertyValue);

      fieldValidator.setPropertyValue(propertyValue);
    }
    // The flag is set on both paths. When the value equals the default, the stored property is
    // left unchanged, and getValidatorProperty then follows the current configured default.
    fieldValidator.setUseDefault(isSameAsDefault); // auto-default if the same.
  }

  /**
   * Return the property value for this validator.
   * <p>
   * If no Configuration override (use default) is set, this will return the
   * default property value.
   * 
   * @return String
   */
  public String getValidatorProperty()
  {
    // A missing field validator is treated the same as one set to use the default.
    boolean isDefaultPropertyValue = fieldValidator == null
        || fieldValidator.isUseDefault();
    if (isDefaultPropertyValue)
    {
      return getDefaultValue();
    }
    else
    {
      return fieldValidator.getPropertyValue();
    }
  }

  /**
   * Check whether the property value provided is a valid property value for this
   * runtime validator by creating a Validator. This will throw
   * IllegalPropertyValueException if propertyValue is not a valid property
   * value.
   * <p>
   * <strong>Note:</strong> this will not set the runtime fieldValidator's
   * propertyValue.
   * 
   * @param propertyValue
   *          String
   * @throws IllegalPropertyValueException
   */
  private void checkProperty(String propertyValue)
      throws IllegalPropertyValueException
  {
    ValidatorConfig config = getConfig();
    Validator validator = config.instantiateValidator();
    validator.set(config, field, propertyValue);
  }

  public Validator makeValidator() throws FormException
  {
    try
    {
      ValidatorConfig config = getConfig();
      // Any failure, including an invalid stored property, is rethrown as a FormException naming
      // the validator and field.
      Validator validator = config.instantiateValidator_throws();
      String value = getValidatorProperty();
      validator.set(config, field, value);
      return validator;
    }
    catch (Exception e)
    {
      throw new FormException("Error instantiating validator, " + validatorID
          + "for field, " + field.getFieldName() + ". " + e.getMessage());
    }
  }

  // Public static methods
  // ////////////////////////////////////////////////
  static public RuntimeFieldValidator[] makeRuntimeFieldValidators(
      FormField field)
  {
    // The result covers only validators valid for the field's input type, plus every validator
    // required for that type.
    ArrayList adjustedFieldValidators = adjustForInputType(field);
    
    return makeRuntimeFieldValidators(adjustedFieldValidators, field);
  }

  // Non-public static methods
  // /////////////////////////////////////////////
  static private RuntimeFieldValidator[] makeRuntimeFieldValidators(
      ArrayList fieldValidators, FormField field)
  {
    ArrayList runtimeValidators = new ArrayList();
    for (int i = 0; i < fieldValidators.size(); i++)
    {
      FieldValidator fieldValidator = (FieldValidator) fieldValidators.get(i);
      runtimeValidators.add(new RuntimeFieldValidator(fieldValidator, field,
          fieldValidator.getValidatorID()));
    }

    return (RuntimeFieldValidator[]) runtimeValidators
        .toArray(new RuntimeFieldValidator[0]);
  }

  static private ArrayList adjustForInputType(FormField field)
  {
    ValidatorConfigs configs = SystemConfigInstance.getInstance()
        .getValidatorConfigs();
    String inputType = field.getFieldInputType().getTypeID();

    // Determine the validators needed for the this input type.
    ArrayList usedConfigs = new ArrayList();
    ArrayList allValidators = new ArrayList();
    FieldValidator[] fvs = field.validators().getValidators();
    for (int i = 0; i < fvs.length; i++)
    {
      FieldValidator fieldValidator = fvs[i];
      ValidatorConfig config = configs.getValidator(fieldValidator
          .getValidatorID());
      // Validators with no config, or whose config does not support this input type, are dropped.
      if (config != null && config.supportsType(inputType))
      {
        allValidators.add(fieldValidator);
        usedConfigs.add(config);
      }
    }

    // Make sure we have any other validators required for this input type.
    ValidatorConfig[] required = configs
        .getAllRequiredForInputType(inputType);
    for (int i = 0; i < required.length; i++)
    {
      ValidatorConfig config = required[i];
      // A required config already covered by one of the field's own validators is not added a
      // second time.
      if (!usedConfigs.contains(config))
      {
        // Add it with defaulting to on.
        try
        {
          // If construction fails, the exception is swallowed and this required validator is left
          // out.
          FieldValidator fv = new FieldValidator(config.getID());
          fv.setUseDefault(true);
          allValidators.add(fv);
        }
        catch (Exception e)
        {
          // This should never happen.
        }
      }
    }
    // The field's own validators come first, in their stored order, followed by any missing
    // required ones.
    return allValidators;
  }

  static public RuntimeFieldValidator getRuntimeValidator(
      RuntimeFieldValidator[] validators, String validatorID)
  {
    for (int i = 0; i < validators.length; i++)
    {
      RuntimeFieldValidator validator = validators[i];
      // Matches on the config's ID and returns the first match, or null if none matches.
      if (validatorID.equals(validator.getConfig().getID()))
      {
        return validator;
      }
    }
    return null;
  }

}
