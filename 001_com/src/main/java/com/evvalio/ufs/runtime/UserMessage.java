/*
 * Holds one message text with a one-character type code.
 */
package com.evvalio.ufs.runtime;

import java.io.Serializable;

/**
 * An internal model of the user messages
 *
 */
public class UserMessage implements Serializable{

  private String messageText;
  private char messageType;

  /**
   * Type codes matched by isError, isWarning and isFinal; a message built with any other character
   * answers false to all three.
   */
  public final static char TYPE_ERROR = 'E';
  public final static char TYPE_WARNING = 'W';
  public final static char TYPE_FINAL = 'F';
  public static final char COMMAND_TYPE_SIMPLE = '1';
  public static final char COMMAND_TYPE_STANDARD = '2';

  /**
   * The type is not checked, so any char is accepted.
   */
  public UserMessage(String messageText, char messageType) {
    this.messageText = messageText;
    this.messageType = messageType;
  }

  public String getMessage() {
    return messageText;
  }

  public char getType() {
    return messageType;
  }

  public boolean isError() {
    return TYPE_ERROR == messageType;
  }

  public boolean isWarning() {
    return TYPE_WARNING == messageType;
  }

  public boolean isFinal() {
    return TYPE_FINAL == messageType;
  }
}
