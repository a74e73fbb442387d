/*
 * Checked exception raised when the entered namespaces break a rule, such as a repeated prefix.
 */
package com.evvalio.xmlgui;

public class InvalidNamespaceException extends Exception
{
  /**
   * Constructor
   */
  public InvalidNamespaceException(String message)
  {
    super(message);
  }
}
