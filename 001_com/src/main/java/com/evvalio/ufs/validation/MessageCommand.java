/*
 * Adds a user message when a script issues a message command, choosing the path by message type.
 * 'W' attaches a numbered message to a control. 'E' attaches either free text (command type '1')
 * or a numbered message (command type '2') and then stops the script. 'F' hands a numbered final
 * message to the headless runtime. Before any of this it runs the workflow check and rejects 'E'
 * and 'W' raised from form events. For integration forms it returns "NOT_EXECUTED" without adding
 * anything.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.EventScriptOwner;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.UserMessage;
import com.evvalio.ufs.runtime.eventScriptOwners.ControlEventScriptOwner;
import com.evvalio.ufs.runtime.eventScriptOwners.FormEventScriptOwner;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.focus.FocusLevel;

import java.util.Vector;

public class MessageCommand extends Command {
  /**
   * Used only for type 'E': '1' selects the free-text path and '2' selects the numbered-message
   * path.
   */
  char commandMessageType;
  char messageType;
  int messageNo;
  Vector messageParameters;
  String messageText;

  /**
   * Used for numbered messages: messageNo and the parameter vector are later passed to makeMessage
   * or addFinalMessage.
   */
  public MessageCommand(
      char commandMessageTypeIn,
      String commandIn,
      char messageTypeIn,
      int messageNoIn,
      Vector messageParametersIn,
      String actionScriptId) {
    super(commandIn, actionScriptId);
    commandMessageType = commandMessageTypeIn;
    messageType = messageTypeIn;
    messageNo = messageNoIn;
    messageParameters = messageParametersIn;
  }

  /**
   * Always sets type 'E', so this free-text form takes the 'E' branch, where command type '1'
   * reads messageText.
   */
  public MessageCommand(
      char commandMessageTypeIn, String commandIn, String messageTextIn, String actionScriptId) {
    super(commandIn, actionScriptId);
    commandMessageType = commandMessageTypeIn;
    messageText = messageTextIn;
    messageType = 'E';
  }

  public String execute(RunnableContext ctx) throws FormException {
    performWorkflowCheck();
    checkForIllegalFormMessage();

    if (getForm().isIntegrationForm()) {
      logInfo("Command is not applicable to an integration form and has been ignored: " + getCommandText());
      return "NOT_EXECUTED";
    }

    logInfo("executing " + getCommandText());
    Request request = ((RequestScriptContext) ctx).getRequest();
    FormUserState formUserState = request.getUserForm();
    RuntimeControl runtimeControl = null;
    boolean continueProcessing = true;

    // 'F' messages need no control, so the lookup is skipped. For other types the target is the
    // owning control when the script runs for a control event, otherwise the current page's root
    // control.
    if (messageType != 'F') {
      RuntimePage runtimePage = formUserState.getCurrentRuntimePage();
      EventScriptOwner owner = ((EventScriptContext) ctx).getEventScriptOwner();
      if (owner instanceof ControlEventScriptOwner) {
        runtimeControl =
            ((ControlEventScriptOwner) owner).getRuntimeControl((EventScriptContext) ctx);
      } else {
        runtimeControl = runtimePage.getRootRuntimeControl();
      }
    }
    UserMessage message;
    switch (messageType) {
      case 'W':
        {
          UserMessage msg =
              RuntimeControl.makeMessage(formUserState, messageNo, messageType, messageParameters);
          runtimeControl.addMessage_script(formUserState, msg, FocusLevel.MESSAGE_COMMAND);
          break;
        }
      // An 'E' with a command type other than '1' or '2' adds nothing and lets the script
      // continue.
      case 'E':
        switch (commandMessageType) {
          case '1':
            message =
                scriptContext
                    .getRuntimeWrapper()
                    .createBasicUserMessage(messageText, 'E');
            runtimeControl.addMessage_script(formUserState, message, FocusLevel.MESSAGE_COMMAND);
            // Clearing continueProcessing makes terminateExecution below stop the script once the
            // error is added; warnings and final messages let it carry on.
            continueProcessing = false;
            break;
          case '2':
            message =
                RuntimeControl.makeMessage(
                    formUserState, messageNo, messageType, messageParameters);
            runtimeControl.addMessage_script(formUserState, message, FocusLevel.MESSAGE_COMMAND);
            continueProcessing = false;
            break;
          default:
            break;
        }
        break;
      case 'F':
        formUserState
            .getRuntimeHeadless()
            .addFinalMessage(formUserState, messageNo, messageType, messageParameters);
        break;

      default:
        break;
    }
    // Termination happens after the switch, so the message is already in place when the script
    // stops.
    if (!continueProcessing) {
      ctx.terminateExecution(this, null, true);
    }
    return "OK";
  }

  /**
   * Reads the owner from the scriptContext field instead of the execute argument, and logs and
   * throws when a form-level event issues an 'E' or 'W' message.
   */
  private void checkForIllegalFormMessage() throws FormException {
    if (((EventScriptContext) scriptContext).getEventScriptOwner() instanceof FormEventScriptOwner
        && (messageType == 'E' || messageType == 'W')) {
      String message =
          "Script "
              + actionScriptId
              + ": Message Type "
              + messageType
              + " may not be issued from a form event - Command>"
              + getCommandText();
      logError(message);
      throw new FormException(message);
    }
  }
}
