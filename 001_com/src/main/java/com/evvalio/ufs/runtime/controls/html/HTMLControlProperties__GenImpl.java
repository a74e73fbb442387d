/*
 * Implements HTMLControlProperties by reading each setting from a ControlPropertiesSource at a
 * fixed slot, with every lookup also passing the offset given to init. Its twelve EBValue slots, 0
 * to 11, follow property-name order, with HtmlText at 3. Two nested groups are read through a
 * separate nested lookup and cast to their types. Property getters fetch the source through
 * ControlUtil on each call, while getControl and getControlPropertiesSource use the field set by
 * init.
 */
package com.evvalio.ufs.runtime.controls.html;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

@SuppressWarnings("all")
public class HTMLControlProperties__GenImpl implements HTMLControlProperties {
  /**
   * Null until init runs; getControl dereferences it directly and throws NullPointerException
   * before then.
   */
  private ControlPropertiesSource _controlPropertiesSource;

  /**
   * First argument of every lookup; it is 0 until init sets it.
   */
  private short _nestedIndexOffset;

  private ControlPropertiesSource _controlPropertiesSource() {
    return ControlUtil.<ControlPropertiesSource>getControlPropertiesSource_required(this);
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
  public EBValue getCssClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
  }

  @Override
  public EBValue getErrorMsgClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
  }

  @Override
  public EBValue getErrorMsgStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
  }

  @Override
  public EBValue getHtmlText() {
    // Returns a raw EBValue where the interface declares EBValue<Txt>, so callers get no
    // compile-time element type from this implementation.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
  }

  @Override
  public EBValue getInheritMsg() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
  }

  @Override
  public EBValue getLocalMsg() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
  }

  @Override
  public EBValue getMsgControls() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
  }

  @Override
  public EBValue getNewLine() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
  }

  @Override
  public EBValue getPropertySet() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
  }

  @Override
  public EBValue getStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
  }

  @Override
  public EBValue getWarningMsgClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
  }

  @Override
  public EBValue getWarningMsgStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
  }

  @Override
  public LayoutCellProperties getLayoutCellProperties() {
    // Nested slot 0 is read through getNestedValue, separate from the EBValue slot 0 used by
    // getCssClass; a stored object of another type makes the cast throw ClassCastException.
    return (LayoutCellProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)0);
  }

  @Override
  public HtmlElementProperties getRootHtmlElementProperties() {
    // The nested slots jump from 0 to 13 here, so this number must match the source's slot rather
    // than follow on from the previous getter.
    return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)13);
  }

  @Override
  public Control getControl() {
    return this._controlPropertiesSource.getControl();
  }

  /**
   * Stores the source and offset without checks; calling it again rebinds getControl and changes
   * the offset used by every getter.
   */
  public void init(final ControlPropertiesSource controlPropertiesSource, final short nestedIndexOffset) {
    this._controlPropertiesSource = controlPropertiesSource;
    this._nestedIndexOffset = nestedIndexOffset;
  }

  /**
   * Returns the constant 92 whatever the offset or source.
   */
  public short getPropertyCount() {
    return 92;
  }
}
