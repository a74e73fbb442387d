/*
 * FormException for UFSXML failures; it keeps only a message, even when built from another
 * exception.
 */
package com.evvalio.ufs.migration;

import com.evvalio.ufs.kernel.FormException;

/**
 * Throw by UFSXML
 */
public class UFSXMLException extends FormException {
   public UFSXMLException(Exception ex) {
       super(ex.getMessage());
   }

   public UFSXMLException(String message){
       super(message);
   }

}
