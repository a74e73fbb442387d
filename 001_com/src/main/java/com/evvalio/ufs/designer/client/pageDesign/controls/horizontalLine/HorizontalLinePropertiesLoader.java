package com.evvalio.ufs.designer.client.pageDesign.controls.horizontalLine;

import com.evvalio.ufs.designer.client.pageDesign.editors.StyledControlPropertiesLoader;

/**
 * Provides the infrastructure for loading the horizontal line control's properties within the component editor's properties panel.
 */
public class HorizontalLinePropertiesLoader extends StyledControlPropertiesLoader
{
	/**
	 * The show flags are set before the base properties load, and the style properties are
	 * appended after them.
	 */
	@Override
	public void loadProperties()
	{
		setShowProperties(false, true, true);
		super.loadProperties();

		loadStyleProperties();
	}
}
