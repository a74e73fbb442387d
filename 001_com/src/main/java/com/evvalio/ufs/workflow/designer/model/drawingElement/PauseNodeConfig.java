/*
 * Extends the node memento with a pause node's script text, event id, schedule type and schedule
 * value. These are taken either from a PauseNodePrimitive or from given values, and applyTo writes
 * them back.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

public class PauseNodeConfig extends NodeConfig {
  private String _scriptText = null;
  private String _eventId = null;
  private String _scheduleType = null;
  private String _scheduleValue = null;

  public PauseNodeConfig(WFNodePrimitive p) {
    super(p);
    PauseNodePrimitive pp = (PauseNodePrimitive) p;
    _scriptText = pp.getScriptText();
    _eventId = pp.getEventId();
    _scheduleType = pp.getScheduleType();
    _scheduleValue = pp.getScheduleValue();
  }

  public PauseNodeConfig(String nodeName, String description, String scriptId, String eventId, String scheduleType, String scheduleValue) {
    super(nodeName, description);
    // The scriptId parameter is stored as the script text.
    _scriptText = scriptId;
    _eventId = eventId;
    _scheduleType = scheduleType;
    _scheduleValue = scheduleValue;
  }

  public void applyTo(DrawingElement de) {
    super.applyTo(de);
    PauseNodePrimitive pp = (PauseNodePrimitive) de;
    // These four are set even when null, and even if the base class skipped name and description
    // because the name was null.
    pp.setScriptText(_scriptText);
    pp.setEventId(_eventId);
    pp.setScheduleType(_scheduleType);
    pp.setScheduleValue(_scheduleValue);
  }

  /**
   * {@inheritDoc}
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // The base comparison of name and description runs first; only then are the four pause fields
    // compared, each one null-safe.
    if (!super.equals(o)) return false;

    PauseNodeConfig that = (PauseNodeConfig) o;

    if (_eventId != null ? !_eventId.equals(that._eventId) : that._eventId != null) return false;
    if (_scriptText != null ? !_scriptText.equals(that._scriptText) : that._scriptText != null) return false;
    if (_scheduleType != null ? !_scheduleType.equals(that._scheduleType) : that._scheduleType != null) return false;
    if (_scheduleValue != null ? !_scheduleValue.equals(that._scheduleValue) : that._scheduleValue != null) return false;

    return true;
  }
}
