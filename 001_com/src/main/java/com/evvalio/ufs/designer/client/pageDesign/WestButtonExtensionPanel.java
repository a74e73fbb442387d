package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.gui.panels.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * This is used for the page designer component design area, it uses a border layout panel to place the
 * standard buttons on the east side and the extra buttons on the west side.
 */
public class WestButtonExtensionPanel extends ButtonPanel
{
	// Panel to hold OK, Cancel, Help
	private ButtonPanel standardButtons;

	// Panel to hold the extra buttons
	private ButtonPanel extendedButtons;


	/**
	 * Standard buttons go to the east panel and extra buttons to the west panel, so they stay
	 * apart whatever order they are added in.
	 */
	public WestButtonExtensionPanel()
	{
		super(ButtonPanel.HORZ, ButtonPanel.EAST);
		// Replaces the layout set by the superclass constructor so the two child panels can be
		// placed by BorderLayout regions.
		setLayout(new BorderLayout());
		setUp();
	}


	private void setUp()
	{
		// Set up the two panels
		standardButtons = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.EAST);
		extendedButtons = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.WEST);

		// Add them to this control at the appropriate spots so they line up as they need to be
		add(standardButtons, BorderLayout.EAST);
		add(extendedButtons, BorderLayout.WEST);
	}


	// Overrides for utility method to ensure that we add the buttons to the correct panel
	public void addButton(JComponent c)
	{
		// We want all the 'extra' buttons to go into the extendedButtons panel
		extendedButtons.addButton(c);
	}


	/**
	 * Returns whatever the inner standard panel returns, so callers get the buttons created there,
	 * not buttons on this panel.
	 */
	public JButton[] addStandardButtons(boolean addClose, boolean addOK, boolean addCancel, boolean addHelp, ActionListener listener)
	{
		// We want all the OK/Cancel etc buttons to go into the standardButtons panel
		return standardButtons.addStandardButtons(addClose, addOK, addCancel, addHelp, listener);

	}
}
