/*
 * Dialog for editing a split node's name and description, which getConfig packages as a
 * SplitNodeConfig memento. The constructor runs the superclass setup, sets the title and calls
 * init. createMainPanel builds the two input fields from the node's current values. getConfig
 * reads those fields, so it depends on createMainPanel having built them first.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.workflow.designer.model.drawingElement.SplitNodeConfig;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * Dialog box to allow a user to configure a split node.
 * <p>
 * A series of standard properties are set, such as node name and description.
 *
 */
public class SplitNodeConfigDialog extends AbstractNodeConfigDialog
{
	/** Private member variables **/
	private JTextField _nodeName;
	private JTextArea _description;

	public SplitNodeConfigDialog(WFCanvas canvas, WFNodePrimitive node)
	{
		super(canvas, node);

		setTitle(getTitleText());
		init();
	}

	protected String getTitleText()
	{
		return "Split Node Configuration";
	}

	@Override
	protected JComponent createMainPanel()
	{
		GridBagPanel mainPanel = new GridBagPanel();

		_nodeName = new JTextField();
		_nodeName.setText(_node.getName());

		_description = new JTextArea(3,50);
		_description.setText(_node.getDescription());

		// Row counter: each label is placed at the current row, and the field beside it increments
		// ypos, so each label and its field share a row.
		int ypos = 0;
		mainPanel.add(new JLabel("Name"), 0, ypos, 0.0, 0.0, new Insets(12,12,12,12));
		mainPanel.add(_nodeName, 1, ypos++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12,0,12,12), 0, 0);
		mainPanel.add(new JLabel("Description"), 0, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,12,12,12), 0, 0);

		JScrollPane descScroll = new JScrollPane(_description);
		// Word wrapping combined with the disabled horizontal scrollbar makes long descriptions
		// grow downwards instead of sideways.
		_description.setLineWrap(true);
		_description.setWrapStyleWord(true);
		descScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// A vertical weight of 1.0 gives the description area all of the dialog's spare height.
		mainPanel.add(descScroll, 1, ypos++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,12,12), 0, 0);

		return mainPanel;
	}

	public ActionMemento getConfig()
	{
		// Takes the text as it stands when this is called, so unsaved edits in the fields are what
		// the memento carries.
		return new SplitNodeConfig(_nodeName.getText(),_description.getText());
	}
}
