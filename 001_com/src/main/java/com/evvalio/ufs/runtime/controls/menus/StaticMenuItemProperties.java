package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.evvalio.ufs.texts.Txt;

/**
 * Property set of a static menu item, served by StaticMenuItemProperties__GenImpl. Getters marked
 * EBProperty return single values, and those marked NestedControlProperties return whole nested
 * sets. Text, ImageMouseOverText and ImageAltText have supportPropertySet false. supportComponent
 * is false on these three, on ImageURL and on Enabled. Enabled gets its default of true from its
 * annotation. ImagePosition has no annotation default; it gets "Left" in
 * StaticMenuItemControl.createDefaultProperties. ImageURL is the only value rewritten when the
 * item is cloned with a component name prefix. The four state getters each return a
 * MenuStateProperties. AllState applies to every state, and HoverState applies to both selected
 * and unselected items, so one setting may need checking in more than one of them. Check the
 * matching "property valid" flag before reading any value.
 */
public interface StaticMenuItemProperties extends MenuItemProperties, ImageStyleProperties, ContainerProperties {
	/**
	 * Text to be displayed as menu item.
	 * 
	 * @return {@link Txt}.
	 */
	@EBProperty(supportPropertySet = false, supportComponent = false)
	public EBValue<Txt> getText();

	/**
	 * URL of image to be displayed as menu item.
	 * 
	 * @return String.
	 */
	@EBProperty(supportComponent = false)
	public EBValue<String> getImageURL();

	/**
	 * Text to be displayed when mouse hovers on the image.
	 * 
	 * @return {@link Txt} containing image MouseOver text.
	 */
	@EBProperty(supportPropertySet = false, supportComponent = false)
	public EBValue<Txt> getImageMouseOverText();

	/**
	 * Text to be displayed when image cannot be displayed.
	 * 
	 * @return {@link Txt} containing image alternate text.
	 */
	@EBProperty(supportPropertySet = false, supportComponent = false)
	public EBValue<Txt> getImageAltText();

	/**
	 * CSS style for current menu item image.
	 * 
	 * @return String.
	 */
	@EBProperty
	public EBValue<String> getImageStyle();

	/**
	 * CSS class for current menu item image.
	 * 
	 * @return String.
	 */
	@EBProperty
	public EBValue<String> getImageClass();

	/**
	 * Specifies whether the menu item is enabled or disabled.
	 * <p>
	 * By default, this property is true. This property can be databound.
	 * </p>
	 * 
	 * @return Boolean.
	 */
	@EBProperty(defaultValue = "true", supportComponent = false)
	public EBValue<Boolean> getEnabled();

	/**
	 * The number of pixels with which text and the image will be separated.
	 * <p>
	 * The gap depends on the value set for the ImagePosition property. If the ImagePosition property is
	 * "left", the gap will be between the left edge of the text and the right edge of the image. Conversely, if
	 * the ImagePosition property is "right", the gap will be between the right edge of the text and the left edge
	 * of the image.
	 * </p>
	 * 
	 * @return String.
	 */
	@EBProperty
	public EBValue<String> getTextImageGap();

	/**
	 * The position of the image with respect to the text of this menu item.
	 * <p>
	 * The allowed values are:
	 * <ul>
	 * <li><b>left</b> The image appears to the left of the text.</li>
	 * <li><b>top</b> The image appears above the text.</li>
	 * <li><b>right</b> The image appears to the right of the text.</li>
	 * <li><b>bottom</b> The image appears below the text.</li>
	 * </ul>
	 * The default value is "Left". This property can be databound.
	 * </p>
	 * 
	 * @return String
	 */
	@EBProperty
	public EBValue<String> getImagePosition();

	/**
	 * The properties for the item when it is in all states. Note that these properties apply to all of the
	 * possible states of the item. Even properties that are disabled in the Property Editor can potentially have
	 * local values assigned. Therefore, before reading a property value, the corresponding "property valid"
	 * property must be checked.
	 *
	 * @return MenuStateProperties object that gives access to the properties which apply to all states of the
	 *         item.
	 */
	@NestedControlProperties
	public MenuStateProperties getAllState();

	/**
	 * The properties for unselected state of the menu item. Even properties that are disabled in the Property
	 * Editor can potentially have local values assigned. Therefore, before reading a property value, the
	 * corresponding "property valid" property must be checked.
	 * 
	 * @return MenuStateProperties object that gives access to the properties which represent item's Unselected
	 *         state properties. This object can be initialized to allow tailoring these properties for this item.
	 */
	@NestedControlProperties
	public MenuStateProperties getUnselectedState();

	/**
	 * The properties for selected state of the menu item. Even properties that are disabled in the Property
	 * Editor can potentially have local values assigned. Therefore, before reading a property value, the
	 * corresponding "property valid" property must be checked.
	 * 
	 * @return MenuStateProperties object that gives access to the properties which represent item's Selected state
	 *         properties. This object can be initialized to allow tailoring these properties for this item.
	 */
	@NestedControlProperties
	public MenuStateProperties getSelectedState();

	/**
	 * The properties for hover state of the menu item.
	 * <p>
	 * These properties apply only when the mouse pointer hovers on the menu item. A hover effect is useful for
	 * providing user feedback on the menu item. Please note that the hover state properties apply to both the
	 * selected and unselected states of the item.
	 * </p>
	 * <p>
	 * Even properties that are disabled in the Property Editor can potentially have local values assigned.
	 * Therefore, before reading a property value, the corresponding "property valid" property must be checked.
	 * </p>
	 * 
	 * @return MenuStateProperties object that gives access to the properties which represent item's Hover state
	 *         properties. This object can be initialized to allow tailoring these properties for this item.
	 */
	@NestedControlProperties
	public MenuStateProperties getHoverState();
}
