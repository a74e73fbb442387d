/*
 * Holds a project's list of localized Message objects and finds one by message id and an ordered
 * list of preferred languages. The first lookup builds a map from id to language to message over
 * the whole vector, and later lookups reuse it, so entries added to the vector afterwards are not
 * seen by findMessage. It registers itself in entity stats as an ET_MESSAGES entity of its
 * project.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityStats;

import java.util.HashMap;
import java.util.Vector;

public class Messages extends EntityObject implements Cloneable {

  // =========================================================================
  // Fields -
  // =========================================================================

  private Vector<Message> messages;

  private String projectId;

  /**
   * Transient, so it is null again after deserialization and is rebuilt on the next findMessage
   * call.
   */
  private transient HashMap<Integer, HashMap<String, Message>> index = null;

  public Messages(Vector<Message> messages, String projectId) {
    super(projectId);
    this.messages = messages;
    this.projectId = projectId;
    setEntityStats(new EntityStats(makeEntity()));
  }

  public Vector<Message> getMessages() {
    return messages;
  }

  public String getProjectId() {
    return projectId;
  }

  /**
   * Languages are tried in array order and the first hit wins; e.g. id 7 with {"fr", "en"} and
   * only an English entry returns the English message. Returns null for an unknown id or when no
   * language matches.
   */
  public Message findMessage(int messageId, String[] languages) {
    if (index == null) {
      index();
    }
    HashMap<String, Message> keyedByLang = index.get(new Integer(messageId));
    if (keyedByLang == null) {
      return null;
    }
    for (int i = 0; i < languages.length; i++) {
      String language = languages[i];
      Message m = keyedByLang.get(language);
      if (m != null) {
        return m;
      }
    }
    return null;
  }

  private void index() {
    index = new HashMap<Integer, HashMap<String, Message>>();
    for (int i = 0; i < messages.size(); i++) {
      Message message = messages.elementAt(i);
      Integer messageId = new Integer(message.getMessageId());
      String lang = message.getLanguage();
      HashMap<String, Message> keyedByLang = index.get(messageId);
      if (keyedByLang == null) {
        keyedByLang = new HashMap<String, Message>();
        index.put(messageId, keyedByLang);
      }
      // When two messages share an id and language, the later one in the vector replaces the
      // earlier.
      keyedByLang.put(lang, message);
    }
  }

  @Override
  public Entity makeEntity() {
    return createEntity(getProjectId());
  }

  public static Entity createEntity(String projectId) {
    return new Entity(projectId, "ET_MESSAGES");
  }
}
