/*
 * Declares the two string properties that a menu item adds to the container properties.
 */
package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public interface MenuItemProperties extends ContainerProperties{

	/**
	 * runtimeSettable, supportPropertySet and supportComponent are false for both properties.
	 */
	@EBProperty(runtimeSettable=false, supportPropertySet=false, supportComponent=false)
	public EBValue<String> getName();
	
	@EBProperty(runtimeSettable=false, supportPropertySet=false, supportComponent=false)
	public EBValue<String> getItemName();
	
	
}
