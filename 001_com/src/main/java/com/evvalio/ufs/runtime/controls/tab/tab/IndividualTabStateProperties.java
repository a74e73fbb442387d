/*
 * Declares the property view for one tab visual state, combining the shared tab-state and control
 * properties with a color string.
 */
package com.evvalio.ufs.runtime.controls.tab.tab;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.tab.TabStateProperties;

public interface IndividualTabStateProperties extends TabStateProperties, ControlProperties
{
	@EBProperty
	public EBValue<String> getColor();
}
