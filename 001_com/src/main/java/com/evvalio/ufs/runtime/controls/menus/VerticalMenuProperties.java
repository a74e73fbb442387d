package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * Vertical menu property set. GlobalLevel covers all levels, and levels beyond the fourth take
 * their formatting from SubLevel.
 */
public interface VerticalMenuProperties extends MenuProperties{
	/**
	 * The property set representing the global appearance of all levels within
	 * menu
	 */
	@NestedControlProperties
	public VerticalMenuLevelProperties getGlobalLevel();

	/**
	 * The property set representing the first level of the menu
	 */
	@NestedControlProperties
	public VerticalMenuLevelProperties getFirstLevel();

	/**
	 * The property set representing the second level of the menu
	 */
	@NestedControlProperties
	public VerticalMenuLevelProperties getSecondLevel();

	/**
	 * The property set representing the third level of the menu
	 */
	@NestedControlProperties
	public VerticalMenuLevelProperties getThirdLevel();

	/**
	 * The property set representing the fourth level of the menu
	 */
	@NestedControlProperties
	public VerticalMenuLevelProperties getFourthLevel();

	/**
	 * The property set representing the sublevel of the menu.
	 * 
	 * <p>
	 * Levels not covered by the other level properties follow the formatting
	 * indicated here
	 * </p>
	 */
	@NestedControlProperties
	public VerticalMenuLevelProperties getSubLevel();

	/**
	 * The default of 2 comes from the annotation, and supportComponent is false.
	 */
	@EBProperty(supportComponent = false, defaultValue = "2")
	public EBValue<Integer> getNumberOfLevels();

	/**
	 * CSS class to be applied to the Menu's top-level background.
	 * 
	 * @return String
	 */
	@EBProperty
	public EBValue<String> getTopLevelBackgroundClass();

	/**
	 * CSS style to be applied to the Menu's top-level background.
	 */ 
	@EBProperty
	public EBValue<String> getTopLevelBackgroundStyle();

	/**
	 * CSS class to be applied to the menu's second-level background.
	 */
	@EBProperty
	public EBValue<String> getSecondLevelBackgroundClass();

	/**
	 * CSS style to be applied to the Menu's second-level background.
	 */
	@EBProperty
	public EBValue<String> getSecondLevelBackgroundStyle();

	/**
	 * CSS class to be applied to the menu's third-level background.
	 */
	@EBProperty
	public EBValue<String> getThirdLevelBackgroundClass();

	/**
	 * CSS style to be applied to the Menu's third-level background.
	 */
	@EBProperty
	public EBValue<String> getThirdLevelBackgroundStyle();

	/**
	 * CSS class to be applied to the menu's fourth-level background.
	 */
	@EBProperty
	public EBValue<String> getFourthLevelBackgroundClass();

	/**
	 * CSS style to be applied to the Menu's fourth-level background.
	 */
	@EBProperty
	public EBValue<String> getFourthLevelBackgroundStyle();

	/**
	 * Background class and style without a level in the name, separate from the four per-level
	 * pairs above.
	 */
	@EBProperty
	public EBValue<String> getBackgroundClass();

	@EBProperty
	public EBValue<String> getBackgroundStyle();
}
