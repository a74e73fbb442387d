package com.evvalio.ufs.designer.client.signon;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.ufs.designer.server.ServerProperties;

import javax.swing.JFrame;

/**
 * Client signon frame. Call isApproved() on the signon panel to check for a successful sign on
 *
 */
public class SignonFrame  extends JFrame
{
	//Instance variables
	private SignonPanel signonPanel;
	
	/**
	 *Constructor
	 * @param serverProperties reference to the server properties
	 */
	public SignonFrame( ServerProperties serverProperties)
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
		
		SwingUtil.centreWindowOnScreen(this);
		
		setVisible(true);
		
		signonPanel.setFocus();
	}
	
	public SignonPanel getSignonPanel()
	{
		return signonPanel;
	}


}
