package com.evvalio.ufs.kernel;

/**
 * This exception indicates that we are attempting to access a list
 * that is not defined in the application.
 */
public class MissingListFieldException extends FormException {

  /**
   * Constructs an instance of MissingListFieldException
   */
  public MissingListFieldException() {
    // Every constructor only delegates to the matching FormException constructor. This class keeps
    // no state of its own, so callers identify the list through the message or the cause.
    super();
  }

  /**
   * Constructs an instance of MissingListFieldException
   *
   * @param message the detail message
   */
  public MissingListFieldException(String message) {
    super(message);
  }

  /**
   * Constructs an instance of MissingListFieldException
   *
   * @param cause the chained exception
   */
  public MissingListFieldException(Throwable cause) {
    super(cause);
  }

  /**
   * Constructs an instance of MissingListFieldException
   *
   * @param message the detail message
   * @param cause   the chained exception
   */
  public MissingListFieldException(String message, Throwable cause) {
    super(message, cause);
  }

  public static void main(String[] args) {
  }
}
