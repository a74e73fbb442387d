package com.evvalio.ufs.batch;

/**
 * This exception can be thrown by a batch processor if it finds that the
 * parameters it receives are invalid or unrecognized.
 */
public class BadParameterException
        extends Exception {
/**
 * This constructor creates a BadParameterException with no message string.
 */
  public BadParameterException() { super(); }

/**
 * This constructor creates a BadParameterException with a message string.
 */
  public BadParameterException(String s) { super(s); }
}
