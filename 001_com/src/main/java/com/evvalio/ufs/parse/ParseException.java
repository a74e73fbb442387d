package com.evvalio.ufs.parse;

/**
 * A fault in the structure of an FPL script, found by FPLParser. The message names the line.
 */
public class ParseException extends Exception {

   public ParseException( String message ) {
      super(message);
   }
}
