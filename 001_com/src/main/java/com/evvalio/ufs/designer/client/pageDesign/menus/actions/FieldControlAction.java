/*
 * Specialises the control action for field controls: the constructor hands the field-control array
 * to the base class, and getControls returns it as that type.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

public abstract class FieldControlAction extends ControlAction
{
	public FieldControlAction( BaseFieldControl[] controls,
								ComponentModel model,
								ControlView srcView )
	{
		super( controls, model, srcView );
	}

	public BaseFieldControl[] getControls()
	{
		return ( BaseFieldControl[] )super.getControls();
	}

	/**
	 * Returns true as soon as one control has the hyperlink property set, and false for an empty
	 * array.
	 */
	protected boolean isHyperLink( BaseFieldControl[] controls )
	{
		for ( BaseFieldControl control : controls )
		{
			if ( control.getPropertyAsBool( BaseFieldControl.Properties.hyperlink ) )
			{
				return true;
			}
		}

		return false;
	}
}
