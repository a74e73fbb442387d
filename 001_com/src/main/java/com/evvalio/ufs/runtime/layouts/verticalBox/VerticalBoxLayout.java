package com.evvalio.ufs.runtime.layouts.verticalBox;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.layouts.Layout;

/**
 * VerticalBoxLayout writes its children on top of each other.
 * The <code>VerticalBoxLayout</code> control creates a table wrapped around a table.
 * The outer HTML table takes up the whole space while the inner table takes only the space needed.
 * @ebase.Control
 *   nutsAndBolts=true
 * @ebase.Layout
 */

public abstract class VerticalBoxLayout extends Layout implements ControlProperties {

	/**
	 * The type of horizontal alignment.
	 * Align determines how this control's contents are aligned with spaces are left over horizontally;
	 * valign determines how this control's contents are aligned vertically if it isn't stretched vertically.
	 * <p>This sets the alignment of the entire layout.
	 * For setting alignment of individual child controls in the layout, see the Cell Horizontal Alignment property.
	 */			
	@EBProperty
	public abstract EBValue<String> getHAlign();

	/**
	 * The type of vertical alignment.
	 * Align determines how this control's contents are aligned with spaces are left over horizontally;
	 * valign determines how this control's contents are aligned vertically if it isn't stretched vertically.
	 * <p>This sets the alignment of the entire layout.
	 * For setting alignment of individual child controls in the layout, see the Cell Vertical Alignment property.
	 */			
	@EBProperty
	public abstract EBValue<String> getVAlign();

	/**
	 * The type of horizontal alignment.
	 * Horizontal alignment determines how each control's contents are aligned with spaces are left over horizontally;
	 * vertical alignment determines how each control's contents are aligned vertically if it isn't stretched vertically.
	 * <p>This sets the alignment of each individual child control.
	 */			
	@EBProperty
	public abstract EBValue<String> getCellHAlign();

	/**
	 * The type of vertical alignment.
	 * Horizontal alignment determines how each control's contents are aligned with spaces are left over horizontally;
	 * vertical alignment determines how each control's contents are aligned vertically if it isn't stretched vertically.
	 * <p>This sets the alignment of each individual child control.
	 */		
	@EBProperty
	public abstract EBValue<String> getCellVAlign();


	/**
	 * The spacer size determines the space between controls in the list.
	 */		
	@EBProperty
	public abstract EBValue<String> getSpacerSize();

	/**
	 * The CSS Class setting lets you set additional CSS classes on the HTML table.
	 */
	@EBProperty
	public abstract EBValue<String> getTableClass();

	/**
	 * The style setting lets you set an additional style on the HTML table.
	 */
	@EBProperty
	public abstract EBValue<String> getTableStyle();

	/**
	 * The CSS Class setting lets you set additional CSS classes on each cell of the HTML table.
	 */
	@EBProperty
	public abstract EBValue<String> getLayoutClass();

	/**
	 * The style setting lets you set an additional style on each cell of the HTML table.
	 */
	@EBProperty
	public abstract EBValue<String> getLayoutStyle();
}
