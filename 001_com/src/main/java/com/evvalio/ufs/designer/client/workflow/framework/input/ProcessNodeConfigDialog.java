/*
 * Builds the edit dialog for a process node: name, description, a sub-process chosen from the
 * workflow process names, that sub-process's latest version, and, outside create mode, the in and
 * out parameter mappings. The dialog listens to the choice panel's combo box; each change
 * refreshes the version label and points the mapping panel at the new sub-process. Index 0 of the
 * chooser stands for no choice, which validateConfig rejects and getChosenSubProcessName turns
 * into null. getConfig packs everything into a ProcessNodeConfig, using empty maps when no mapping
 * panel exists.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.component.ChoiceOrNewPanel;
import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.entities.CreateNewAction;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.server.WFProcessCommand;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.designer.model.drawingElement.ProcessNodeConfig;
import com.evvalio.ufs.workflow.designer.model.drawingElement.ProcessNodePrimitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;
import com.evvalio.ufs.workflow.server.process.ProcessNode;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Level;

public class ProcessNodeConfigDialog extends AbstractNodeConfigDialog implements ActionListener {
    private JTextField _nodeName;
    private JTextArea _description;
    private ChoiceOrNewPanel _subProcessChoicePanel;
    /**
     * Assigned before init(); when true, no mapping panel is built and _paramsMappingPanel stays
     * null.
     */
    private boolean _createMode;
    /**
     * Null in create mode, and every use below checks for null first.
     */
    private ProcessParamsMappingPanel _paramsMappingPanel;
    private JLabel _subProcessVersion;
    
    public ProcessNodeConfigDialog(WFCanvas canvas, WFNodePrimitive node, boolean createMode) {
        super(canvas, node);
        _createMode = createMode;
        setTitle(getTitleText());
        init();
    }

    protected String getTitleText() {
        return "Process Node Configuration";
    }


    protected JComponent createMainPanel() {
        GridBagPanel mainPanel = new GridBagPanel();

        ArrayList<String> exclusions = new ArrayList<String>();
        // The current process's own name is passed as an exclusion to the choice panel.
        exclusions.add(((WFProcessModel)_canvas.getCurrentModel()).getProcessVersion().getName());

        String[] wfProcessNameArray = DesignerState.inst().entityTypes().getWFProcessEntityType().getWFProcessNames();
        _subProcessChoicePanel =  new ChoiceOrNewPanel(this, _canvas.getFunction(),
                                                        CollectionUtil.makeArraylistFromArray(wfProcessNameArray),
                                                        exclusions,
                                                        ((ProcessNodePrimitive)_node).getSubProcess(),
                                                        "Create new workflow process", "ET_WF_PROCESS"){
            // Runs a CreateNewAction for a new workflow process with a null event; if an entity
            // was created, its identity is added to the choices and selected.
            protected void doNewElement() {
                CreateNewAction action = new CreateNewAction("ET_WF_PROCESS", CreateNewAction.SHOW_NAME, null, false, false);
                action.actionPerformed(null);
                if (action.wasCreated()){
                    addAndSelect(action.getCreatedEntity().getEntity().getIdentity());
                }
            }
        };

        // The dialog is the listener, so combo box changes arrive in actionPerformed below.
        _subProcessChoicePanel.addChoiceListener(this);

        _nodeName = new JTextField();
        _nodeName.setText(_node.getName());
        _description = new JTextArea(3, 50);
        _description.setText(_node.getDescription());
        
        _subProcessVersion = new JLabel();
        // Fills the version label once for the initial choice; later updates come from
        // actionPerformed.
        showSubProcessVersion(_subProcessChoicePanel.getChooser()); // initialise sub-process's version
                
        int ypos = 0;
        mainPanel.add(new JLabel("Name:"), 0, ypos, 1, 1, 0.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0);
        mainPanel.add(_nodeName, 1, ypos++, 1, 1, 1.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 12, 12), 0, 0);
        
        mainPanel.add(new JLabel("Description"), 0,
                ypos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 12, 12, 12), 0, 0);
        JScrollPane descScroll = new JScrollPane(_description);
        _description.setLineWrap(true);
        _description.setWrapStyleWord(true);
        descScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        mainPanel.add(descScroll, 1, ypos++, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 12, 12), 0, 0);
        
        mainPanel.add(new JLabel("Sub-process:"), 0, ypos, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 12, 12), 0, 0);
        mainPanel.add(_subProcessChoicePanel, 1, ypos++, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 12, 12), 0, 0);

        mainPanel.add(new JLabel("Sub-process version:"), 0, ypos, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 12, 12), 0, 0);
        mainPanel.add(_subProcessVersion, 1, ypos++, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 12, 12), 0, 0);
        
        // Parameter mappings are only edited for an existing node, using its ProcessNode and
        // process version.
        if (!_createMode){
            _paramsMappingPanel = new ProcessParamsMappingPanel(
                                        (ProcessNode)_node.getNode(),
                                        _node.getNode().getProcessVersion());
            mainPanel.add(_paramsMappingPanel, 0,
                    ypos, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(0, 12, 6, 12), 0, 0);
        }
        
        return mainPanel;
    }

    public ActionMemento getConfig() {
        String subProcessName = getChosenSubProcessName();

        return new ProcessNodeConfig(_nodeName.getText(),
                                _description.getText(),
                                subProcessName,
                                _paramsMappingPanel == null ? new HashMap() : _paramsMappingPanel.getInParamsMap(),
                                _paramsMappingPanel == null ? new HashMap() : _paramsMappingPanel.getOutParamsMap());
    }

    private String getChosenSubProcessName() {
        String subProcessName = null;
        // Index 0 is the no-choice entry, so only a higher index yields a name.
        if (_subProcessChoicePanel.getSelectedIndex() > 0){
            subProcessName =  (String)_subProcessChoicePanel.getSelectedItem();
        }
        return subProcessName;
    }

    /**
     * Ends any table edit still in progress so its value is in the maps before the base OK
     * handling runs.
     */
    protected void doOK() {
        if (_paramsMappingPanel != null){
            _paramsMappingPanel.stopEditing();
        }
        super.doOK();
    }

    protected String validateConfig() {
        if (_subProcessChoicePanel.getSelectedIndex() == 0)
            return "Please select a sub-process";
        return null;
    }

    // ActionListener interface
    public void actionPerformed(ActionEvent e) {
        // Only combo box events are handled; events from any other source are ignored.
        if (e.getSource() instanceof JComboBox){
            JComboBox cb = (JComboBox)e.getSource();

            String subProcessName = getChosenSubProcessName();
            // Reloads the mapping panel's in and out parameters from the newly chosen sub-process;
            // skipped in create mode or when nothing is chosen.
            if (subProcessName != null && _paramsMappingPanel != null){
                // set the sub-process' in & out parameters
                _paramsMappingPanel.setInOutOwner(subProcessName);
            }

            // set sub-process' version
            showSubProcessVersion(cb);
        }
    }

    /**
     * Repeats the mapping refresh done for a combo change, but leaves the version label as it is.
     */
    public void notifyUnsuspend(){
        String subProcessName = getChosenSubProcessName();
        if (subProcessName != null && _paramsMappingPanel != null){
            _paramsMappingPanel.setInOutOwner(subProcessName);
        }
    }
    
    /**
     * Blank for the no-choice entry; otherwise it looks up the latest version by name, and on any
     * exception it logs the error and shows a message, leaving the label's old text.
     */
    private void showSubProcessVersion(JComboBox cb){
        if (cb.getSelectedIndex() == 0)
            _subProcessVersion.setText("");
        else {
            Integer version;
            try {
                version = WFProcessCommand.GetLatestProcessVersion((String)cb.getSelectedItem());
                _subProcessVersion.setText(version + "");
            } catch (Exception e1) {
                ELogger.log(Level.ERROR, e1.getMessage(), false);
                DesignerHelper.displayErrorMessage(null, e1.getMessage());
            }
        }
    }

}
