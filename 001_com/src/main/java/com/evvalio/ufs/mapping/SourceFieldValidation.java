/*
 * Declares a single yes-or-no check on an element name.
 */
package com.evvalio.ufs.mapping;

public interface SourceFieldValidation {
  
  public boolean validateElementName(String name);
  
}
