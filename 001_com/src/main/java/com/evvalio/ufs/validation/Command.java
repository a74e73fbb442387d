package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.workflow.server.WorkflowScriptContext;

import java.io.Serializable;

import org.apache.log4j.Level;

/**
 * This class is a model of a command in an <code>AS</code> file. During
 * parsing, this class will model such commands like <code>CALCULATE</code>
 * found in <code>AS</code> files.
 *
 */
public class Command implements Serializable,
    Cloneable {

  private String commandText;
  private String interpretedCommandText;
  private String trimmedCommandText; // cache trimmed version for speed
  protected ScriptContext scriptContext;
  String actionScriptId;
  Node node;
  int lineNumber = -1;
  
  /** Message prefix for error thrown when attempting to execute an illegal command within an integration form */
  public static final String ILLEGAL_INTEGRATION_COMMAND_PREFIX = "Command cannot be issued from an integration form: ";
  /** Message prefix for warning given when attempting to execute an ignored command within an integration form */
  public static final String IGNORED_INTEGRATION_COMMAND_PREFIX = "Command is not applicable to an integration form and has been ignored: ";

  public Command(String commandIn, String actionScriptIdIn) {
    // The text is trimmed once here, and null stays null.
    this.commandText = ( commandIn == null ) ? null : commandIn.trim();
    this.actionScriptId = actionScriptIdIn;
  }

  public Form getForm() {
    // Requires setScriptContext to have been called first, like every method that reads
    // scriptContext.
    return this.scriptContext.getForm();
  }

  /**
   * Return the class of the RunnableContext with which
   * this command is allowed to execute.
   * @return null if no restriction is placed on the context
   */
  protected Class<? extends RunnableContext> getEnvironmentCheckContextClass() {
    // Subclasses override this to limit which context class they may run in.
    return null; // no restriction is the default
  }

  public String execute(RunnableContext ctx) throws FormException {
    // The base command does nothing and returns no status; subclasses return a CommandStatus
    // value.
    return null;
  }

  // performance caching
  public String getCommandTextTrimmed() {
    // The trimmed text is built lazily from getCommandText, and setInterpretedCommandText clears
    // it so the next call rebuilds it.
    if (trimmedCommandText == null) {
      trimmedCommandText = getCommandText().trim();
    }
    return trimmedCommandText;
  }
  
  /**
   * Returns the field of the form associated with the field name.
   * 
   * @param fieldName
   * @return
   */
  protected FormField getFieldByName(String fieldName) {
    return this.getForm().getFieldByName(fieldName);
  }

  /**
   * Remove the prefix from a field name.
   *
   * @param fieldName
   * @param prefix
   * @return
   */
  private String removeComponentPrefix(String fieldName, String prefix) {
    // The name is returned unchanged when it is null, empty or lacks the prefix.
    if (fieldName != null && fieldName.length() > 0 &&
        fieldName.startsWith(prefix)) {
      return fieldName.substring(prefix.length(), fieldName.length());
    }
    else {
      return fieldName;
    }

  }


  protected void performWorkflowCheck() throws FormException {
    // The check uses the stored script context, not the one passed to execute.
    if (this.scriptContext instanceof WorkflowScriptContext) {
      String msg = "Command cannot be used in a workflow process: "
          + this.getCommandText();
      ELogger.log(Level.ERROR, msg, true);
      throw new FormException(msg);
    }
  }

  public void setScriptContext(ScriptContext scriptContext) {
    this.scriptContext = scriptContext;
  }


  /**
   * Tries to clone the command object's state by calling super.clone(),
   * which does a field-by-field copy.
   *
   * @param node
   * @return the clone, or null if cloning failed
   */
  public Object clone(Node node) {

    // Object.clone copies fields shallowly, so the copy shares scriptContext and node with the
    // original.
    Object result;

    try {
      result = super.clone();
    }
    catch (CloneNotSupportedException e) {
      String msg = "Error cloning script command  " + e.getMessage();
      ELogger.log(Level.ERROR,msg,false);

      result = null;
    }

    return result;
  }

  /**
   * Returns the interpreted command text if set, otherwise the command text.
   *
   * @return the command text.
   */
  String getCommandText() {
    // Once interpreted text is set, it replaces the original text. The original remains available
    // through getUninterpretedCommandText.
    return (
        (this.interpretedCommandText == null) ? this.commandText :
        this.interpretedCommandText);
  }

  /**
   * Returns an uninterpreted the trimmed command. Useful when
   * structured command are formatted into words for display.
   * @return
   */
  String getUninterpretedCommandText() {
    return this.commandText.trim();
  }

  /**
   * Sets the interpreted command text for this command and clears the
   * cached trimmed text, so that subsequent calls to
   * <code>getCommandText</code> return the new interpreted text.
   *
   * @param newValue
   *          The interpreted text for this command.
   */
  void setInterpretedCommandText(String newValue) {
    this.interpretedCommandText = newValue;
    trimmedCommandText = null; // clear trimmed version
  }

  /**
   * Set the line number for this command, used to prefix log messages.
   * @param lineNumber int
   */
  public void setLineNumber(int lineNumber) {
    // The line number stays at -1 until it is set.
    this.lineNumber = lineNumber;
  }

  /**
   * Prepend the message with line number if in an <gi>actionscript</gi>
   * @param message
   */
  protected void logInfo(String message) {
    ELogger.log(Level.INFO, Helper.prependMessageWithLineNumber(message,
        actionScriptId,
        lineNumber),
                true);
  }


  protected void logError(String message) {
    ELogger.log(Level.ERROR, Helper.prependMessageWithLineNumber(message,
        actionScriptId,
        lineNumber),
                true);
  }

  protected void log(String message) {
    // Logs with no level, passing false where logInfo and logError pass true.
    ELogger.log(NoLevel.NO_LEVEL, Helper.prependMessageWithLineNumber(
        message, actionScriptId, lineNumber), false);
  }
}
