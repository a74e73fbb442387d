package com.evvalio.ufs.parse;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Syntax checker for FPL scripts, run by the designer before a script is saved. It reads a script
 * the way the server's interpreter does (com.evvalio.ufs.validation.Node.parseActionScript):
 * statements end at ';', '[' or ']'; a statement that begins with IF, LOOP, SCRIPT, ELSE, ENDIF
 * or ENDLOOP (in any case; IF with its space) is that keyword; IF and LOOP WHILE conditions run to
 * the first ']'; LOOP AT [TABLE] name names a table; SCRIPT parameters run to the first ')';
 * a '//' or '/*' comment starts at the beginning of the text or after a blank; string literals
 * are single-quoted, with '\' escaping the next character.
 * <p>
 * It reports an unterminated string literal or comment as a TokenMgrError, and ELSE, ENDIF or
 * ENDLOOP without its opener, IF or LOOP without its closer, a condition without its ']' and
 * unbalanced parentheses as a ParseException. Commands and expressions are checked by the server
 * when they run.
 * <p>
 * The parser is static: construct it once, then ReInit it for each text.
 */
public class FPLParser {

   /** The last keyword, word or statement read; null until the parser is first constructed. */
   public static String token;

   private static Reader input;
   private static String text;
   /** Open IF and LOOP blocks, innermost last. */
   private static ArrayList<Block> blocks;

   private static class Block {
      final String keyword;
      final String closer;
      final int start;

      Block( String keyword, String closer, int start ) {
         this.keyword = keyword;
         this.closer = closer;
         this.start = start;
      }
   }

   public FPLParser( Reader in ) {
      ReInit(in);
   }

   public static void ReInit( Reader in ) {
      input = in;
      token = "";
   }

   /**
    * Checks the whole text of the reader.
    */
   public static void CompilationUnit() throws ParseException {
      text = readAll(input);
      blocks = new ArrayList<Block>();
      StringBuilder word = new StringBuilder(); // the statement, from its first non-blank character
      int wordStart = 0;
      int depth = 0; // open parentheses in the statement
      int pos = 0;
      while (pos < text.length()) {
         char c = text.charAt(pos);
         if (isCommentStart(pos)) {
            pos = skipComment(pos);
            continue;
         }
         if (c == '\'') {
            if (word.length() == 0) {
               wordStart = pos;
            }
            int end = skipString(pos, text.length());
            word.append(text, pos, end);
            pos = end;
            continue;
         }
         if (word.length() == 0 && isBlank(c)) {
            pos++;
            continue;
         }
         if (c == ';' || c == '[' || c == ']') {
            if (depth > 0) {
               throw error(wordStart, "'(' without ')'");
            }
            token = word.toString();
            word.setLength(0);
            pos++;
            continue;
         }
         if (word.length() == 0) {
            wordStart = pos;
         }
         word.append(c);
         pos++;
         if (c == '(') {
            depth++;
         }
         else if (c == ')' && --depth < 0) {
            throw error(pos - 1, "')' without '('");
         }

         // keywords are at most seven characters long
         String keyword = word.length() > 7 ? "" : word.toString().toUpperCase();
         if (keyword.equals("IF ")) {
            pos = condition(pos, wordStart, "IF");
            blocks.add(new Block("IF", "ENDIF", wordStart));
         }
         else if (keyword.equals("LOOP")) {
            // LOOP AT [TABLE] name, or a while loop with its condition up to ']'
            int end = nextWord(pos);
            if (token.equalsIgnoreCase("AT")) {
               end = nextWord(end);
               pos = token.equalsIgnoreCase("TABLE") ? nextWord(end) : end;
            }
            else {
               pos = condition(pos, wordStart, "LOOP");
            }
            blocks.add(new Block("LOOP", "ENDLOOP", wordStart));
         }
         else if (keyword.equals("SCRIPT")) {
            int close = text.indexOf(')', pos);
            if (close < 0) {
               throw error(wordStart, "SCRIPT parameters without ')'");
            }
            pos = close + 1;
         }
         else if (keyword.equals("ELSE")) {
            innermost("ELSE", "IF", wordStart);
         }
         else if (keyword.equals("ENDIF") || keyword.equals("ENDLOOP")) {
            innermost(keyword, keyword.equals("ENDIF") ? "IF" : "LOOP", wordStart);
            blocks.remove(blocks.size() - 1);
            pos++; // the server skips the character after the keyword
         }
         else {
            continue;
         }
         token = keyword.trim();
         word.setLength(0);
      }
      if (depth > 0) {
         throw error(wordStart, "'(' without ')'");
      }
      if (!blocks.isEmpty()) {
         Block open = blocks.get(blocks.size() - 1);
         throw error(open.start, open.keyword + " without " + open.closer);
      }
   }

   /**
    * Checks that the keyword at position at belongs to the innermost open block.
    */
   private static void innermost( String keyword, String opener, int at ) throws ParseException {
      if (blocks.isEmpty()) {
         throw error(at, keyword + " without " + opener);
      }
      Block open = blocks.get(blocks.size() - 1);
      if (!open.keyword.equals(opener)) {
         throw error(at, keyword + " found, but the " + open.keyword + " at line "
               + line(open.start) + " has no " + open.closer);
      }
   }

   /**
    * Checks the condition of an IF or LOOP from position from up to the first ']' and returns the
    * position after the ']'.
    */
   private static int condition( int from, int start, String keyword ) throws ParseException {
      int close = text.indexOf(']', from);
      if (close < 0) {
         throw error(start, keyword + " condition without ']'");
      }
      int depth = 0;
      for (int i = from; i < close; i++) {
         char c = text.charAt(i);
         if (c == '\'') {
            i = skipString(i, close) - 1;
         }
         else if (c == '(') {
            depth++;
         }
         else if (c == ')' && --depth < 0) {
            throw error(i, "')' without '('");
         }
      }
      if (depth > 0) {
         throw error(start, "'(' without ')'");
      }
      return close + 1;
   }

   /**
    * Reads the word after position from as the server's Helper.getNextWord does (spaces skipped)
    * into token and returns the position after it.
    */
   private static int nextWord( int from ) {
      while (from < text.length() && text.charAt(from) == ' ') {
         from++;
      }
      int end = from;
      while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end))
            || "\u00a3$@#?_.-".indexOf(text.charAt(end)) >= 0)) {
         end++;
      }
      token = text.substring(from, end);
      return end;
   }

   /**
    * Returns the position after the string literal that starts at position start; the literal
    * must end before position limit.
    */
   private static int skipString( int start, int limit ) {
      for (int i = start + 1; i < limit; i++) {
         if (text.charAt(i) == '\\') {
            i++;
         }
         else if (text.charAt(i) == '\'') {
            return i + 1;
         }
      }
      throw new TokenMgrError("Lexical error at line " + line(start) + ": unterminated string literal");
   }

   private static boolean isCommentStart( int pos ) {
      return (text.startsWith("//", pos) || text.startsWith("/*", pos))
            && (pos == 0 || isBlank(text.charAt(pos - 1)));
   }

   /**
    * Returns the position after the comment that starts at position start.
    */
   private static int skipComment( int start ) {
      if (text.startsWith("//", start)) {
         int end = text.indexOf('\n', start);
         return end < 0 ? text.length() : end;
      }
      int end = text.indexOf("*/", start + 2);
      if (end < 0) {
         throw new TokenMgrError("Lexical error at line " + line(start) + ": unterminated comment");
      }
      return end + 2;
   }

   private static boolean isBlank( char c ) {
      return c == ' ' || c == '\t' || c == '\n' || c == '\r';
   }

   /** Returns the line (from 1) of position pos. */
   private static int line( int pos ) {
      int line = 1;
      for (int i = 0; i < pos; i++) {
         if (text.charAt(i) == '\n') {
            line++;
         }
      }
      return line;
   }

   private static ParseException error( int pos, String message ) {
      return new ParseException("Error at line " + line(pos) + ": " + message);
   }

   private static String readAll( Reader in ) throws ParseException {
      StringBuilder sb = new StringBuilder();
      char[] buf = new char[4096];
      try {
         for (int n; (n = in.read(buf)) > 0; ) {
            sb.append(buf, 0, n);
         }
      }
      catch (IOException e) {
         throw new ParseException(e.getMessage());
      }
      return sb.toString();
   }
}
