/*
 * Builds a dialog around a SignonPanel created from the given server properties, then sizes,
 * centres and shows it from the constructor; callers reach the panel through getSignonPanel.
 */
package com.evvalio.ufs.designer.client.signon;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.designer.server.ServerProperties;

/**
 * Client signon dialog
 *
 */
public class SignonDialog extends ModalDialog
{
	//Instance variables
	private SignonPanel signonPanel;
	
	/**
	 *Constructor
	 */
	public SignonDialog( ServerProperties serverProperties)
	{
		initialize(serverProperties );
	}
	
	/**
	 *Initialise the window
	 */
	private void initialize(ServerProperties serverProperties)
	{
		signonPanel = new SignonPanel( serverProperties);
	
			
		getContentPane().add(signonPanel);
		setTitle("Northwind Xi Designer user signon");
		pack();
		setResizable(false);
		
		// Centring comes after pack so the window's final size is known when its position is
		// computed.
		SwingUtil.centreWindowOnScreen(this);
		
		setVisible(true);
		
	}

	public SignonPanel getSignonPanel()
	{
		return signonPanel;
	}
  
}
