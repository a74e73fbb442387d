/*
 * Implements the message style properties as a view onto a ControlPropertiesSource. init stores
 * the source and this view's nested index offset, and each of the 30 EB getters passes that offset
 * and its own fixed index to the source's getEBValue. Background, border, padding, margin, text
 * and alignment values are all held in the source, so this object keeps no values of its own
 * beyond those two fields.
 */
package com.evvalio.ufs.runtime.controls.messages;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class MessageStyleProperties__GenImpl implements MessageStyleProperties {
  /**
   * Written only by init; getControl dereferences it directly, so getControl before init throws
   * NullPointerException.
   */
  private ControlPropertiesSource _controlPropertiesSource;
  /**
   * Passed unchanged as the first argument of every getEBValue call, so two views on one source
   * with different offsets read different slots.
   */
  private short _nestedIndexOffset;

  /**
   * Value getters resolve the source through ControlUtil.getControlPropertiesSource_required,
   * passing this view, instead of using the stored field.
   */
  private ControlPropertiesSource _controlPropertiesSource() {
    return ControlUtil.getControlPropertiesSource_required(this);
  }

  public ControlPropertiesSource getControlPropertiesSource() {
    return _controlPropertiesSource;
  }

  public short getNestedIndexOffset() {
    return _nestedIndexOffset;
  }

  /**
   * Matches the 30 EB getters below, whose indexes run from 0 through 29.
   */
  public short getPropertyCount() {
    return (short)30;
  }

  /**
   * Indexes follow the getter names in alphabetical order, starting here at 0 and ending with
   * getTopPadding at 29.
   */
  public EBValue getAllMargin() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
  }

  public EBValue getAllPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
  }

  /**
   * Background values take indexes 2 to 5.
   */
  public EBValue getBackgroundColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
  }

  public EBValue getBackgroundImage() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
  }

  public EBValue getBackgroundImagePosition() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
  }

  public EBValue getBackgroundImageRepeat() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
  }

  /**
   * Border colour, radius, style and overall width take 6 to 9; the per-side border widths are
   * spread through the alphabetical order.
   */
  public EBValue getBorderColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
  }

  public EBValue getBorderRadius() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
  }

  public EBValue getBorderStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
  }

  public EBValue getBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
  }

  public EBValue getBottomBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
  }

  public EBValue getBottomMargin() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
  }

  public EBValue getBottomPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)12);
  }

  /**
   * Index 13 falls between getBottomPadding at 12 and getLeftBorderWidth at 14 because the order
   * is alphabetical, not grouped by the interface that declares the getter.
   */
  public EBValue getHAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)13);
  }

  public EBValue getLeftBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)14);
  }

  public EBValue getLeftMargin() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)15);
  }

  public EBValue getLeftPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)16);
  }

  public EBValue getLineHeight() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)17);
  }

  public EBValue getRightBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)18);
  }

  public EBValue getRightMargin() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)19);
  }

  public EBValue getRightPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)20);
  }

  public EBValue getTextBold() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)21);
  }

  /**
   * Worked example: a view initialised with offset 2 calls getEBValue(2, 22) for its text colour.
   */
  public EBValue getTextColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)22);
  }

  public EBValue getTextDecoration() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)23);
  }

  public EBValue getTextFont() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)24);
  }

  public EBValue getTextItalic() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)25);
  }

  public EBValue getTextSize() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)26);
  }

  public EBValue getTopBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)27);
  }

  public EBValue getTopMargin() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)28);
  }

  public EBValue getTopPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)29);
  }

  /**
   * Unlike the value getters, this uses the field set by init.
   */
  public Control getControl() {
    return _controlPropertiesSource.getControl();
  }

  /**
   * Calling it again rebinds the view; all later lookups use the new source and offset.
   */
  public void init(ControlPropertiesSource source, short nestedIndexOffset) {
    _controlPropertiesSource = source;
    _nestedIndexOffset = nestedIndexOffset;
  }
}
