/*
 * Loads spacer properties by setting the show flags first, then running the base load, then adding
 * style properties.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.spacer;

import com.evvalio.ufs.designer.client.pageDesign.editors.StyledControlPropertiesLoader;

public class SpacerPropertiesLoader extends StyledControlPropertiesLoader {

	@Override
	public void loadProperties() {
		setShowProperties(false, true, true);
		super.loadProperties();
		loadStyleProperties();
	}

}
