package com.evvalio.ufs.mapping;

/**
 * Flags an exception due to an attempt to save an unsupported field type.  Either
 * the field type is not yet supported by Ebase, or the requested supported field
 * type is not allowed on the specified resource backing.
 */
public class UnsupportedFieldTypeException extends Exception {

  /** Constructor */
  public UnsupportedFieldTypeException() {}

  /** Constructor */
  public UnsupportedFieldTypeException(String message) {
    super(message);
  }

  /** Constructor */
  public UnsupportedFieldTypeException(Throwable cause) {
    // With only a cause, Throwable sets the message to the cause's toString(), or to null when the
    // cause is null.
    super(cause);
  }

  /** Constructor */
  public UnsupportedFieldTypeException(String message, Throwable cause) {
    super(message, cause);
  }
}
