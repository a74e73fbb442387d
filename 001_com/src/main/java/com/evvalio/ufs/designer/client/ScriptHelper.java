package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.scripts.CommentEdit;
import com.evvalio.ufs.parse.FPLParser;
import com.evvalio.ufs.parse.ParseException;
import com.evvalio.ufs.parse.TokenMgrError;

import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

/**
 * Helpers for validating and editing scripts.
 */
public class ScriptHelper {

   /**
    * Method <code>validate</code> Parses an expression to check for
    * validity.
    * @param expr String to parse.
    * @return null if the expression is valid or the parse error
    * message if it is has a syntax error.
    */

   public static String validate( String expr ) {
      Reader readerIn = new BufferedReader(new StringReader(expr));
      try {
         // the parser is static: create it once, then reinitialise it for each text
         if (FPLParser.token == null) {
            new FPLParser(readerIn);
         }
         else {
            // Any failure other than ParseException or TokenMgrError is not caught and reaches the
            // caller.
            FPLParser.ReInit(readerIn);
         }
         FPLParser.CompilationUnit();
         return null;
      }
      catch (ParseException e) {
         return e.getMessage();
      }
      catch (TokenMgrError te) {
         return te.getMessage();
      }
   }

   /**
    * A line comment has only a start marker, so the end marker is null.
    */
   public static CommentEdit buildDoubleSlashCommentEdit( Document doc, Caret c )
         throws BadLocationException {
      final String[] startEnd = { "//", null };
      return new CommentEdit(doc, c, startEnd);
   }


}
