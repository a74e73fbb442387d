/*
 * Identifies a script by its name together with the project it belongs to, with value equality
 * over both fields so instances can serve as map or set keys.
 */
package com.evvalio.ufs.scripts;

import java.io.Serializable;

public class ScriptId implements Serializable {
  private String scriptName;
  private String projectId;
  public ScriptId(String scriptName,String projectId) {
    this.scriptName = scriptName;
    this.projectId = projectId;
  }
  public String getScriptName() {
    return this.scriptName;
  }

  public String getProjectId() {
    return this.projectId;
  }
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ScriptId scriptId = (ScriptId) o;

    if (!projectId.equals(scriptId.projectId)) return false;
    if (!scriptName.equals(scriptId.scriptName)) return false;

    return true;
  }
  /**
   * Combines both fields in the usual way, 31 times the name hash plus the project hash, so equal
   * ids give equal hashes.
   */
  public int hashCode() {
    int result;
    result = scriptName.hashCode();
    result = 31 * result + projectId.hashCode();
    return result;
  }
}
