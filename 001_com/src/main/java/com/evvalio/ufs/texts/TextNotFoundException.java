/*
 * Checked exception with an optional message that callers must catch or declare.
 */
package com.evvalio.ufs.texts;

public class TextNotFoundException extends Exception
{
  public TextNotFoundException()
  {
  }

  public TextNotFoundException(String message)
  {
    super(message);
  }
}
