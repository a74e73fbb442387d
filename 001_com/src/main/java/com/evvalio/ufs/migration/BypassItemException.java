/*
 * Checked exception with only a no-argument constructor, so it carries no message or cause.
 */
package com.evvalio.ufs.migration;

public class BypassItemException extends Exception
{
   public BypassItemException()
   {
      super();
   }
}
