/*
 * Implements HorizontalLineProperties without holding any values itself: each getter fetches its
 * value from a ControlPropertiesSource. init must be called first to store the source and a nested
 * index offset. Each getter then passes that offset plus a fixed index to getEBValue for plain
 * properties or to getNestedValue for nested property groups. The plain indexes run 0 to 17 in the
 * alphabetical order of the getter names.
 */
package com.evvalio.ufs.runtime.controls.lines;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

public class HorizontalLineProperties__GenImpl implements HorizontalLineProperties
{
	/**
	 * Set only by init, and read directly only by getControlPropertiesSource and getControl; the
	 * value getters find their source through ControlUtil instead.
	 */
	private ControlPropertiesSource _controlPropertiesSource;
	/**
	 * Passed unchanged as the first argument of every getEBValue and getNestedValue call, ahead of
	 * the property's own index.
	 */
	private short _nestedIndexOffset;

	/**
	 * Resolves the source through ControlUtil's required lookup for this object rather than
	 * returning the stored field; every value and nested getter below goes through here.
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

	public EBValue getAllMargin()
	{
		// Index 0 starts the alphabetical sequence of plain indexes; for example, Color is 2,
		// Style is 13 and Width is 17.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}

	public EBValue getBottomMargin()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}

	public EBValue getColor()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
	}

	public EBValue getCssClass()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
	}

	public EBValue getErrorMsgClass()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
	}

	public EBValue getErrorMsgStyle()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
	}

	public EBValue getInheritMsg()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
	}

	public EBValue getLeftMargin()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
	}

	public EBValue getLocalMsg()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
	}

	public EBValue getMsgControls()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
	}

	public EBValue getNewLine()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
	}

	public EBValue getPropertySet()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
	}

	public EBValue getRightMargin()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
	}

	public EBValue getStyle()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
	}

	public EBValue getTopMargin()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
	}

	public EBValue getWarningMsgClass()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
	}

	public EBValue getWarningMsgStyle()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
	}

	public EBValue getWidth()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
	}

	public LayoutCellProperties getLayoutCellProperties()
	{
		// Casts whatever getNestedValue returns for nested index 0, so any other type stored there
		// throws ClassCastException.
		return (com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
	}

	public HtmlElementProperties getRootHtmlElementProperties()
	{
		// Uses 13, the same number getStyle passes, but this lookup goes through getNestedValue
		// rather than getEBValue.
		return (com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 13);
	}

	public com.evvalio.ufs.runtime.controls.Control getControl()
	{
		// Dereferences the field directly, so calling this before init throws
		// NullPointerException.
		return _controlPropertiesSource.getControl();
	}

	public void init(final ControlPropertiesSource __contrpropsrc, final short __nestedidxoffset)
	{
		_controlPropertiesSource = __contrpropsrc;
		_nestedIndexOffset = __nestedidxoffset;
	}

	public short getPropertyCount()
	{
		// Returns a fixed 98 whatever source or offset init received.
		return (short) 98;
	}
}
