/*
 * Edits the name, description and decision script of a decision node in a workflow drawing.
 * createMainPanel lays out a grid of fields filled from the node. getConfig packages their current
 * values into a DecisionNodeConfig, returned as an ActionMemento. The script is edited in a tabbed
 * panel with a wizard tab and an advanced text tab. The advanced tab is selected and the wizard
 * tab disabled, so the script comes from a ScriptPanel bound to the node's model node.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.ScriptPanel;
import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.validation.ScriptTextOwner;
import com.evvalio.ufs.workflow.designer.model.drawingElement.DecisionNodeConfig;
import com.evvalio.ufs.workflow.designer.model.drawingElement.DecisionNodePrimitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DecisionNodeConfigDialog extends AbstractNodeConfigDialog {

	private JTextField _nodeName;
	private JTextArea _description;
	private DecisionScriptPanel _decisionScriptPanel;

	protected static final String SCRIPT = "Script:";

	public DecisionNodeConfigDialog(WFCanvas canvas, WFNodePrimitive node) {
		super(canvas, node);
		// The title comes from the overridable getTitleText, so a subclass can supply its own text
		// before init builds the panel.
		setTitle(getTitleText());
		// init builds the content through createMainPanel, which reads _node and fills the fields
		// from it.
		init();
	}
	
	protected String getTitleText() {
		return "Decision Node Configuration";
	}

	/**
	 * Create the contents for this dialog as a Panel
	 */
	protected JComponent createMainPanel() {
		GridBagPanel mainPanel = new GridBagPanel();
		_nodeName = new JTextField();
		_nodeName.setText(_node.getName());
		_description = new JTextArea(3, 50);
		_description.setText(_node.getDescription());
		DecisionNodePrimitive decision = (DecisionNodePrimitive) _node;
		_decisionScriptPanel = new DecisionScriptPanel();
		
        int ypos = 0;

        mainPanel.add(new JLabel("Name"), 0, ypos, 0.0, 0.0,
                new Insets(12, 12, 12, 12));
        // ypos is incremented only on the last cell of a row, so each label and its field share
        // one row and the next row starts below them.
        mainPanel.add(_nodeName, 1, ypos++, 1.0, 0.0,
                new Insets(12, 0, 12, 12));
        mainPanel.add(new JLabel("Description"), 0, ypos, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 12, 12, 12), 0, 0);
        JScrollPane descScroll = new JScrollPane(_description);
        _description.setLineWrap(true);
        _description.setWrapStyleWord(true);
        descScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        mainPanel.add(descScroll, 1, ypos++, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 12, 12), 0, 0);
        // The script label and script panel each span both columns (gridwidth 2), and the script
        // panel is the only cell with vertical weight 1.0, so it takes any extra height when the
        // dialog is resized.
        mainPanel.add(new JLabel(SCRIPT), 0, ypos++, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 12, 3, 12), 0, 0);
        mainPanel.add(_decisionScriptPanel, 0, ypos++, 2, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 12, 12, 12), 0, 0);
		return mainPanel;
	}
	
	public ActionMemento getConfig() {
		// The script part can be null, because getScriptText returns null whenever the wizard tab
		// is the selected one.
		return new DecisionNodeConfig(_nodeName.getText(), _description.getText(), _decisionScriptPanel.getScriptText());
	}
	
	class DecisionScriptPanel extends JTabbedPane {
		private JComponent _wizardPanel;
		private ScriptPanel _textPanel;

        private static final int WIZARD_TAB_INDEX = 0;
        private static final int ADVANCED_TAB_INDEX = 1;

		public DecisionScriptPanel() {
            super();
			_wizardPanel = createWizardPanel();
			_textPanel = createTextPanel();
			add("Wizard", _wizardPanel);
			add("Advanced", _textPanel);
			// Selecting the advanced tab and disabling the wizard tab means getScriptText reads
			// from the text panel.
			setSelectedIndex(ADVANCED_TAB_INDEX);
            setEnabledAt(WIZARD_TAB_INDEX, false);	//TODO implement wizard panel and remove this line
			setPreferredSize(new Dimension(500, 400));
		}
		
		private ScriptPanel createTextPanel() {
			// The node's model node must implement ScriptTextOwner, otherwise this cast throws a
			// ClassCastException.
			return new ScriptPanel((ScriptTextOwner) _node.getNode(), true);
		}

		private JComponent createWizardPanel() {
			return new JPanel();
		}
		
		public String getScriptText() {
			// The selected tab decides where the script comes from: index 0 gives null, any other
			// index gives the text panel's script.
			if (getSelectedIndex() == WIZARD_TAB_INDEX) { // using wizard panel
				return null;//TODO get script text from the wizard
			} else {
				return _textPanel.getScriptText();
			}
		}
		
	}
	
}
