/*
 * Represents a pause node on the workflow canvas. Its settings are not stored here: every getter
 * and setter casts _node to Pause and passes through, so the associated node must be a Pause, as
 * createAssociatedNode makes it. Configuration uses PauseNodeConfigDialog, a PauseNodeConfig
 * memento from getConfigMemento, and ConfigurePauseNodeAction.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.workflow.action.AbstractConfigureNodeAction;
import com.evvalio.ufs.designer.client.workflow.action.ConfigurePauseNodeAction;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.client.workflow.framework.input.AbstractNodeConfigDialog;
import com.evvalio.ufs.designer.client.workflow.framework.input.PauseNodeConfigDialog;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.process.Node;
import com.evvalio.ufs.workflow.server.process.Pause;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.ResultSet;

public class PauseNodePrimitive extends WFNodePrimitive {
  private static final String   NODE_ICON   = "images/pauseNode.png";
  private static final Dimension NODE_SIZE = new Dimension(29, 30);

  public PauseNodePrimitive(PageModel model) {
    super(model);
  }

  public PauseNodePrimitive(PageModel model, int id) {
    super(model, id);
  }

  public PauseNodePrimitive(Connection con, PageModel model, ResultSet rs) throws PersistenceException {
    super(con, model,rs);
  }

  protected Node createAssociatedNode() {
    // A new Pause is bound to the model's process version and given its initial script text before
    // it is returned.
    Pause pause = new Pause(getProcessModel().getProcessVersion());
    pause.setInitialScriptText();
    return pause;
  }

  /**
   * {@inheritDoc}
   */
  public String getImageFileName() {
    return NODE_ICON;
  }

  /**
   * {@inheritDoc}
   */
  protected Dimension getFixedSize() {
    return NODE_SIZE;
  }

  public ActionMemento getConfigMemento() {
    // Snapshots the current settings so a later change can be undone.
    return new PauseNodeConfig(this);
  }

  public int getTypeCode() {
    return WFElementTypes.PAUSE_NODE.getValue();
  }

  protected AbstractNodeConfigDialog doConfigDialog(WFCanvas canvas) {
    return new PauseNodeConfigDialog(canvas, this);
  }

  public AbstractConfigureNodeAction createNewConfigAction(ActionMemento config) {
    return new ConfigurePauseNodeAction(config);
  }

  public String getScriptText() {
    return ((Pause)_node).getScriptText();
  }

  /**
   * The parameter is named scriptId but is passed on as the script text.
   */
  public void setScriptText(String scriptId) {
    ((Pause)_node).setScriptText(scriptId);
  }

  public String getEventId() {
    return ((Pause) _node).getEventId();
  }

  public void setEventId(String eventId) {
    ((Pause) _node).setEventId(eventId);
  }

  public String getScheduleType() {
    return ((Pause) _node).getScheduleType();
  }

  public void setScheduleType(String scheduleType) {
    ((Pause) _node).setScheduleType(scheduleType);
  }

  public String getScheduleValue() {
    return ((Pause)_node).getScheduleValue();
  }

  public void setScheduleValue(String scheduleValue) {
    ((Pause)_node).setScheduleValue(scheduleValue);
  }


  public String getToolTipText() {

    StringBuffer toolTip = new StringBuffer();

    // The angle brackets in the placeholder are written as entities because the result is HTML;
    // lines are separated with <br>.
    toolTip.append("Pause node name: " + (getName() == null ? "&lt;none&gt;" : getName()) + "<br>");

    toolTip.append("Description: " + (getDescription() == null ? "&lt;none&gt;" : getDescription()) + "<br>");


    String eventId =  getEventId();
    // An empty event id also shows the placeholder, whereas name and description show it only for
    // null.
    toolTip.append("Event id: " + (eventId == null || eventId.length() == 0 ? "&lt;none&gt;" : eventId));

    // The assembled lines are passed to HTMLText and returned in its HTML form.
    return new HTMLText(toolTip.toString()).toHTML();
  }

  public String getUndoPrimitiveName() {
    return "Pause Node";
  }

}
