/*
 * Vertical menu control that narrows its properties to VerticalMenuProperties. After the
 * superclass defaults, it sets MarkParentsAsSelected to true as a local value.
 */
package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

public class VerticalMenuControl extends MenuControl {
	@Override
	public VerticalMenuProperties getControlProperties(){
		return (VerticalMenuProperties) super.getControlProperties();
	}
	
	@Override
	protected void createDefaultProperties(Control defaultCtrl){
		super.createDefaultProperties(defaultCtrl);
		MenuProperties menuProps = (MenuProperties) defaultCtrl.getControlProperties();
		// Set after super, so this replaces any default the superclass gave.
		EBValueUtil.setToLocalValue(menuProps.getMarkParentsAsSelected(), true);
	}
}
