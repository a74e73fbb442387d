package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.ClientCommand;
import com.evvalio.ufs.designer.server.WFProcessCommand;
import com.evvalio.ufs.workflow.server.process.ProcessNodeI;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

public class ProcessParamsMappingPanel extends InOutParamsMappingPanel {

    private ProcessNodeI _processNode;

    /**
     * This constructor leaves _processNode null and loads no data, so initData() does nothing
     * until initData(node) is called.
     */
    public ProcessParamsMappingPanel(ProcessVersion v) {
        super(v, true);
        buildPanel(v);
    }

    public ProcessParamsMappingPanel(ProcessNodeI node, ProcessVersion v) {
        super(v, true);
        _processNode = node;
        buildPanel(v);
        initData();
    }

    /**
     * Does nothing while no node is set, because the map builders below use _processNode without a
     * check.
     */
    public void initData() {
        if (_processNode != null)
            super.initData();
    }

    // If panel already built and you want to change node,
    // then use this method to initialize data on panel for the
    // new node
    public void initData(ProcessNodeI node) {
        // Unlike initData(), this method does not check the node for null.
        _processNode = node;
        super.initData();
    }

    protected Map<String, ValueAndTypePair> getInitialOutParamsMap() {

        // Extract out params map from the process node
        Map currentOutParamsMap = _processNode.getOutParamsMap();
        Map<String, ValueAndTypePair> newOutParamsMap = new HashMap<String, ValueAndTypePair>();

        // Connect to server and get out parameters for the sub-process
        String subProcName = _processNode.getSubProcessName();
        // Only names returned by the server are kept, so stored mappings for any other names are
        // dropped. Any failure here is reported with the sub-process name, and whatever was
        // collected so far is returned.
        try {
            Map<String, String> outParamsNames = getOutParamsFromServer(subProcName);

            // A null or empty answer from the server gives an empty map, never null.
            if (outParamsNames != null && outParamsNames.size() > 0) {
                Iterator iterator = outParamsNames.keySet().iterator();

                while (iterator.hasNext()) {
                    // Get the name of the attribute and try to extract
                    // it from the out params map.  If it exists, then
                    // save the value, otherwise set it to empty string.
                    String name = (String)iterator.next();
                    String value = (String)currentOutParamsMap.get(name);
                    String className = outParamsNames.get(name);

                    // A name with no stored mapping gets an empty value. For example, server names
                    // a and b with stored {a=x} give a=x and b="".
                    if (value == null)
                        value = "";

                    newOutParamsMap.put(name, new ValueAndTypePair(value, className));
                }
            }
        } catch (Exception e) {
            DesignerHelper.displayErrorMessage(null, "Sub-process " + subProcName + " not found in repository..." +
                                                     " Was it saved?");
        }

        return newOutParamsMap;
    }


    protected Map<String, ValueAndTypePair> getInitialInParamsMap() {

        // Extract in params map from the process node
        Map currentInParamsMap = _processNode.getInParamsMap();
        Map<String, ValueAndTypePair> newInParamsMap = new HashMap<String, ValueAndTypePair>();

        // Connect to server and get in parameters for the sub-process
        String subProcName = _processNode.getSubProcessName();
        // As with the out parameters, a failure here is reported with the sub-process name, and the
        // partly filled map is still returned.
        try {
            Map<String, String> inParamsNames = getInParamsFromServer(subProcName);

            if (inParamsNames != null && inParamsNames.size() > 0) {
                Iterator iterator = inParamsNames.keySet().iterator();

                while (iterator.hasNext()) {
                    // Get the name of the attribute and try to extract
                    // it from the in params map.  If it exists, then
                    // save the value, otherwise set it to empty string.
                    String name = (String)iterator.next();
                    String value = (String)currentInParamsMap.get(name);
                    String className = inParamsNames.get(name);

                    if (value == null)
                        value = "";

                    newInParamsMap.put(name, new ValueAndTypePair(value, className));
                }
            }
        } catch (Exception e) {
            DesignerHelper.displayErrorMessage(null, "Sub-process " + subProcName + " not found in repository..." +
                                                     " Was it saved?");
        }

        return newInParamsMap;
    }

    protected TableCellEditor getAttributeCellEditor(JComboBox attributes, JComboBox tables,
                                                     int sourceColumnIndex, boolean isInput) {

        return new AttributeOrTableAttributeCellEditor(this, attributes, tables, sourceColumnIndex, isInput);
    }

    protected ClientCommand getClientCommand() {
        return new WFProcessCommand(ServerCommander.Instance().getSessionId());
    }
}
