package com.evvalio.ufs.bindings;

/**
 * The exception to indicate that the field value was unsuitable for getting or 
 * setting.
 * 
 */
public class ValueException extends Exception
{
   /**
    * Appends the specified string to the ValueException.
    * 
    * @param message - Exception message
    */
   public ValueException(String message)
   {
      super(message);
   }

   /**
    * Wraps the specified cause in a ValueException.
    * 
    * @param cause - Cause of the exception
    */
   public ValueException(Throwable cause)
   {
      // Throwable(Throwable) uses the cause's toString as the message, or null if the cause is
      // null.
      super(cause);
   }

}
