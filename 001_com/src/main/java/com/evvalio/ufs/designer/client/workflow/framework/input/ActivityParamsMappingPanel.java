/*
 * Shows the in and out parameter mappings for the activity behind a workflow task node. The
 * constructor takes the task from the node, then builds the panel and loads its data. For each
 * direction, the parameter names and class names come from the server, and the values the task
 * already holds are merged into them. Attribute cells offer only process attributes, with table
 * columns left out.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.ClientCommand;
import com.evvalio.ufs.designer.server.WFActivityCommand;
import com.evvalio.ufs.workflow.designer.model.drawingElement.TaskNodePrimitive;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;
import com.evvalio.ufs.workflow.server.process.Task;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

public class ActivityParamsMappingPanel
    extends InOutParamsMappingPanel
{
    private Task _task;

    public ActivityParamsMappingPanel(TaskNodePrimitive taskNode)
    {
        super(taskNode.getProcessModel().getProcessVersion());
        // The node's getNode result must be a Task or be null; any other type throws
        // ClassCastException here.
        _task = (Task) taskNode.getNode();
        buildPanel(_processVersion);
        initData();
    }

    public void initData()
    {
        // When there is no task, no mapping data is loaded. This also covers any call that arrives
        // before the constructor has assigned _task.
        if (_task != null)
        {
            super.initData();
        }
    }

    protected Map<String, ValueAndTypePair> getInitialOutParamsMap()
    {
        Map currentOutParamsMap = _task.getOutParamsMap();
        Map<String, ValueAndTypePair> newOutParamsMap = new HashMap<String, ValueAndTypePair>();

        String activityId = _task.getActivityId();

        try
        {
            Map<String, String> outParamsNames = getOutParamsFromServer(activityId);

            // Only names the server returns are kept. A value stored on the task under a name the
            // server no longer lists is dropped, and a null or empty reply gives an empty map.
            if (outParamsNames != null && outParamsNames.size() > 0)
            {
                for (Iterator iterator = outParamsNames.keySet().iterator(); iterator.hasNext();)
                {
                    String name = (String) iterator.next();
                    String value = (String) currentOutParamsMap.get(name);
                    String className = outParamsNames.get(name);

                    // For example, if the server lists "amount" with its class name and the task
                    // has no value for it, the entry becomes an empty value paired with that class
                    // name.
                    if (value == null)
                        value = "";

                    newOutParamsMap.put(name, new ValueAndTypePair(value, className));
                }

            }
        }
        catch (Exception e)
        {
            // Ignored here; a missing activity is reported when the in parameters are loaded.
        }

        return newOutParamsMap;
    }

    protected Map<String, ValueAndTypePair> getInitialInParamsMap()
    {
        Map currentInParamsMap = _task.getInParamsMap();
        Map<String, ValueAndTypePair> newInParamsMap = new HashMap<String, ValueAndTypePair>();
        String activityId = _task.getActivityId();

        try
        {
            Map<String, String> inParamsNames = getInParamsFromServer(activityId);

            if (inParamsNames != null && inParamsNames.size() > 0)
            {
                for (Iterator iterator = inParamsNames.keySet().iterator(); iterator.hasNext();)
                {
                    String name = (String) iterator.next();
                    String value = (String) currentInParamsMap.get(name);
                    String className = inParamsNames.get(name);

                    if (value == null)
                        value = "";

                    newInParamsMap.put(name, new ValueAndTypePair(value, className));
                }

            }

        }
        catch (Exception e)
        {
            // The user is told the activity could not be found. The map returned holds whatever
            // entries were added before the failure, and it is empty if the server call itself
            // failed.
            e.printStackTrace();
            DesignerHelper.displayErrorMessage(null, "Activity " + activityId + " not found in repository... Was it saved?");
        }

        return newInParamsMap;
    }

    protected TableCellEditor getAttributeCellEditor(JComboBox attributes, JComboBox tables, int sourceColumnIndex,
                                                     boolean isInput)
    {
        // The tables combo, the column index and the direction flag are not used here, so every
        // mapping cell edits through the attributes combo alone.
        return new DefaultCellEditor(attributes);
    }

    protected List getProcessAttributeNames(ProcessVersion processVersion)
    {
        return processVersion.getProcessAttributeNamesExcludingTableColumns();
    }

    protected ClientCommand getClientCommand()
    {
        // A new command is created on every call, carrying the current session id and a fixed
        // activity-type string.
        return new WFActivityCommand(ServerCommander.Instance().getSessionId(), "WF_INTERACTIVE_ACTIVITY");
    }

}
