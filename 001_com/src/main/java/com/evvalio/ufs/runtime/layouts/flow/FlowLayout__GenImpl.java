/*
 * Implements the flow layout's two properties by reading them from a ControlPropertiesSource, at
 * the offset given to init and a fixed index: spacer size at 0 and vertical alignment at 1.
 */
package com.evvalio.ufs.runtime.layouts.flow;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * Implementation of the FlowLayout control type, giving access
 * to the properties of the control through its properties source.
 */
public class FlowLayout__GenImpl extends FlowLayout
{
	private ControlPropertiesSource _controlPropertiesSource;
	private short _nestedIndexOffset;
	
	/**
	 * The property getters fetch the source through ControlUtil instead of the field; getControl
	 * and getControlPropertiesSource read the field, which only init sets, so init must run before
	 * them.
	 */
	private ControlPropertiesSource _controlPropertiesSource()
	{
		return ControlUtil.getControlPropertiesSource_required(this);
	}
	
	public ControlPropertiesSource getControlPropertiesSource() {
		return _controlPropertiesSource;
	}
	
	public short getNestedIndexOffset() {
		return _nestedIndexOffset;
	}
	
	public EBValue getSpacerSize() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}
	
	public EBValue getVerticalAlignment() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}
	
	public Control getControl() {
		return _controlPropertiesSource.getControl();
	}
	
	public void init(ControlPropertiesSource source, short offset) {
		_controlPropertiesSource = source;
		_nestedIndexOffset = offset;
	}
	
	public short getPropertyCount() {
		return 2;
	}
}
