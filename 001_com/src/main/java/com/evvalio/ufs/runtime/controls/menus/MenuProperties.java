/*
 * Declares the properties of a menu control: width, flags for sharing, marking parents as selected
 * and skipping validation, a name, and one hundred CSS class and inline style strings. It also
 * inherits the container, padding and margin, background and border groups. The style strings form
 * a grid with five groups: top, second, third and fourth level, plus an unprefixed default group.
 * Each group has twenty entries covering the item and its text, leaf and non-leaf items, and
 * normal, selected and hover states.
 */
package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingAndMarginStyleProperties;

public interface MenuProperties extends ContainerProperties, PaddingAndMarginStyleProperties, BackgroundStyleProperties, BorderStyleProperties {

	@EBProperty
	public EBValue<String> getWidth();

	/**
	 * Shareable, MarkParentsAsSelected, SkipValidation and Name all set supportComponent=false;
	 * only Shareable and Name are also not settable at runtime.
	 */
	@EBProperty(runtimeSettable=false, supportComponent=false)
	public EBValue<Boolean> getShareable();

	/**
	 * Shareable, MarkParentsAsSelected and SkipValidation are the only Boolean properties declared
	 * here; all the others return strings.
	 */
	@EBProperty(supportComponent=false)
	public EBValue<Boolean> getMarkParentsAsSelected();

	@EBProperty(supportComponent=false)
	public EBValue<Boolean> getSkipValidation();
	
	/**
	 * Name is the only property in this interface excluded from property sets.
	 */
	@EBProperty(runtimeSettable=false, supportPropertySet=false, supportComponent=false)
	public EBValue<String> getName();
	
	@EBProperty
	public EBValue<String> getTopLevelClass();
	
	@EBProperty
	public EBValue<String> getTopLevelStyle();
	
	@EBProperty
	public EBValue<String> getTopLevelTextClass();
	
	@EBProperty
	public EBValue<String> getTopLevelTextStyle();
	
	@EBProperty
	public EBValue<String> getTopLevelSelectedClass();
	
	@EBProperty
	public EBValue<String> getTopLevelSelectedStyle();
	
	@EBProperty
	public EBValue<String> getTopLevelSelectedTextClass();
	
	@EBProperty
	public EBValue<String> getTopLevelSelectedTextStyle();
	
	@EBProperty
	public EBValue<String> getTopLevelHoverTextStyle();
	
	@EBProperty
	public EBValue<String> getTopLevelHoverStyle();
	
	/**
	 * The leaf entries repeat the same pattern with a Leaf infix: class and style, text class and
	 * text style, selected versions of all four, then hover style and hover text style.
	 */
	@EBProperty
	public EBValue<String> getTopLevelLeafClass();
	
	@EBProperty
	public EBValue<String> getTopLevelLeafStyle();
	
	@EBProperty
	public EBValue<String> getTopLevelLeafTextClass();
	
	@EBProperty
	public EBValue<String> getTopLevelLeafTextStyle();
	
	@EBProperty
	public EBValue<String> getTopLevelLeafSelectedClass();
	
	@EBProperty
	public EBValue<String> getTopLevelLeafSelectedStyle();
	
	@EBProperty
	public EBValue<String> getTopLevelLeafSelectedTextClass();
	
	@EBProperty
	public EBValue<String> getTopLevelLeafSelectedTextStyle();
	
	@EBProperty
	public EBValue<String> getTopLevelLeafHoverStyle();
	
	@EBProperty
	public EBValue<String> getTopLevelLeafHoverTextStyle();
	
	/**
	 * The unprefixed group holds the same twenty entries without a level prefix. Its item entries
	 * are named ItemClass and ItemStyle, where the level groups use just the level name, as in
	 * TopLevelClass.
	 */
	@EBProperty
	public EBValue<String> getItemClass();
	
	@EBProperty
	public EBValue<String> getItemStyle();
	
	@EBProperty
	public EBValue<String> getTextClass();
	
	@EBProperty
	public EBValue<String> getTextStyle();
	
	@EBProperty
	public EBValue<String> getSelectedClass();
	
	@EBProperty
	public EBValue<String> getSelectedStyle();
	
	@EBProperty
	public EBValue<String> getSelectedTextClass();
	
	@EBProperty
	public EBValue<String> getSelectedTextStyle();
	
	@EBProperty
	public EBValue<String> getHoverStyle();
	
	@EBProperty
	public EBValue<String> getHoverTextStyle();
	
	@EBProperty
	public EBValue<String> getLeafClass();
	
	@EBProperty
	public EBValue<String> getLeafStyle();
	
	@EBProperty
	public EBValue<String> getLeafTextClass();
	
	@EBProperty
	public EBValue<String> getLeafTextStyle();
	
	@EBProperty
	public EBValue<String> getLeafSelectedClass();
	
	@EBProperty
	public EBValue<String> getLeafSelectedStyle();
	
	@EBProperty
	public EBValue<String> getLeafSelectedTextClass();
	
	@EBProperty
	public EBValue<String> getLeafSelectedTextStyle();
	
	@EBProperty
	public EBValue<String> getLeafHoverStyle();
	
	@EBProperty
	public EBValue<String> getLeafHoverTextStyle();
	
	/**
	 * The second-level group has the same twenty entries with a SecondLevel prefix; here
	 * HoverStyle is declared before HoverTextStyle.
	 */
	@EBProperty
	public EBValue<String> getSecondLevelClass();
	
	@EBProperty
	public EBValue<String> getSecondLevelStyle();
	
	@EBProperty
	public EBValue<String> getSecondLevelTextClass();
	
	@EBProperty
	public EBValue<String> getSecondLevelTextStyle();
	
	@EBProperty
	public EBValue<String> getSecondLevelSelectedClass();
	
	@EBProperty
	public EBValue<String> getSecondLevelSelectedStyle();
	
	@EBProperty
	public EBValue<String> getSecondLevelSelectedTextClass();
	
	@EBProperty
	public EBValue<String> getSecondLevelSelectedTextStyle();
	
	@EBProperty
	public EBValue<String> getSecondLevelHoverStyle();
	
	@EBProperty
	public EBValue<String> getSecondLevelHoverTextStyle();
	
	@EBProperty
	public EBValue<String> getSecondLevelLeafClass();
	
	@EBProperty
	public EBValue<String> getSecondLevelLeafStyle();
	
	@EBProperty
	public EBValue<String> getSecondLevelLeafTextClass();
	
	@EBProperty
	public EBValue<String> getSecondLevelLeafTextStyle();
	
	@EBProperty
	public EBValue<String> getSecondLevelLeafSelectedClass();
	
	@EBProperty
	public EBValue<String> getSecondLevelLeafSelectedStyle();
	
	@EBProperty
	public EBValue<String> getSecondLevelLeafSelectedTextClass();
	
	@EBProperty
	public EBValue<String> getSecondLevelLeafSelectedTextStyle();
	
	@EBProperty
	public EBValue<String> getSecondLevelLeafHoverStyle();
	
	@EBProperty
	public EBValue<String> getSecondLevelLeafHoverTextStyle();
	
	/**
	 * The third-level group has the same twenty entries with a ThirdLevel prefix; as at the top
	 * level, HoverTextStyle is declared before HoverStyle.
	 */
	@EBProperty
	public EBValue<String> getThirdLevelClass();
	
	@EBProperty
	public EBValue<String> getThirdLevelStyle();
	
	@EBProperty
	public EBValue<String> getThirdLevelTextClass();
	
	@EBProperty
	public EBValue<String> getThirdLevelTextStyle();
	
	@EBProperty
	public EBValue<String> getThirdLevelSelectedClass();
	
	@EBProperty
	public EBValue<String> getThirdLevelSelectedStyle();
	
	@EBProperty
	public EBValue<String> getThirdLevelSelectedTextClass();
	
	@EBProperty
	public EBValue<String> getThirdLevelSelectedTextStyle();
	
	@EBProperty
	public EBValue<String> getThirdLevelHoverTextStyle();
	
	@EBProperty
	public EBValue<String> getThirdLevelHoverStyle();
	
	@EBProperty
	public EBValue<String> getThirdLevelLeafClass();
	
	@EBProperty
	public EBValue<String> getThirdLevelLeafStyle();
	
	@EBProperty
	public EBValue<String> getThirdLevelLeafTextClass();
	
	@EBProperty
	public EBValue<String> getThirdLevelLeafTextStyle();
	
	@EBProperty
	public EBValue<String> getThirdLevelLeafSelectedClass();
	
	@EBProperty
	public EBValue<String> getThirdLevelLeafSelectedStyle();
	
	@EBProperty
	public EBValue<String> getThirdLevelLeafSelectedTextClass();
	
	@EBProperty
	public EBValue<String> getThirdLevelLeafSelectedTextStyle();
	
	@EBProperty
	public EBValue<String> getThirdLevelLeafHoverStyle();
	
	@EBProperty
	public EBValue<String> getThirdLevelLeafHoverTextStyle();
	
	/**
	 * The fourth-level group is the last one; this interface declares no style entries for deeper
	 * levels.
	 */
	@EBProperty
	public EBValue<String> getFourthLevelClass();
	
	@EBProperty
	public EBValue<String> getFourthLevelStyle();
	
	@EBProperty
	public EBValue<String> getFourthLevelTextClass();
	
	@EBProperty
	public EBValue<String> getFourthLevelTextStyle();
	
	@EBProperty
	public EBValue<String> getFourthLevelSelectedClass();
	
	@EBProperty
	public EBValue<String> getFourthLevelSelectedStyle();
	
	@EBProperty
	public EBValue<String> getFourthLevelSelectedTextClass();
	
	@EBProperty
	public EBValue<String> getFourthLevelSelectedTextStyle();
	
	@EBProperty
	public EBValue<String> getFourthLevelHoverStyle();
	
	@EBProperty
	public EBValue<String> getFourthLevelHoverTextStyle();
	
	@EBProperty
	public EBValue<String> getFourthLevelLeafClass();
	
	@EBProperty
	public EBValue<String> getFourthLevelLeafStyle();
	
	@EBProperty
	public EBValue<String> getFourthLevelLeafTextClass();
	
	@EBProperty
	public EBValue<String> getFourthLevelLeafTextStyle();
	
	@EBProperty
	public EBValue<String> getFourthLevelLeafSelectedClass();
	
	@EBProperty
	public EBValue<String> getFourthLevelLeafSelectedStyle();
	
	@EBProperty
	public EBValue<String> getFourthLevelLeafSelectedTextClass();
	
	@EBProperty
	public EBValue<String> getFourthLevelLeafSelectedTextStyle();
	
	/**
	 * Leaf hover has no class entry at any level, which matches the non-leaf hover entries.
	 */
	@EBProperty
	public EBValue<String> getFourthLevelLeafHoverStyle();
	
	@EBProperty
	public EBValue<String> getFourthLevelLeafHoverTextStyle();
	
}
