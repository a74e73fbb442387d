/*
 * Loads spacer properties in a fixed order: base properties, then style, then layout.
 * setControlState only defers to the base.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.spacers;

import com.evvalio.ufs.designer.client.pageDesign.editors.StyledControlPropertiesLoader;

public class SpacerControlPropertiesLoader extends StyledControlPropertiesLoader {	
	public void loadProperties() {
		super.loadProperties();
		loadStyleProperties();
		loadLayoutProperties();
	}
	public void setControlState() {
		super.setControlState();
	}
}
