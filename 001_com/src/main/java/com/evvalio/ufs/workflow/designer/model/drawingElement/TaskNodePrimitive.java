/*
 * Represents a task node on a workflow diagram, backed by a Task process node that getNode()
 * returns and that every accessor here casts to. Property getters and setters write straight
 * through to that Task, so this primitive holds no copy of its own. The rest supplies the node's
 * icon, fixed size, popup menu, config dialog, memento and configure action to the drawing
 * framework. The tooltip is built as HTML from the task's properties, with priorities turned into
 * display text through a static list whose name is fetched from the server.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.designer.client.ComponentFunctionFrame;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.designer.client.workflow.action.AbstractConfigureNodeAction;
import com.evvalio.ufs.designer.client.workflow.action.ConfigureTaskNodeAction;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.client.workflow.framework.input.AbstractNodeConfigDialog;
import com.evvalio.ufs.designer.client.workflow.framework.input.TaskNodeConfigDialog;
import com.evvalio.ufs.designer.client.workflow.framework.input.TaskNodePopupMenu;
import com.evvalio.ufs.designer.server.WorkflowOptionsCommand;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.kernel.WorkflowOptions;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.AssignmentMode;
import com.evvalio.ufs.workflow.server.process.AssignableDefinable;
import com.evvalio.ufs.workflow.server.process.Node;
import com.evvalio.ufs.workflow.server.process.Task;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class TaskNodePrimitive
        extends WFNodePrimitive {

    /**
     * Used when the task is interactive; getImageFileName picks between this and SYSTEM_NODE_ICON
     * on each call, so changing the flag changes the drawn icon.
     */
    private static final String INTERACTIVE_NODE_ICON = "images/interactiveTaskNode.gif";
    private static final String SYSTEM_NODE_ICON = "images/systemTaskNode.gif";
    /**
     * Returned by getFixedSize, so every task node is drawn at 40 by 40 whatever the drawing tries
     * to set.
     */
    private static final Dimension NODE_SIZE = new Dimension(40, 40);

    /**
     * The cast assumes super(model) has already attached a Task node, since the interactive flag
     * is stored only on that node.
     */
    public TaskNodePrimitive(PageModel model, boolean interactive) {
        super(model);
        ((Task) getNode()).setInteractive(interactive);
    }

    /**
     * Used by WFElementFactory on import; the constructor taking a ResultSet below is used by the
     * same factory when loading from the database.
     */
    public TaskNodePrimitive(PageModel model, int id) {
        super(model, id);
    }

    public TaskNodePrimitive(Connection con, PageModel model, ResultSet rs)
            throws PersistenceException {
        super(con, model, rs);
    }

    /**
     * The Task made here has to exist for every (Task) cast in this class to succeed.
     */
    protected Node createAssociatedNode() {
        return new Task(getProcessModel().getProcessVersion());
    }

    public String getImageFileName() {
        if (isInteractive())
            return INTERACTIVE_NODE_ICON;
        else
            return SYSTEM_NODE_ICON;    // non interactive tasks
    }

    protected Dimension getFixedSize() {
        return NODE_SIZE;
    }

    public ActionMemento getConfigMemento() {
        return new TaskNodeConfig(this);
    }

    public SelectionPopupMenu getPopupMenu(DrawingCanvas canvas) {
        return new TaskNodePopupMenu(this, canvas);
    }

    protected AbstractNodeConfigDialog doConfigDialog(WFCanvas canvas) {
        return new TaskNodeConfigDialog(canvas, this);
    }

    public AbstractConfigureNodeAction createNewConfigAction(ActionMemento config) {
        return new ConfigureTaskNodeAction(config);
    }

    public int getTypeCode() {
        // Evaluates to 3, which WFElementFactory maps back to TaskNodePrimitive on import and on
        // load.
        return WFElementTypes.TASK_NODE.getValue();
    }

    // --- delegates that set properties to underlying node --- //
    public void setActivityId(String id) {
        Task task = (Task) getNode();
        task.setActivityId(id);
    }

    public void setInteractive(boolean isInteractive) {
        Task task = (Task) getNode();
        task.setInteractive(isInteractive);
    }

    public void setPriority(int priority) {
        Task task = (Task) getNode();
        task.setPriority(priority);
    }

    public void setCancellable(boolean cancellable) {
        Task task = (Task) getNode();
        task.setCancellable(cancellable);
    }

    // --- delegates that get properties from underlying node --- //
    public String getActivityId() {
        Task task = (Task) getNode();
        return task.getActivityId();
    }

    public boolean isInteractive() {
        Task task = (Task) getNode();
        return task.isInteractive();
    }

    public int getPriority() {
        Task task = (Task) getNode();
        return task.getPriority();
    }

    /**
     * Resolves a priority to text by fetching the mapping list name from the server, then scanning
     * that static list for an entry in the model's operating language whose returned value equals
     * the priority. For example, priority 2 with a matching-language entry returning "2" and
     * displaying "High" gives "High"; any miss gives "2".
     */
    private String getPriorityString(int priority) throws ServerRequestException {
        // get the priority string for a given priority integer
        String staticListId = getPriorityMappingListFromServer();
        // With no list name from the server, the scan is skipped and the plain number is returned.
        if (staticListId != null) {
            String userLanguageId = getProcessModel().getOperatingLanguage();
            StaticList staticList = ComponentFunctionFrame.getStaticList(staticListId);
            Vector values = staticList.getAllDisplayValues();
            Iterator iter = values.iterator();
            while (iter.hasNext()) {
                SelectValue selectValue = (SelectValue) iter.next();
                // Entries in other languages are ignored, and if the operating language is null
                // every entry is skipped.
                if (userLanguageId != null && userLanguageId.equals(selectValue.getLanguage())) {
                    String displayValue = selectValue.getDisplayValue();
                    String returnedValue = selectValue.getReturnedValue();
                    // The comparison is textual, so the list's returned values must be the bare
                    // decimal digits of the priority.
                    if (returnedValue.equals(priority + "")) {
                        return displayValue;
                    }
                }
            }
        }
        // no matching display value found - just use the integer
        return priority + "";
    }

    private String getPriorityMappingListFromServer() throws ServerRequestException {
        // A new command is opened and sent on every call, so each tooltip that shows a priority
        // costs a server round trip.
        WorkflowOptionsCommand clientCommand = new WorkflowOptionsCommand(ServerCommander.Instance().getSessionId());
        clientCommand.doOpen();
        Object result = ServerCommander.Instance().callServer(clientCommand);
        // Any result that is not WorkflowOptions, null included, is treated as having no mapping
        // list.
        WorkflowOptions options = result instanceof WorkflowOptions ? (WorkflowOptions) result : null;
        if (options != null) {
            return options.getPriorityMappingListName();
        }
        return null;
    }

    public boolean isCancellable() {
        Task task = (Task) getNode();
        return task.isCancellable();
    }

    public String getAssignmentExpression() {
        // The assignment accessors cast to AssignableDefinable rather than Task, so they need only
        // that the node implement that type.
        AssignableDefinable task = (AssignableDefinable) getNode();
        return task.getAssignmentExpression();
    }

    public void setAssignmentExpression(String expression) {
        AssignableDefinable task = (AssignableDefinable) getNode();
        task.setAssignmentExpression(expression);
    }

    public String getSecurityExpression() {
        Task task = (Task) getNode();
        return task.getSecurityExpression();
    }

    // Returns only the task-local security expression
    public String getLocalSecurityExpression() {
        Task task = (Task) getNode();
        return task.getLocalSecurityExpression();
    }

    public void setSecurityExpression(String expression) {
        Task task = (Task) getNode();
        task.setSecurityExpression(expression);
    }

    public int getAssignmentMode() {
        AssignableDefinable task = (AssignableDefinable) getNode();
        return task.getAssignmentMode();
    }

    public void setAssignmentMode(int mode) {
        AssignableDefinable task = (AssignableDefinable) getNode();
        task.setAssignmentMode(mode);
    }

    public Map<String, String> getInParamsMap() {
        Task task = (Task) getNode();
        return task.getInParamsMap();
    }

    public void setInParamsMap(Map<String, String> inParamsMap) {
        Task task = (Task) getNode();
        task.setInParamsMap(inParamsMap);
    }

    public Map<String, String> getOutParamsMap() {
        Task task = (Task) getNode();
        return task.getOutParamsMap();
    }

    public void setOutParamsMap(Map<String, String> inParamsMap) {
        Task task = (Task) getNode();
        task.setOutParamsMap(inParamsMap);
    }

    // ---- overridden method for tooltip info ---- //
    public String getToolTipText() {
        StringBuffer toolTip = new StringBuffer();
        toolTip.append("Task name: " + (getName() == null ? "&lt;none&gt;" : getName()) + "<br>");
        toolTip.append("Description: " + (getDescription() == null ? "&lt;none&gt;" : getDescription()) + "<br>");

        String activityId = getActivityId();
        // An empty activity id is shown as none, just like a null one.
        toolTip.append("Activity: " + ((activityId == null || activityId.length() == 0) ? "&lt;none&gt;" : activityId) + "<br>");

        // If the server call fails, only the stack trace is printed and the Priority line is left
        // out; the other lines still follow.
        try {
            int priority = getPriority();
            // When the model shows runtime states, the latest enactment's priority for a task of
            // this name replaces the designed priority.
            if (getProcessModel().showRuntimeStates()) {
                priority = getProcessModel().getLatestEnactmentPriorityForTask(getName());
            }

            toolTip.append("Priority: " + getPriorityString(priority) + "<br>");
        } catch (ServerRequestException e) {
            e.printStackTrace();
        }

        toolTip.append("Cancellable: " + isCancellable() + "<br>");

        int assignmentMode = getAssignmentMode();
        // A negative mode means no mode is set; any other value is looked up through
        // AssignmentMode.GetMode for its display name.
        toolTip.append("Assignment mode: " + ((assignmentMode < 0) ? "&lt;none&gt;" : AssignmentMode.GetMode(assignmentMode).getDisplayName()) + "<br>");
        String assignmentExpression = getAssignmentExpression();
        toolTip.append("Assignment expression: " + ((assignmentExpression == null) ? "&lt;none&gt;" : assignmentExpression) + "<br>");

        // Uses the task-local security expression, so the tooltip shows only what was set on this
        // task.
        String securityExpression = getLocalSecurityExpression();
        toolTip.append("Security expression: " + ((securityExpression == null) ? "&lt;none&gt;" : securityExpression));

        // In runtime view, a line for the current assignee is added; a null or empty resource name
        // reads as unassigned.
        if (getProcessModel().showRuntimeStates()) {
            String actor = getProcessModel().getLatestEnactmentResourceForTask(getName());
            if ((actor != null) && (actor.length() > 0)) {
                toolTip.append("<br>Currently assigned to: " + actor + "<br>");
            } else {
                toolTip.append("<br>Currently unassigned" + "<br>");
            }
        }

        // The lines are joined with <br> tags and then passed through HTMLText to produce the
        // final tooltip markup.
        HTMLText htmlObj = new HTMLText(toolTip.toString());
        return htmlObj.toHTML();
    }

    public String getUndoPrimitiveName() {
        return "Task Node";
    }
}
