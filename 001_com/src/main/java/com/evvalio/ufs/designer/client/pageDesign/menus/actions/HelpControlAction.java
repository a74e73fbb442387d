/*
 * Opens the documentation page for the first selected control, bound to F1 with no modifiers. It
 * is enabled whenever at least one control is selected.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.documentation.DocumentationHelper;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class HelpControlAction extends ControlAction
{

	public HelpControlAction( Control[] controls, ComponentModel model, ControlView srcView )
	{
		super( controls, model, srcView );
	}


	public void actionPerformed( ActionEvent e )
	{
		// Null or empty selections do nothing; with several controls selected, only the first is
		// documented.
		if ( ( this.getControls() != null ) && ( this.getControls().length > 0 ) )
		{
			Control c = this.getControls()[0];
			DocumentationHelper.showDocumentationPage( c );
		}
	}

	protected KeyStroke getAccelerator()
	{
		return getKeyStroke();
	}

	public static KeyStroke getKeyStroke()
	{
		return KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 );
	}

	public boolean isActionEnabled()
	{
		return this.getControls().length > 0;
	}
}
