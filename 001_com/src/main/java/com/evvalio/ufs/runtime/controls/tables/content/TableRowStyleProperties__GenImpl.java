package com.evvalio.ufs.runtime.controls.tables.content;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

 /* ======================================================================================== */
 /*                             Styles && Properties | Method Bodies                         */
 /* ======================================================================================== */

public class TableRowStyleProperties__GenImpl
    implements TableRowStyleProperties {

  /**
   * Only getControl reads this field directly. init must run first or getControl throws
   * NullPointerException.
   */
  private ControlPropertiesSource _controlPropertiesSource;
  private short _nestedIndexOffset;

  /**
   * The getters resolve the source through ControlUtil using this object, not through the field.
   */
  private ControlPropertiesSource _controlPropertiesSource() {
    return ControlUtil.getControlPropertiesSource_required(this);
  };

  public ControlPropertiesSource getControlPropertiesSource() { return _controlPropertiesSource; }
  public short getNestedIndexOffset() { return _nestedIndexOffset; }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Background Color Property <p>
   */
  public EBValue getBackgroundColor() {
    // Slot numbers differ from the cell class. Background Color is 0 here but 1 there, because
    // rows have no All Padding slot ahead of it.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 0);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Background Image Property <p>
   */
  public EBValue getBackgroundImage() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 1);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Background Image Position Property <p>
   */
  public EBValue getBackgroundImagePosition() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 2);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Background Image Repeat Property <p>
   */
  public EBValue getBackgroundImageRepeat() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 3);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Border Color Property <p>
   */
  public EBValue getBorderColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 4);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Border Radius Property <p>
   */
  public EBValue getBorderRadius() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 5);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Border Style Property <p>
   */
  public EBValue getBorderStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 6);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Border Width Property <p>
   */
  public EBValue getBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 7);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Bottom Border Width Property <p>
   */
  public EBValue getBottomBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 8);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Left Border Width Property <p>
   */
  public EBValue getLeftBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 9);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Right Border Width Property <p>
   */
  public EBValue getRightBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 10);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Top Border Width Property <p>
   */
  public EBValue getTopBorderWidth() {
    // This is the last slot, 11, one less than getPropertyCount.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 11);
  }



 /* ======================================================================================== */
 /*                             Control Instance                                             */
 /* ======================================================================================== */

  public Control getControl() { return _controlPropertiesSource.getControl(); }

  /**
   * Both values are stored without checks. The getters above do not read the stored source.
   */
  public void init( ControlPropertiesSource cps, short nestedIndexOffset ) {
    _controlPropertiesSource = cps;
    _nestedIndexOffset = nestedIndexOffset;
  }


  /**
   * 12 = 4 Background and 8 Border getters. Keep this equal to the number of slots above.
   */
  public short getPropertyCount() {return (short) 12; }



}
