/*
 * Dialog for editing a workflow link's name. Its main panel shows a text field filled with the
 * link's current name. On OK, a LinkConfig is built from the field and compared with the link's
 * current config memento. Only when the two differ is a ConfigureLinkAction applied to the link,
 * pushed onto the canvas undo manager and reported to the canvas as an edit.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.designer.client.workflow.action.ConfigureLinkAction;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.workflow.designer.model.drawingElement.LinkConfig;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class LinkConfigDialog extends AbstractOkCancelDialog
{
	private WFLinkPrimitive _link;
	private WFCanvas _canvas;
	private JTextField _linkName;
	protected static final String NAME = "Name";

	public LinkConfigDialog(WFLinkPrimitive link, WFCanvas canvas)
	{
		_link = link;
		_canvas = canvas;
		setTitle("Link Configuration");
		init();
	}
	
	@Override
	protected JComponent createMainPanel()
	{
		GridBagPanel mainPanel = new GridBagPanel();
		_linkName = new JTextField();
		_linkName.setText(_link.getLinkName());
		int ypos = 0;
		mainPanel.add(new JLabel(NAME), 0, ypos, 0.0, 0.0, new Insets(12, 12, 12, 12));
		mainPanel.add(_linkName, 1, ypos++, 1.0, 0.0, new Insets(12, 0, 12, 12));
		mainPanel.setPreferredSize(MIN_MAIN_PANEL_SIZE);
		return mainPanel;
	}

	@Override
	protected void doOK()
	{
		super.doOK();
		//create new config for link
		ActionMemento config = new LinkConfig(_linkName.getText());
		ActionMemento currentConfig = _link.getConfigMemento();
		// An unchanged configuration skips the action, so pressing OK without an edit adds no undo
		// entry and fires no canvas edit.
		if (!config.equals(currentConfig))
		{
			//get the new action
			ConfigureLinkAction action = new ConfigureLinkAction(config);
			//act on the link setting the config
			action.actOn(_link);
			//Record the action with the canvas undo manager
			action.pushUndo(_canvas.getUndoManager());
			//Notify the canvas of the edit
			action.fireEdit(_canvas);
		}
		// The dialog closes whether or not the configuration changed.
		close();
	}
}
