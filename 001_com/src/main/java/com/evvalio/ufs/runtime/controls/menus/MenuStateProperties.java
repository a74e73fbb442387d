/*
 * Groups background and text style properties for one menu item state and adds no members of its
 * own.
 */
package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public interface MenuStateProperties extends ControlProperties, BackgroundStyleProperties, TextStyleProperties{
	

}
