package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;

/**
 * Style set for one menu level. VerticalMenuProperties holds one each for the global level, levels
 * one to four and deeper sublevels. Besides the members declared here, the implementation serves
 * HAlign, ItemWidth, item border and padding, and the all, normal, selected and hover states, all
 * inherited. Neither Indent nor SubMenuHAlign has an annotation default, matching their documented
 * null default.
 */
public interface VerticalMenuLevelProperties extends MenuLevelProperties{

	/**
	 * The properties for the menu level background.
	 */
	@NestedControlProperties
	public BackgroundStyleProperties getLevelBackground();

	/**
	 * The properties applied for the entire menu level padding
	 */
	@NestedControlProperties
	public PaddingStyleProperties getLevelPadding();

	/**
	 * The properties applied for the entire menu level border
	 */
	@NestedControlProperties
	public BorderStyleProperties getLevelBorder();
	
	/**
	 * The indent value for the current level submenu item. 
	 * <p>
	 * Used for Vertical Menu control.
	 * Note that same value of Indent property will be applied to all the item under the current level .
	 * The indent is the distance of sub menu level 1 item from menu level 0 item. 
	 * For currentlevel, this property is applicable to only current level+1 
	 * </p>
	 * <p>
	 * By default, these properties are null. This property can be databound.
	 * </p>
	 * 
	 * @return String.
	 */
	@EBProperty
	public EBValue<String> getIndent();

	/**
	 * Specifies the horizontal alignment of the level's submenu.
	 * 
	 * <p>You can set the level submenu to appear under the parent item, or with its left edge aligned with the 
	 * parent item's left edge but separated from its top by an indent.
	 * These two options must be set at level 0, that is, for a menu's root items. Setting these for a lower level is
	 * actually equivalent to setting the HAlign property to ChildLeft.
	 * <p>
	 * Allowed values are:
	 * <ul>
	 * <li><b>ChildIndented</b> The submenu is aligned with an indent.
	 * <li><b>ChildLeft</b> The submenu is aligned left, with top of the submenu aligned with parent menu item.
	 * <li><b>Default</b> The submenu is aligned with default settings.
	 * <li><b>Left</b> The submenu is aligned left, with top of the submenu aligned to level's top.
	 * </ul>
	 * <p>
	 * By default, it is null. This property can be databound.
	 * 
	 * @return String
	 */
	@EBProperty
	public EBValue<String> getSubMenuHAlign();
}
