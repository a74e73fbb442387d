package com.evvalio.ufs.runtime.runtimeControls.page;

import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * This class represents the Component Page: an Ebase Page using the
 * component page control and style writers.
 */
public class ComponentPageRuntimeControl
	extends EbasePageRuntimeControl
{
	/**
	 * The superclass constructor installs the Ebase page writers first. Setting them here replaces
	 * them with the component versions.
	 */
	public ComponentPageRuntimeControl( RuntimePage runtimePage, 
										Control     control 
									  )
	{
		super( runtimePage, control );
		setControlWriter( new ComponentPageWriter() );
		setStyleWriter( new ComponentPageStyleWriter() );
	}
}
