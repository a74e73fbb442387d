/*
 * Declares a contract with a boolean enabled check and a no-argument, no-result press call.
 */
package com.evvalio.ufs.kernel.useractions;

public interface UserActionInterface  
{

  boolean isEnabled();

  void setPressed();

}
