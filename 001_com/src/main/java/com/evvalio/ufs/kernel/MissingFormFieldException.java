package com.evvalio.ufs.kernel;

/**
 * A MissingFormFieldException exception is thrown if the FormFieldI
 * specified is unknown.
 */
public class MissingFormFieldException extends FormException {

  /**
   * Each constructor passes straight through to the matching FormException constructor and adds no
   * state.
   */
  public MissingFormFieldException() {
    super();
  }

  public MissingFormFieldException(String message) {
    super(message);
  }

  public MissingFormFieldException(Throwable cause) {
    super(cause);
  }

  public MissingFormFieldException(String message, Throwable cause) {
    super(message, cause);
  }

  public static void main(String[] args) {
  }
}
