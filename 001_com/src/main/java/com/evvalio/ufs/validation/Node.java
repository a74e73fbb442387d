/*
 * Builds and runs the tree of a parsed action script. parseActionScript scans the text one
 * character at a time, building up a word. IF, CALLSCRIPT, LOOP and SCRIPT become child nodes,
 * ENDIF and ENDLOOP return to the caller, ELSE switches to falseStatements, and any other text up
 * to ';', '[' or ']' becomes a CommandTextNode. IF and LOOP children parse their own bodies by
 * calling the protected overload on the same text, and return the index after their closing
 * keyword, so the tree follows the script's nesting. execute runs trueStatements, and the log
 * helpers prefix each message with the script id and line number.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.LineBreaks;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.events.CommandTextNode;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.ScriptCommandTextNode;
import com.evvalio.ufs.runtime.events.SuspendableExecutable;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.log4j.Level;

/** Structural representation of an action script. */
public class Node extends SuspendableExecutable implements Serializable, Cloneable {

  /**
   * Passed to every child node created while parsing, so nested nodes log and report against the
   * same script.
   */
  String actionScriptId;

  /**
   * Both lists are replaced at the start of every parse. Statements go into trueStatements until
   * an ELSE redirects them to falseStatements.
   */
  protected ArrayList<Executable> trueStatements;
  protected ArrayList<Executable> falseStatements;
  /**
   * Stays -1 until the parser sets it, and is part of every log prefix.
   */
  private int lineNumber = -1;

  /**
   * Constructor Node.
   *
   * @param actionScriptId in
   */
  public Node(String actionScriptId) {
    this.actionScriptId = actionScriptId;
  }

  /**
   * Method getForm.
   *
   * @param ctx ctx
   * @return Form
   */
  protected Form getForm(RunnableContext ctx) {
    return ((ScriptContext) ctx).getForm();
  }

  /**
   * Method getActionScriptId.
   *
   * @return String
   */
  public String getActionScriptId() {
    return actionScriptId;
  }

  /**
  * Script keywords - these are never written, just read */
  private static final String WORD_IF = "IF ";
  /**
   * Keywords are matched case-insensitively as prefixes of the current word, starting at its first
   * non-blank character. Unlike WORD_IF, they carry no trailing space.
   */
  private static final String WORD_ELSE = "ELSE";
  private static final String WORD_ENDIF = "ENDIF";
  private static final String WORD_LOOP = "LOOP";
  private static final String WORD_ENDLOOP = "ENDLOOP";
  private static final String WORD_BREAK = "BREAK";
  public static final String WORD_AT = "AT";
  public static final String WORD_TABLE = "TABLE";
  public static final String WORD_CALLSCRIPT = "CALLSCRIPT";
  public static final String WORD_RETURN = "RETURN";
  public static final String WORD_RETURNFROM = "RETURNFROM";
  public static final String WORD_SCRIPT = "SCRIPT";

  /**
   * Method isTerminator.
   *
   * @param chr char
   * @return boolean
   */
  protected boolean isTerminator(char chr) {
    // ';' ends a statement, and the brackets delimit conditions, which is why LoopWhileNode also
    // leaves them out of the condition text.
    if (chr == ';' || chr == '[' || chr == ']') {
      return true;
    }
    return false;
  }

  /**
   * Method parseActionScript.
   *
   * @param expr String
   * @return int
   */
  public int parseActionScript(String expr) {
    // One LineBreaks instance is shared by the whole recursive parse, so every node maps its
    // character index to a line in the same text.
    LineBreaks lineBreaks = new LineBreaks(expr);
    int i = parseActionScript(expr, 0, lineBreaks);
    // The hook runs once, after the top-level parse; nested nodes parse through the protected
    // overload and skip it.
    addDummyScriptNode();
    return i;
  }

  /** Hook called after parsing; does nothing here. */
  protected void addDummyScriptNode() {
  }

  /**
   * Method parseActionScript.
   *
   * @param expr String
   * @param parseFrom int
   * @return int
   */
  protected int parseActionScript(String expr, int parseFrom, LineBreaks lineBreaks) {
    // Returns the index one past the closing ENDIF or ENDLOOP, or expr.length() when the text runs
    // out.
    int i = parseFrom;
    String word = "";
    Node in = null;
    trueStatements = new ArrayList<Executable>();
    falseStatements = new ArrayList<Executable>();
    ArrayList<Executable> statements = trueStatements;
    // -2 means no non-blank character has been seen yet. regionMatches returns false for a
    // negative offset, so no keyword can match before a word starts.
    int firstCharInWord = -2; // index of the first nonwhitespace character in the word

    while (i < expr.length()) {

      // Skip any single line comments
      if (expr.charAt(i) == '/' && i + 1 < expr.length() && expr.charAt(i + 1) == '/'
          && (i == 0 || i > 0 && (expr.charAt(i - 1) == '\n' || expr.charAt(i - 1) == '\r'
          || expr.charAt(i - 1) == '\t' || expr.charAt(i - 1) == ' '))) {
        i += 2;
        while (i < expr.length()) {
          if (expr.charAt(i) != '\n' && expr.charAt(i) != '\r') {
            i++;
          } else {
            break;
          }
        }
        // Steps past the line-break character that ended the comment.
        i++; // skip /n.. and goto next line
        continue;
      }

      // A quoted literal may contain a quote preceded by a backslash (\),
      // so the literal is copied as a whole.
      if (expr.charAt(i) == '\'') {
        word += expr.charAt(i);
        i++;
        while (i < expr.length()) {
          if (expr.charAt(i) == '\\') {
            // The backslash is copied, and the append below then copies the escaped character, so
            // an escaped quote never closes the literal.
            word += expr.charAt(i++); // so we don't think following chr is eostring
          } else if (expr.charAt(i) == '\'') {
            break; // real eostring
          }
          if (i < expr.length()) {
            word += expr.charAt(i++);
          }
        }
        // An unterminated literal stops the parse, and its partial word never becomes a statement.
        if (i == expr.length()) {
          break; // incomplete string
        }
      }
      // A keyword is tested against the characters collected before index i, so "IF " matches once
      // its space has been appended, and i then points just past it.
      if (word.regionMatches(true, firstCharInWord, WORD_IF, 0, WORD_IF.length())) {
        in = new IfNode(actionScriptId);
        statements.add(in);
        // The line recorded is the line of the character where the keyword was recognised.
        in.setLineNumber(lineBreaks.lineForChar_noBoundsCheck(i));
        i = ((IfNode) in).setIfExpression(expr, i);
        i = ((IfNode) in).parseActionScript(expr, i, lineBreaks);
        if (i < expr.length()) {
          word = "";
          continue;
        } else {
          break;
        }
      } else if (word.regionMatches(true, firstCharInWord, WORD_CALLSCRIPT, 0, WORD_CALLSCRIPT.length())) {
        in = new CallScriptNode(actionScriptId);
        statements.add(in);
        in.setLineNumber(lineBreaks.lineForChar_noBoundsCheck(i));
        i = ((CallScriptNode) in).setCallScriptExpression(expr, i);
        if (i < expr.length()) {
          word = "";
          continue;
        } else {
          break;
        }
      } else if (word.regionMatches(true, firstCharInWord, WORD_LOOP, 0, WORD_LOOP.length())) {
        in = null;
        // getLoopType compares the next word with "AT" exactly, so any other word, including a
        // lowercase "at", produces a while loop.
        int loopType = getLoopType(expr, i);
        switch (loopType) {
          case LOOP_WHILE:
            in = new LoopWhileNode(actionScriptId);
            i = ((LoopWhileNode) in).setLoopExpression(expr, i);
            break;

          case LOOP_AT:
            in = new LoopAtNode(actionScriptId);
            i = ((LoopAtNode) in).setLoopExpression(expr, i);
            break;
          default:
            break;
        }

        statements.add(in);
        in.setLineNumber(lineBreaks.lineForChar_noBoundsCheck(i));
        // The loop child parses its own body and returns the index after its ENDLOOP.
        i = in.parseActionScript(expr, i, lineBreaks);
        if (i < expr.length()) {
          word = "";
          continue;
        } else {
          break;
        }
      } else if (word.regionMatches(true, firstCharInWord, WORD_SCRIPT, 0, WORD_SCRIPT.length())) {
        ScriptCommandTextNode scriptNode = new ScriptCommandTextNode(actionScriptId);
        i = scriptNode.setParameters(expr, i);

        // A SCRIPT header is expected first in its list; when statements already precede it, it is
        // still added but flagged as misplaced.
        if (statements.size() != 0) {
          scriptNode.setIncorrectPosition(true);
        }

        statements.add(scriptNode);
        word = "";
        continue;
      } else if (word.regionMatches(true, firstCharInWord, WORD_ENDLOOP, 0, WORD_ENDLOOP.length())) {
        // Returning ends this nested parse; i + 1 also skips the character that follows the
        // keyword.
        return i + 1;
      } else if (word.regionMatches(true, firstCharInWord, WORD_ENDIF, 0, WORD_ENDIF.length())) {
        return i + 1;
      } else {
        // ELSE redirects all later statements in this block to falseStatements and discards the
        // keyword text.
        if (word.regionMatches(true, firstCharInWord, WORD_ELSE, 0, WORD_ELSE.length())) {
          statements = falseStatements;
          word = "";
        }
        // At a terminator, whatever has been collected becomes a statement, including leading
        // whitespace, or an empty word when two terminators are adjacent.
        if (isTerminator(expr.charAt(i))) {
          CommandTextNode cn = new CommandTextNode(word, actionScriptId);
          cn.setLineNumber(lineBreaks.lineForChar_noBoundsCheck(i));
          if (word.regionMatches(true, firstCharInWord, WORD_BREAK, 0, WORD_BREAK.length())) {
            cn.setBreakFlag(true);
          }

          // RETURNFROM also begins with RETURN, so it is excluded explicitly: "RETURN;" gets the
          // return flag and "RETURNFROM X;" does not.
          if ((word.regionMatches(true, firstCharInWord, WORD_RETURN, 0, WORD_RETURN.length()))
              && !word.regionMatches(true, firstCharInWord, WORD_RETURNFROM, 0,
              WORD_RETURNFROM.length())) {
            cn.setReturnFlag(true);
          }

          statements.add(cn);
          word = "";
        } else {

          if (word.equals("")) {
            firstCharInWord = -2; // reset to not found
          }
          // Records where the first non-blank character sits in the word. For example, "\n  IF "
          // gives 3, so keyword tests skip the indentation.
          if (firstCharInWord < 0 && expr.charAt(i) != '\n' && expr.charAt(i) != '\r'
              && expr.charAt(i) != ' ' && expr.charAt(i) != '\t') {

            firstCharInWord = word.length();
          }

          word += expr.charAt(i);

        }
      }

      i++;
    }
    return expr.length();
  }

  private int getLoopType(String expr, int i) {
    String nextWord = Helper.getNextWord(expr, i, true);
    if (nextWord.equals(WORD_AT)) {
      return LOOP_AT;
    }
    return LOOP_WHILE;
  }

  private static final int LOOP_WHILE = 0;
  private static final int LOOP_AT = 1;

  /**
   * Method processFieldNameForComponents.
   *
   * @param fieldName String
   * @param ctx EventScriptContext
   * @return String
   */
  protected String processFieldNameForComponents(String fieldName, EventScriptContext ctx) {
    // Only global scripts running inside a component have their field names mapped through the
    // component prefix; all other names are returned unchanged.
    if (ctx.isComponent() && ctx.isGlobalScript()) {
      return ctx.getForm().getRuntimeFieldNameForFPL(fieldName, ctx.getComponentPrefix());
    }
    return fieldName;
  }

  private void setTrueStatements(ArrayList<Executable> trueStatements) {
    this.trueStatements = trueStatements;
  }

  private void setFalseStatements(ArrayList<Executable> falseStatements) {
    this.falseStatements = falseStatements;
  }

  /**
   * Runs the body list only; falseStatements is not used here.
   */
  public void execute(RunnableContext ctx) throws FormException {
    execute(ctx, trueStatements, false);
  }

  public void setLineNumber(int lineNumber) {
    this.lineNumber = lineNumber;
  }

  /**
   * Method logInfo.
   *
   * @param ctx ctx
   * @param message message
   */
  protected void logInfo(RunnableContext ctx, String message) {
    // The ctx argument is not read. The prefix uses lineNumber, which is still -1 for nodes that
    // were never given a line.
    ELogger.log(
        Level.INFO, Helper.prependMessageWithLineNumber(message, actionScriptId, lineNumber), true);
  }

  /**
   * Method logError.
   *
   * @param ctx ctx
   * @param message message
   */
  public void logError(RunnableContext ctx, String message) {
    ELogger.log(
        Level.ERROR, Helper.prependMessageWithLineNumber(message, actionScriptId, lineNumber),
        true);
  }

  /**
   * Method logDebug.
   *
   * @param ctx ctx
   * @param message message
   */
  protected void logDebug(RunnableContext ctx, String message) {
    ELogger.log(
      Level.DEBUG, Helper.prependMessageWithLineNumber(message, actionScriptId, lineNumber), true);
  }
}
