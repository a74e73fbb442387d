package com.evvalio.ufs.runtime.layouts.verticalBox;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.LayoutCell;

/**
 * Defines properties of this control when inside a VerticalBoxLayout.
 * These properties together with general overriding rules defines the properties this control will use.
 * In general, properties set here overrides the Layout's corresponding property.
 * @ebase.layoutCell
 *   hasChildrenLayoutCells=false
 *   layout=com.evvalio.ufs.runtime.layouts.verticalBox.VerticalBoxLayout
 */
public interface VerticalBoxLayoutCell extends LayoutCell {

	/**
	 * The horizontal alignment type.
	 * When the layout is narrower than the available space in the parent container,
	 * this value determines how this control's contents are aligned horizontally in the leftover space.
	 */			
	@EBProperty
	EBValue<String> getHAlign();

	/**
	 * The vertical alignment type.
	 * When the layout is next to higher elements in the parent container,
	 * this value determines how this control's contents are aligned vertically with respect to those higher elements.
	 */		
	@EBProperty
	EBValue<String> getVAlign();
	
	/**
	 * Sets a set of CSS classes to apply to this control in the context of this layout.
	 */		
	@EBProperty
	EBValue<String> getLayoutClass();
	
	/**
	 * Sets a set of CSS styles to apply to this control in the context of this layout.
	 */		
	@EBProperty
	EBValue<String> getLayoutStyle();
}
