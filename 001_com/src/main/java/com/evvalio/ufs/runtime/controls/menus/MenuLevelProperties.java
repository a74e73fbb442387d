/*
 * Declares the styling for one menu level: horizontal alignment and item width as scalar strings,
 * plus nested groups for item padding, item border and four item states (all, normal, selected and
 * hover).
 */
package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;

public interface MenuLevelProperties  extends ControlProperties {

	@EBProperty
	public EBValue<String> getHAlign();
	
	@EBProperty
	public EBValue<String> getItemWidth();
	
	@NestedControlProperties
	public PaddingStyleProperties getItemPadding();
	
	@NestedControlProperties
	public BorderStyleProperties getItemBorder();

	@NestedControlProperties
	public MenuStateProperties getAllState();

	@NestedControlProperties
	public MenuStateProperties getNormalState();

	@NestedControlProperties
	public MenuStateProperties getSelectedState();

	@NestedControlProperties
	public MenuStateProperties getHoverState();

}
