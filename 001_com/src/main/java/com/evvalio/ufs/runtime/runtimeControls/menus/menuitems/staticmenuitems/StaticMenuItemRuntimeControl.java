/*
 * Runtime control for a menu item whose name comes from its properties as one value shared by all
 * users. The constructor sets this item's control and style writers. The two name methods read
 * that same item name, so a name collected into the list by one can later be matched by the other.
 */
package com.evvalio.ufs.runtime.runtimeControls.menus.menuitems.staticmenuitems;

import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.menus.menuitems.StaticMenuItemWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.menus.MenuItemProperties;
import com.evvalio.ufs.runtime.runtimeControls.menus.BaseMenuItemRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.menuitems.StaticMenuItemStyleWriter;

/**
 * Static menu item.
 */
public class StaticMenuItemRuntimeControl extends BaseMenuItemRuntimeControl
{
	public StaticMenuItemRuntimeControl( RuntimePage runtimePage,
										 Control     control
										)
	{
		super( runtimePage, control );
		setControlWriter( new StaticMenuItemWriter() );
		setStyleWriter( new StaticMenuItemStyleWriter() );
	}

	/*
	 Appends this item's name to the comma separated list of selected names
	 and returns it.
	 */
	public String generateMenuItemNames( FormUserState userState,
									     StringBuffer  selectedMenuItemNames,
									     String        startingItemName
									    )
	{
		// The name is read with getRuntimeValueForAllUsers, so neither userState nor
		// startingItemName affects the result; the cast assumes the control's properties are
		// MenuItemProperties.
		String itemName = (( MenuItemProperties ) getControlProperties()) 
												  .getItemName()
												  .   getRuntimeValueForAllUsers()
												  ;
		// A comma is added only when the buffer already holds text: with an empty buffer and item
		// "Save" the buffer becomes "Save", and a later item "Open" makes it "Save,Open".
		if ( selectedMenuItemNames.length() > 0 )
		{
			selectedMenuItemNames.append( "," );
		}
		selectedMenuItemNames.append( itemName );
		return itemName;
	}

	public boolean isRuntimeControlForName( FormUserState userState,
										    String        name
										  )
	{
		// String.equals is used, so the match is case sensitive and a null name argument gives
		// false.
		return (( MenuItemProperties ) getControlProperties()) 
													.getItemName()
													.   getRuntimeValueForAllUsers()
				.equals( name );
	}
}
