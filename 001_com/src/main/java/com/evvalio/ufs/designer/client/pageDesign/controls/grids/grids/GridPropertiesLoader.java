/*
 * Loads grid properties by setting three show flags, running the inherited loading, then adding
 * the style properties.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.grids.grids;

import com.evvalio.ufs.designer.client.pageDesign.editors.StyledControlPropertiesLoader;

/**
 * The Grid Properties loader.
 * 
 */
public class GridPropertiesLoader extends StyledControlPropertiesLoader
{
	public void loadProperties()
	{
		setShowProperties(false, true, true);
		super.loadProperties();
		loadStyleProperties();
	}
}
