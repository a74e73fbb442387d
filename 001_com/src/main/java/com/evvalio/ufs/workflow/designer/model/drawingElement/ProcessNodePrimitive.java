/*
 * Workflow drawing element for a node that runs another process as a sub-process. It creates a
 * ProcessNode for the model's current process version and keeps its settings there: the
 * sub-process name and the input and output parameter maps are read and written straight through
 * on that node. The rest of the class plugs the node into the designer by returning its icon,
 * fixed size, type code, popup menu, configuration dialog, configuration memento and configure
 * action, and by building an HTML tooltip.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.designer.client.entities.entityTypes.WFProcessEntityType;
import com.evvalio.ufs.designer.client.workflow.action.AbstractConfigureNodeAction;
import com.evvalio.ufs.designer.client.workflow.action.ConfigureProcessNodeAction;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.client.workflow.framework.input.AbstractNodeConfigDialog;
import com.evvalio.ufs.designer.client.workflow.framework.input.ProcessNodeConfigDialog;
import com.evvalio.ufs.designer.client.workflow.framework.input.ProcessNodePopupMenu;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.process.Node;
import com.evvalio.ufs.workflow.server.process.ProcessNode;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class ProcessNodePrimitive extends WFNodePrimitive {

    /**
     * Node icon to display in drawing.
     */
    private static final String NODE_ICON = "images/processNode.gif";

    /**
     * Default size of sub-process node.
     */
    private static final Dimension NODE_SIZE = new Dimension(40, 40);


    /**
     * All three constructors only pass their arguments to WFNodePrimitive.
     */
    public ProcessNodePrimitive(PageModel model) {
        super(model);
    }

    public ProcessNodePrimitive(PageModel model, int id) {
        super(model, id);
    }

    /**
     * Rebuilds a node from a repository result row; load failures surface as PersistenceException.
     */
    public ProcessNodePrimitive(Connection con, PageModel model, ResultSet results) throws PersistenceException {
        super(con, model, results);
    }

    /**
     * Builds the server-side node bound to the version of the process being edited; the accessors
     * below cast the held node to ProcessNode and rely on it being that type.
     */
    protected Node createAssociatedNode() {
        return new ProcessNode(getProcessModel().getProcessVersion());
    }

    public String getImageFileName() {
        return NODE_ICON;
    }

    protected Dimension getFixedSize() {
        return NODE_SIZE;
    }

    public int getTypeCode() {
        return WFElementTypes.PROCESS_NODE.getValue();
    }

    /**
     * Stores the sub-process by name on the ProcessNode; when getSubProcess returns null,
     * showSubProcessFrame does nothing.
     */
    public void setSubProcess(String processName) {
        ((ProcessNode)_node).setSubProcessName(processName);
    }
    
    public String getSubProcess() {
        return ((ProcessNode)_node).getSubProcessName();
    }
    
    /**
     * Hands back whatever map the ProcessNode's getter returns; nothing is copied here.
     */
    public Map getInParamsMap() {
    	return ((ProcessNode)_node).getInParamsMap();
    }
    
    public Map getOutParamsMap() {
    	return ((ProcessNode)_node).getOutParamsMap();
    }
    
    /**
     * Takes a HashMap, so a caller holding another Map type must convert it before configuring the
     * node.
     */
    public void setInParamsMap(HashMap paramsMap) {
    	((ProcessNode)_node).setInParamsMap(paramsMap);
    }
    
    public void setOutParamsMap(HashMap paramsMap) {
    	((ProcessNode)_node).setOutParamsMap(paramsMap);
    }
    
    /**
     * Snapshots the current settings into a ProcessNodeConfig, the memento type that
     * createNewConfigAction receives.
     */
    public ActionMemento getConfigMemento() {
        return new ProcessNodeConfig(this);
    }

    public SelectionPopupMenu getPopupMenu(DrawingCanvas canvas) {
        return new ProcessNodePopupMenu(this, canvas);
    }

    /**
     * Shows a frame displaying information about the sub-process. If information
     *  about the sub-process cannot be retrieved, an error dialog is displayed.
     */
    public void showSubProcessFrame() {
        // The value is the sub-process name, used as the key for building the process entity.
        String subProcessID = getSubProcess();
        if (subProcessID != null) {
            try {
                // Looks up the workflow process entity type by its registry key and asks it to
                // open a frame for an entity made from that name.
                DesignerState.inst().entityTypes().lookup("ET_WF_PROCESS").displayFrame(
                                                               WFProcessEntityType.makeEntity(subProcessID));
            }
            catch (ServerRequestException e) {
                // Server lookup failures are shown in an error dialog with no parent component
                // instead of propagating, so the caller never sees the exception.
                DesignerHelper.displayErrorMessage(null, e.getMessage());
            }
        }
    }

    protected AbstractNodeConfigDialog doConfigDialog(WFCanvas canvas) {
        return new ProcessNodeConfigDialog(canvas, this, false);
    }

    public AbstractConfigureNodeAction createNewConfigAction(ActionMemento config) {
        return new ConfigureProcessNodeAction(config);
    }

    /**
     * Supplies a tooltip for the sub-process node.
     */
    public String getToolTipText() {
        // Builds three lines joined by HTML line breaks; a null name, description or sub-process
        // shows as the escaped text &lt;none&gt;, which displays as "none" in angle brackets
        // instead of being read as a tag. HTMLText then produces the final string.
        StringBuffer toolTip = new StringBuffer();
        toolTip.append("Process node name: " + (getName() == null ? "&lt;none&gt;" : getName()) + "<br>");
        toolTip.append("Description: " + (getDescription() == null ? "&lt;none&gt;" : getDescription()) + "<br>");
        toolTip.append("Sub-process: " + (getSubProcess() == null ? "&lt;none&gt;" : getSubProcess()));
        return new HTMLText(toolTip.toString()).toHTML();
    }
    
    public String getUndoPrimitiveName() {
        return "Sub-process Node";
    }

}
