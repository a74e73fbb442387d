/*
 * Wraps a WSAddressingPanel in a button dialog that edits a WSAddressing object. The panel starts
 * from the object's current values. An OK action reaches the base dialog only when the panel
 * validates; otherwise an error message is shown. The object changes only when a caller invokes
 * updateWSAddressing.
 */
package com.evvalio.ws.wsaddressinggui;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ws.wsaddressing.WSAddressing;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

public class WSAddressingDialog extends ButtonDialog
{
	private static final String TITLE = "Configure WS-Addressing";

	private WSAddressingPanel wsAddressingPanel;
	private WSAddressing      wsAddressing;

	/**
	 * The field is assigned before initialise() because createContentPanel reads it to build the
	 * panel.
	 */
	public WSAddressingDialog(WSAddressing wsAddressing)
	{
		super(false);
		this.wsAddressing = wsAddressing;
		initialise();
	}

	protected void initialise()
	{
		setTitle(TITLE);
		super.initialise();
		addStandardButtons(false, true, true, false, this);
		packAndSetMinimumSize();
		positionRelativeToOwner();
	}

	protected JComponent createContentPanel()
	{
		wsAddressingPanel = new WSAddressingPanel(wsAddressing);
		return wsAddressingPanel;
	}

	public void updateWSAddressing()
	{
		wsAddressingPanel.updateWSAddressing();
	}


	/**
	 * Only the OK command is checked. When validation fails, the event is swallowed and never
	 * reaches the base class; any other command passes straight through.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();

		if (StringUtil.areStringsEqual(command, "OK"))
		{
			if (validateWSAddressing())
			{
				super.actionPerformed(e);
			}
		}
		else
		{
			super.actionPerformed(e);
		}
	}

	protected boolean validateWSAddressing()
	{
		boolean ok = true;
		if (!wsAddressingPanel.validateWSAddressing())
		{
			ok = false;
			DesignerHelper.displayErrorMessage(null, "WS-Addressing Action Uri must be specified");
		}
		return ok;
	}
}
