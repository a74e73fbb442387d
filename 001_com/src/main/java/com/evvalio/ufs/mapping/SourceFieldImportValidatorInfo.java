package com.evvalio.ufs.mapping;

/**
 * This class provides information about validators that need to be imported from source
 * fields.
 *
 */
public class SourceFieldImportValidatorInfo {
  /**
   * Fixed at construction; there is no setter.
   */
  private String validatorID;
  /**
   * Null until setPropertyValue is called.
   */
  private String propertyValue;
  /**
   * False unless setUseDefault(true) is called.
   */
  private boolean useDefault;

  /**
   * The ID is expected to match a form field validator ID.
   */
  public SourceFieldImportValidatorInfo(String validatorID) {
    this.validatorID = validatorID;
  }

  /**
   * Returns the ID of the validator of interest (matches the ID of the form field validators)
   */
  public String getValidatorID() {
    return validatorID;
  }

  /**
   * Returns the property value supplied by the source field for this validator.
   */
  public String getPropertyValue() {
    return propertyValue;
  }

  /**
   * Sets the property value supplied by the source field for this validator.
   */
  public void setPropertyValue(String propertyValue) {
    this.propertyValue = propertyValue;
  }


  /**
   * True if the import manager indicates that
   * the default value for the field should be used
   */
  public boolean isUseDefault() {
    return useDefault;
  }

  /**
   * Indicates whether the import manager indicates that
   * the default value for the field should be used
   */
  public void setUseDefault(boolean useDefault) {
    this.useDefault = useDefault;
  }


}
