/*
 * Writes a component page. A deployed page gets only its children, with no page wrapper or style
 * output; any other page goes through the full inherited page writer.
 */
package com.evvalio.ufs.runtime.runtimeControls.page;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controls.ComponentPageControl;

/**
 * Writes only the children of a deployed component page, otherwise the full page
 */
public class ComponentPageWriter extends EbasePageControlWriter
{
	public void writeControl( EbasePageInfo        pageInfo, 
							  RuntimeControl       runtimeControl, 
							  ControlUserState     controlUserState, 
							  InheritableProperties  inheritableProperties,
							  boolean              isMarked
							 )
		throws ControlWriterException
	{	
		// The cast assumes the runtime control's control is a ComponentPageControl.
		ComponentPageControl componentPageControl = ( ComponentPageControl ) runtimeControl.getControl(); 
		// For a deployed page, inheritableProperties and isMarked are not used, and the children
		// are written with null as their last argument.
		if ( componentPageControl.isDeployed() )
		{
			// write only content
			writeChildren( pageInfo,
						   runtimeControl,
						   controlUserState,
						   null
						  );
		}
	    else
		{
	        // write style and everything
	    	super.writeControl( pageInfo, runtimeControl, controlUserState, inheritableProperties, isMarked );
		}
	}
}
