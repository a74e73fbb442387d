/*
 * Opens the insert-component dialog for a part-page component, passing it the destination control
 * and the control before which to insert. The dialog is created and left to do its own work; the
 * action keeps no reference to it.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.InsertComponentDialog;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;

public class InsertPartPageComponentControlAction extends ControlAction
{
	private Control beforeControl;
	private Control destinationControl;

	public InsertPartPageComponentControlAction( Control destinationControl, Control beforeControl, ComponentModel model, ControlView srcView )
	{
		// Passes null controls, because the insert needs only a destination and a position, not a
		// selection.
		super( null, model, srcView );
		this.beforeControl = beforeControl;
		this.destinationControl = destinationControl;
	}

	public void actionPerformed( ActionEvent e )
	{
		new InsertComponentDialog( this.getComponentModel().getComponentEditor(), this.destinationControl, this.beforeControl, "part-page", this.getSrcView() );
	}

	protected String getImageFile()
	{
		return "images/componenticon.gif";
	}


	protected String getItemText()
	{
		return "Part-page component";
	}

	protected String getTooltip()
	{
		return "Part-page component";
	}
}
