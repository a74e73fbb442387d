/*
 * Reads the seven text style values of one tab state from a properties source at slots 0 to 6, in
 * alphabetical order: line height, bold, colour, decoration, font, italic and size.
 * TabSetProperties exposes three groups of this type, for unselected, selected and hover tabs.
 * init must store the source and offset before getControl is called.
 */
package com.evvalio.ufs.runtime.controls.tab;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class TabStateProperties__GenImpl implements TabStateProperties{
	
	/**
	 * Null until init. The value getters do not read this field; they look the source up through
	 * ControlUtil instead.
	 */
	private ControlPropertiesSource _controlPropertiesSource;
	private short _nestedIndexOffset;
	
	private ControlPropertiesSource _controlPropertiesSource() {
		return ControlUtil.getControlPropertiesSource_required(this);
	}

	@Override
	public ControlPropertiesSource getControlPropertiesSource() {
		return _controlPropertiesSource;
	}

	@Override
	public short getNestedIndexOffset() {
		return _nestedIndexOffset;
	}
	

	@Override
	public EBValue getLineHeight() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}
	@Override
	public EBValue getTextBold() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}
	@Override
	public EBValue getTextColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
	}
	@Override
	public EBValue getTextDecoration() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
	}
	@Override
	public EBValue getTextFont() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
	}
	@Override
	public EBValue getTextItalic() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
	}
	/**
	 * Slot 6 is the last one, so the seven slots match getPropertyCount.
	 */
	@Override
	public EBValue getTextSize() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
	}


	@Override
	public Control getControl() {
		return _controlPropertiesSource.getControl();
	}

    @Override
	public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
		_controlPropertiesSource = controlPropertiesSource;
		_nestedIndexOffset = nestedIndexOffset;
	}
	
	@Override
	public short getPropertyCount() {
		return 7;
	}
	
}
