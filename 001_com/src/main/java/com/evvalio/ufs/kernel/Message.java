package com.evvalio.ufs.kernel;

import java.io.Serializable;
import java.util.Vector;

/**
 * Instances of this class are used to store messages of
 * a given locale - an implementation of internationalization for
 * multi-lingual support.
 */
public class Message implements Serializable, Comparable<Message> {

  // =========================================================================
  // Fields -
  // =========================================================================

  private int messageId;

  private String language;

  private String text;

  private String projectId;

  // =========================================================================
  // Methods -
  // =========================================================================

  /**
   * Constructs an instance of Message
   *
   * @param messageId the message id
   * @param language  the language id
   * @param text      the text of the message
   * @param projectId the project
   */
  public Message(int messageId, String language, String text, String projectId) {
    this.messageId = messageId;
    this.language = language;
    this.text = text;
    this.projectId = projectId;
  }

  /**
   * Compares this object with the specified object for order.
   *
   * @param message the object to be compared.
   * @return a negative integer, zero, or a positive integer as this object
   * is less than, equal to, or greater than the specified object.
   */
  public int compareTo(Message message) {
    // Orders by message id first, then by language, so all languages of one id sort together.
    // Language must be non-null when the ids match. Ids are compared rather than subtracted, so
    // extreme values cannot overflow.
    if (message.messageId == messageId) {
      return language.compareTo(message.language);
    }
    return messageId > message.messageId ? 1 : -1;
  }

  public String getLanguage() {
    return language;
  }

  public int getMessageId() {
    return messageId;
  }

  /**
   * Wraps one value in a Vector sized for exactly that single element.
   */
  public static Vector<String> getMessageVector(String value) {
    Vector<String> vector = new Vector<String>(1);
    vector.addElement(value);
    return vector;
  }

  public String getProjectId() {
    return projectId;
  }

  public String getText() {
    return text;
  }

  public void setLanguage(String aLanguage) {
    language = aLanguage;
  }

  public void setMessageId(int aMessageId) {
    messageId = aMessageId;
  }

  public void setProjectId(String aProjectId) {
    projectId = aProjectId;
  }

  public void setText(String aText) {
    text = aText;
  }
}
