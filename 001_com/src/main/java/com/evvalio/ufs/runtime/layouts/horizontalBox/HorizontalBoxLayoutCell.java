/*
 * Declares the four string properties a horizontal box layout gives each of its cells: horizontal
 * and vertical alignment, plus a layout class and a layout style.
 */
package com.evvalio.ufs.runtime.layouts.horizontalBox;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.LayoutCell;

public interface HorizontalBoxLayoutCell extends LayoutCell
{
	@EBProperty
	public EBValue<String> getHAlign();
	
	@EBProperty
	public EBValue<String> getVAlign();
	
	@EBProperty
	public EBValue<String> getLayoutClass();

	@EBProperty
	public EBValue<String> getLayoutStyle();
}
