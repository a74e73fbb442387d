package com.evvalio.ufs.parse;

/**
 * A lexical fault in an FPL script (an unterminated string literal or comment), found by
 * FPLParser. The message names the line.
 */
public class TokenMgrError extends Error {

   public TokenMgrError( String message ) {
      super(message);
   }
}
