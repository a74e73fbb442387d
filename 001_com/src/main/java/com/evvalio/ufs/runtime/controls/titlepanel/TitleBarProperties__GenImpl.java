/*
 * Implements TitleBarProperties as a thin view over a ControlPropertiesSource. It holds no
 * property values itself; each getter asks the source for an EBValue by passing the stored nested
 * index offset together with a fixed slot number. init must run before getControlPropertiesSource,
 * getNestedIndexOffset or getControl return anything useful, since those read the fields it sets.
 * The value getters instead fetch the source through ControlUtil on each call.
 */
package com.evvalio.ufs.runtime.controls.titlepanel;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class TitleBarProperties__GenImpl implements TitleBarProperties {
  private ControlPropertiesSource _controlPropertiesSource;
  /**
   * Stored by init and passed unchanged, alongside the slot number, on every getEBValue lookup.
   */
  private short _nestedIndexOffset;
  /**
   * Value getters resolve the source through this ControlUtil call rather than the field, so they
   * do not read _controlPropertiesSource; getControl does read the field.
   */
  private ControlPropertiesSource _controlPropertiesSource() {
    return com.evvalio.ufs.runtime.controls.ControlUtil.getControlPropertiesSource_required(this);
  }

  /**
   * Returns whatever init stored, or null if init has not run.
   */
  public ControlPropertiesSource getControlPropertiesSource() {
    return _controlPropertiesSource;
  }

  public short getNestedIndexOffset() {
    return _nestedIndexOffset;
  }

  /**
   * Slots 0 to 12 follow the ascending order of property names, from AllPadding to TopPadding;
   * each getter's slot has to match the slot the source holds for that property.
   */
  public EBValue getAllPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
  }

  public EBValue getBottomPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
  }

  public EBValue/*<String>*/ getHAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
  }

  public EBValue getLeftPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
  }

  public EBValue getLineHeight() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
  }

  public EBValue getRightPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
  }

  public EBValue getTextBold() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
  }

  public EBValue getTextColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
  }

  public EBValue getTextDecoration() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
  }

  public EBValue getTextFont() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
  }

  public EBValue getTextItalic() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
  }

  public EBValue getTextSize() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
  }

  public EBValue getTopPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)12);
  }

  public Control getControl() {
    return _controlPropertiesSource.getControl();
  }

  public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
    _controlPropertiesSource = controlPropertiesSource;
    _nestedIndexOffset = nestedIndexOffset;
  }

  /**
   * Matches the 13 slots, 0 through 12, used by the getters above.
   */
  public short getPropertyCount() {
    return 13;
  }

}
