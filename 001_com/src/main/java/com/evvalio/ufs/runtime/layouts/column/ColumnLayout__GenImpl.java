/*
 * Backs each ColumnLayout property with a slot in a ControlPropertiesSource, addressed by the
 * layout's nested offset plus a fixed index. The value getters use indexes 0 to 8, and the cell
 * padding is read from nested index 0. init stores the source and offset and must run before any
 * getter. The property getters look the source up through
 * ControlUtil.getControlPropertiesSource_required(this) instead of the field, while getControl
 * reads the stored field directly.
 */
package com.evvalio.ufs.runtime.layouts.column;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;

public class ColumnLayout__GenImpl extends com.evvalio.ufs.runtime.layouts.column.ColumnLayout
{
	/**
	 * The source and the offset are both set only by init and stay at their defaults until init
	 * runs.
	 */
	private ControlPropertiesSource _controlPropertiesSource;
	private short _nestedIndexOffset;

	//----------------------------------------------------------------------
	// ACCESSORS
	//----------------------------------------------------------------------
  private ControlPropertiesSource _controlPropertiesSource()
  {
    // Property getters resolve the source through this lookup on every call rather than through
    // the stored field.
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

	//----------------------------------------------------------------------
	// PROPERTY ACCESSORS
	//----------------------------------------------------------------------
	@Override
	public EBValue getCellHAlign()
	{
		// The second argument is the property's fixed index, and the offset selects this layout's
		// block within the source.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}

	@Override
	public EBValue getCellVAlign()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}

	@Override
	public EBValue getColumns()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
	}

	@Override
	public EBValue getHAlign()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
	}

	@Override
	public EBValue getLayoutClass()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
	}

	@Override
	public EBValue getLayoutStyle()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
	}

	@Override
	public EBValue getTableClass()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
	}

	@Override
	public EBValue getTableStyle()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
	}

	@Override
	public EBValue getVAlign()
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
	}

	@Override
	public PaddingStyleProperties getCellPadding()
	{
		// Cell padding is fetched as a nested value, a separate index space from the value
		// getters, and is cast to PaddingStyleProperties.
		return (PaddingStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
	}


	//----------------------------------------------------------------------
	// NESTED OBJECT ACCESSORS
	//----------------------------------------------------------------------
	public Control getControl()
  {
    // Before init the field is null, so this call throws NullPointerException.
    return _controlPropertiesSource.getControl();
	}

	//----------------------------------------------------------------------
	// PUBLIC METHODS
	//----------------------------------------------------------------------
  public void init(ControlPropertiesSource source, short nestedIndexOffset)
  {
    // Both fields are replaced together, and calling init again points every getter at the new
    // source and offset.
    _controlPropertiesSource = source;
    _nestedIndexOffset = nestedIndexOffset;
  }


	//----------------------------------------------------------------------
	// META-DATA ACCESSORS
	//----------------------------------------------------------------------
	public short getPropertyCount()
	{
		// A fixed count is reported as metadata and does not depend on the offset or the source.
		return 14;
	}

}
