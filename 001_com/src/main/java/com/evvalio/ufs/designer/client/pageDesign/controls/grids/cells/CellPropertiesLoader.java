/*
 * Loads cell properties by first setting the show flags to false, true, true and then running the
 * inherited container loading.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.grids.cells;

import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerPropertiesLoader;

public class CellPropertiesLoader extends ContainerPropertiesLoader {
	
	@Override
	public void loadProperties() {
		setShowProperties(false, true, true);
		super.loadProperties();
	}
	
}
