package com.evvalio.ufs.runtime.layouts.horizontalBox;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.layouts.Layout;

/**
 * Properties of the horizontal box layout control type.
 */
public abstract class HorizontalBoxLayout extends Layout implements ControlProperties
{
	// HorizontalBoxLayout properties
	@EBProperty
	public abstract EBValue<String> getSpacerSize();
	
	/**
	 * Table and layout class and style are separate properties, so each can be set without the
	 * others.
	 */
	@EBProperty
	public abstract EBValue<String> getTableClass();
	
	@EBProperty
	public abstract EBValue<String> getTableStyle();
	
	@EBProperty
	public abstract EBValue<String> getLayoutClass();
	
	@EBProperty
	public abstract EBValue<String> getLayoutStyle();
	
	// Horizontal alignment of cells in row
	@EBProperty
	public abstract EBValue<String> getHAlign();
	// Vertical alignment of cells in row
	@EBProperty
	public abstract EBValue<String> getVAlign();
	// Horizontal alignment of content in cell
	@EBProperty
	public abstract EBValue<String> getCellHAlign();
	
	/**
	 * This is the vertical counterpart of the cell horizontal alignment above.
	 */
	@EBProperty
	public abstract EBValue<String> getCellVAlign();

}
