/*
 * Exposes the styling, layout and message properties of a repeating table row as getters over a
 * shared ControlPropertiesSource, and holds no property values itself. After init stores a source
 * and an offset, each getter passes the source that offset plus a fixed local index and returns
 * the result. Simple values come from getEBValue. Grouped settings come from getNestedValue and
 * are cast to their interface type. Local indexes follow the alphabetical order of the property
 * names, so each number is tied to that property's place in the order.
 */
package com.evvalio.ufs.runtime.controls.repeating;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

public class RepeatingTableRowControlProperties__GenImpl
	implements RepeatingTableRowControlProperties
{
	
	/**
	 * Source given to init; getControl and getControlPropertiesSource read this field directly, so
	 * both see null until init has run.
	 */
	private ControlPropertiesSource _controlPropertiesSource;
	/**
	 * Passed unchanged as the first argument of every lookup below, next to each getter's own
	 * local index.
	 */
	private short _nestedIndexOffset;
	
	/**
	 * The property getters fetch the source through ControlUtil using this object rather than
	 * reading the field, so their result depends on what that helper returns for this instance.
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
		// Local index 0 belongs to the first name in alphabetical order, and each later getter
		// adds one up to Width at 41. Inserting a property in the middle therefore shifts every
		// index after it.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}
	
	public EBValue getAllPadding()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}
	
	public EBValue getBackgroundColor()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
	}
	
	public EBValue getBackgroundImage()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
	}
	
	public EBValue getBackgroundImagePosition()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
	}
	
	public EBValue getBackgroundImageRepeat()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
	}
	
	public EBValue getBorderColor()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
	}
	
	public EBValue getBorderRadius()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
	}
	
	public EBValue getBorderStyle()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
	}
	
	public EBValue getBorderWidth()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
	}
	
	public EBValue getBottomBorderWidth()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
	}
	
	public EBValue getBottomMargin()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
	}
	
	public EBValue getBottomPadding()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
	}
	
	public EBValue getCssClass()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
	}
	
	public EBValue getErrorMsgClass()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
	}
	
	public EBValue getErrorMsgStyle()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
	}
	
	public EBValue getInheritMsg()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
	}
	
	public EBValue getLayoutType()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
	}
	
	public EBValue getLeftBorderWidth()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
	}
	
	public EBValue getLeftMargin()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 19);
	}
	
	public EBValue getLeftPadding()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 20);
	}
	
	public EBValue getLineHeight()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 21);
	}
	
	public EBValue getLocalMsg()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 22);
	}
	
	public EBValue getMsgControls()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 23);
	}
	
	public EBValue getNewLine()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 24);
	}
	
	public EBValue getPropertySet()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 25);
	}
	
	public EBValue getRightBorderWidth()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 26);
	}
	
	public EBValue getRightMargin()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 27);
	}
	
	public EBValue getRightPadding()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 28);
	}
	
	public EBValue getStyle()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 29);
	}
	
	public EBValue getTextBold()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 30);
	}
	
	public EBValue getTextColor()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 31);
	}
	
	public EBValue getTextDecoration()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 32);
	}
	
	public EBValue getTextFont()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 33);
	}
	
	public EBValue getTextItalic()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 34);
	}
	
	public EBValue getTextSize()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 35);
	}
	
	public EBValue getTopBorderWidth()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 36);
	}
	
	public EBValue getTopMargin()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 37);
	}
	
	public EBValue getTopPadding()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 38);
	}
	
	public EBValue getWarningMsgClass()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 39);
	}
	
	public EBValue getWarningMsgStyle()	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 40);
	}
	
	public EBValue getWidth()	{
		// This is the highest simple index, so there are 42 simple properties in all, numbered 0
		// to 41.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 41);
	}
	
	
	public MessageStyleProperties getErrorMessageStyle()	{
		// Nested groups have their own index numbers in getNestedValue. The cast throws
		// ClassCastException if that slot holds a different type.
		return (MessageStyleProperties)(_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0));
	}
	
	public LayoutCellProperties getLayoutCellProperties()	{
		return (LayoutCellProperties)(_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 1));
	}
	
	public LayoutProperties getLayoutProperties()	{
		// Nested indexes here are not consecutive (0, 1, 14, 28, 29), so each must be kept exactly
		// as written and not renumbered by position.
		return (LayoutProperties)(_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 14));
	}
	
	public HtmlElementProperties getRootHtmlElementProperties()	{
		return (HtmlElementProperties)(_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 28));
	}
	
	public MessageStyleProperties getWarningMessageStyle()	{
		return (MessageStyleProperties)(_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 29));
	}
	
	
	public Control getControl()
	{
		// Unlike the property getters, this reads the field directly, so calling it before init
		// throws NullPointerException.
		return _controlPropertiesSource.getControl();
	}
	
	/**
	 * Must run before getControl is used. It only stores its arguments without checking them, so a
	 * second call replaces both values.
	 */
	public void init(ControlPropertiesSource source, short nestedIndexOffset)
	{
		_controlPropertiesSource = source;
		_nestedIndexOffset = nestedIndexOffset;
	}
	
	public short getPropertyCount()	{
		// This is a fixed constant and is not computed from the 42 simple and 5 nested getters
		// above, so editing a getter here does not change it.
		return 282;		
	}
	
}
