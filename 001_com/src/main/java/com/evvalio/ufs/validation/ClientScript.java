package com.evvalio.ufs.validation;

import com.evvalio.ufs.designer.server.entities.Entity;

import java.sql.Timestamp;

/**
 * This is the placeholder for JavaScript nodes.
 */
public class ClientScript extends Script {

  /**
   * Null means the modification time is unknown, and getLastModifiedTime reports that as -1.
   */
  private Timestamp lastModifiedTime;
  private String contentType;
  private String charset;

  public ClientScript(String id) {
    super(id);
  }

  @Override
  public String getNoteType() {
    return "CLIENT_SCRIPT";
  }

  @Override
  public String getNoteTypeText() {
    return "Client Script";
  }

  @Override
  public String getNoteId() {
    return this.getId();
  }

  /**
   * @return The last time the script was modified in milliseconds, or -1 if
   *   it is unknown.
   */
  public long getLastModifiedTime() {
    // A known time is returned in epoch milliseconds.
    return (this.lastModifiedTime != null) ? this.lastModifiedTime.getTime() : -1L;
  }

  /**
   * Sets the last time this script was modified.
   *
   * @param lastModified A Timestamp indicating the last time updated
   */
  public void setLastModifiedTime(Timestamp lastModified) {
    this.lastModifiedTime = lastModified;
  }

  @Override
  public Entity makeEntity() {
    return makeEntity(this.getId());
  }

   /**
    * Builds an entity from an id alone, with type ET_CLIENT_SCRIPT. The instance method passes
    * this script's own id.
    */
   public static Entity makeEntity(String id) {
    return new Entity(id, "ET_CLIENT_SCRIPT");
  }
   
   /**
    * Content type and charset have no defaults and stay null until set.
    */
   public String getContentType()
  {
    return contentType;
  }
  
  public void setContentType(String contentType)
  {
    this.contentType = contentType;
  }
   
   public String getCharset()
  {
    return charset;
  }
   
  public void setCharset(String charset)
  {
    this.charset = charset;
  }
}
