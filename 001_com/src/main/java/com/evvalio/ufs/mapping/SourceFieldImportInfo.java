package com.evvalio.ufs.mapping;

import java.util.ArrayList;

/**
 * This class stores the information needed for importing from source fields into form fields.
 * To convert information within a source field into a form field, source fields with type
 * different to the associated form field must be converted. When this is the case, the user
 * may choose to import the information as the form field type, but some form fields have
 * dependencies on properties stored in validators that have been set in the source field.
 * These validators may not be known to the runtime engine, so they cannot be instantiated.
 * Thus this class provides information describing the source fields validators so that the
 * user can be prompted for them.
 *
 */
public class SourceFieldImportInfo {

  /**
   * Type name into which the source field's value will be read.
   */
  private String fieldInputType;
  /**
   * Null until set, so callers must handle an unset number of decimal digits.
   */
  private Integer decimalDigits;
  private boolean requestMandatory;
  /**
   * Only addValidatorInfo adds to this list, so it holds only SourceFieldImportValidatorInfo
   * entries, kept in the order they were added.
   */
  private ArrayList validatorInfo = new ArrayList();

  /**
   * Returns the type that the source field will be read into
   */
  public String getFieldInputType() {
    return fieldInputType;
  }

  /**
   * Sets the type that the source field will be read into
   */
  public void setFieldInputType(String fieldInputType) {
    this.fieldInputType = fieldInputType;
  }

  public Integer getDecimalDigits() {
    return decimalDigits;
  }

  public void setDecimalDigits(Integer decimalDigits) {
    this.decimalDigits = decimalDigits;
  }

  public boolean isRequestMandatory() {
    return requestMandatory;
  }

  public void setRequestMandatory(boolean requestMandatory) {
    this.requestMandatory = requestMandatory;
  }

  /**
   * Adds information about a validator in the source field that would be useful or
   * required by a form field that the source field may be mapped to
   * @param impValInfo
   */
  public void addValidatorInfo(SourceFieldImportValidatorInfo impValInfo) {
    validatorInfo.add(impValInfo);
  }

  /**
   * Returns information about the validators in the source field that are useful or
   * required by the form field that the source field will be mapped to
   */
  public SourceFieldImportValidatorInfo[] getValidatorInfo() {
      // Returns a new array on each call, which is empty when no validator info has been added.
      // The list holds only this type, so the typed toArray cannot throw ArrayStoreException.
      return (SourceFieldImportValidatorInfo[]) validatorInfo.toArray(new SourceFieldImportValidatorInfo[0]);
  }


}
