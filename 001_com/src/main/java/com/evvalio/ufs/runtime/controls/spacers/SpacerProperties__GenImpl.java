/*
 * Exposes a spacer's margin, size, message and style properties as getters over a shared
 * ControlPropertiesSource, in the same way as the repeating table row properties. Init stores a
 * source and an offset, and each getter passes that offset with a fixed local index. Simple values
 * come from getEBValue, and two nested groups come from getNestedValue, cast to their interface
 * type.
 */
package com.evvalio.ufs.runtime.controls.spacers;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

public class SpacerProperties__GenImpl
	implements SpacerProperties
{
	
	private ControlPropertiesSource _controlPropertiesSource;
	/**
	 * Passed unchanged to every lookup along with the getter's own local index.
	 */
	private short _nestedIndexOffset;
	
	/**
	 * The getters fetch the source through ControlUtil using this object instead of the stored
	 * field.
	 */
	private ControlPropertiesSource _controlPropertiesSource()
	{
		return ControlUtil.getControlPropertiesSource_required(this);
	}
	
	public ControlPropertiesSource getControlPropertiesSource()
	{
		return _controlPropertiesSource;
	}
	
	public short getNestedIndexOffset()
	{
		return _nestedIndexOffset;
	}
	
	public EBValue getAllMargin()	{
		// Indexes run from 0 to 17 in alphabetical order of the property names. Width is 17 here
		// but 41 in the table row class, so an index only has meaning within its own class.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}
	
	public EBValue getBottomMargin()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}
	
	public EBValue getCssClass()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
	}
	
	public EBValue getErrorMsgClass()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
	}
	
	public EBValue getErrorMsgStyle()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
	}
	
	public EBValue getHeight()	{
		// Height is at 5 only because of its alphabetical place between ErrorMsgStyle and
		// InheritMsg.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
	}
	
	public EBValue getInheritMsg()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
	}
	
	public EBValue getLeftMargin()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
	}
	
	public EBValue getLocalMsg()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
	}
	
	public EBValue getMsgControls()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
	}
	
	public EBValue getNewLine()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
	}
	
	public EBValue getPropertySet()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
	}
	
	public EBValue getRightMargin()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
	}
	
	public EBValue getStyle()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
	}
	
	public EBValue getTopMargin()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
	}
	
	public EBValue getWarningMsgClass()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
	}
	
	public EBValue getWarningMsgStyle()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
	}
	
	public EBValue getWidth()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
	}
	
	
	public LayoutCellProperties getLayoutCellProperties()	{
		// Nested indexes 0 and 13 are separate from the simple indexes. The cast throws
		// ClassCastException if the slot holds another type.
		return (LayoutCellProperties)(_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0));
	}
	
	public HtmlElementProperties getRootHtmlElementProperties()	{
		return (HtmlElementProperties)(_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 13));
	}
	
	
	public Control getControl()
	{
		// Reads the field set by init directly, so it throws NullPointerException if init has not
		// run.
		return _controlPropertiesSource.getControl();
	}
	
	public void init(ControlPropertiesSource source, short nestedIndexOffset)
	{
		_controlPropertiesSource = source;
		_nestedIndexOffset = nestedIndexOffset;
	}
	
	public short getPropertyCount()	{
		// Fixed at 98 and not derived from the 18 simple and 2 nested getters here.
		return 98;		
	}
	
}
