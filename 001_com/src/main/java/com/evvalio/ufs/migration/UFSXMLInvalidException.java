package com.evvalio.ufs.migration;

import com.evvalio.ufs.kernel.FormException;

/**
 * Validation exception for UFSXML
 * Throw by UFSXML
 */
public class UFSXMLInvalidException extends FormException {
   /**
    * Keeps only the wrapped exception's message; its type and stack trace are not carried.
    */
   public UFSXMLInvalidException(Exception ex) {
       super(ex.getMessage());
   }

   public UFSXMLInvalidException(String message){
       super(message);
   }

}
