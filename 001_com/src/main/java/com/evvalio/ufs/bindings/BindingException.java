package com.evvalio.ufs.bindings;

/**
 * A binding implementation or its binding context could not be made.
 */
public class BindingException extends Exception
{
   public BindingException(String message)
   {
      super(message);
   }

   public BindingException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
