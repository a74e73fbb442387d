package com.evvalio.ufs.runtime.controls.tables.content;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

 /* ======================================================================================== */
 /*                             Styles && Properties | Method Bodies                         */
 /* ======================================================================================== */

public class TableCellStyleProperties__GenImpl
    implements TableCellStyleProperties {

  /**
   * Set only by init. getControl reads this field directly, so init must run before getControl or
   * it throws NullPointerException.
   */
  private ControlPropertiesSource _controlPropertiesSource;
  /**
   * Sent unchanged with every slot number to getEBValue. The slots 0 to 25 below never vary with
   * it.
   */
  private short _nestedIndexOffset;

  /**
   * The getters look up the source through ControlUtil using this object rather than reading the
   * field, so they do not depend on init having run.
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
   * Represents All Padding Property <p>
   */
  public EBValue getAllPadding() {
    // Slots follow property names in alphabetical order, from 0 for All Padding up to 25 for
    // VAlign. Adding a property shifts every later slot and the count.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 0);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Background Color Property <p>
   */
  public EBValue getBackgroundColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 1);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Background Image Property <p>
   */
  public EBValue getBackgroundImage() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 2);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Background Image Position Property <p>
   */
  public EBValue getBackgroundImagePosition() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 3);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Background Image Repeat Property <p>
   */
  public EBValue getBackgroundImageRepeat() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 4);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Border Color Property <p>
   */
  public EBValue getBorderColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 5);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Border Radius Property <p>
   */
  public EBValue getBorderRadius() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 6);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Border Style Property <p>
   */
  public EBValue getBorderStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 7);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Border Width Property <p>
   */
  public EBValue getBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 8);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Bottom Border Width Property <p>
   */
  public EBValue getBottomBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 9);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Bottom Padding Property <p>
   */
  public EBValue getBottomPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 10);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents HAlign Property <p>
   */
  public EBValue getHAlign() {
    // HAlign sits at 11, between Bottom Padding and Left Border Width, because of the alphabetical
    // ordering. It is not next to VAlign at 25. The raw EBValue return still overrides the
    // EBValue<String> declaration, with an unchecked conversion.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 11);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Left Border Width Property <p>
   */
  public EBValue getLeftBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 12);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Left Padding Property <p>
   */
  public EBValue getLeftPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 13);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Line Height Property <p>
   */
  public EBValue getLineHeight() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 14);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Right Border Width Property <p>
   */
  public EBValue getRightBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 15);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Right Padding Property <p>
   */
  public EBValue getRightPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 16);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Text Bold Property <p>
   */
  public EBValue getTextBold() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 17);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Text Color Property <p>
   */
  public EBValue getTextColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 18);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Text Decoration Property <p>
   */
  public EBValue getTextDecoration() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 19);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Text Font Property <p>
   */
  public EBValue getTextFont() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 20);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Text Italic Property <p>
   */
  public EBValue getTextItalic() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 21);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Text Size Property <p>
   */
  public EBValue getTextSize() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 22);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Top Border Width Property <p>
   */
  public EBValue getTopBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 23);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Top Padding Property <p>
   */
  public EBValue getTopPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 24);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents VAlign Property <p>
   */
  public EBValue getVAlign() {
    // This is the last slot, so it must stay one less than getPropertyCount.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 25);
  }



 /* ======================================================================================== */
 /*                             Control Instance                                             */
 /* ======================================================================================== */

  public Control getControl() { return _controlPropertiesSource.getControl(); }

  /**
   * Both values are stored without checks. A null source here only shows up later, in getControl.
   */
  public void init( ControlPropertiesSource cps, short nestedIndexOffset ) {
    _controlPropertiesSource = cps;
    _nestedIndexOffset = nestedIndexOffset;
  }


  /**
   * 26 = 4 Background, 8 Border, 5 Padding, 6 Text, Line Height, HAlign and VAlign getters above.
   * Keep this equal to the number of slots.
   */
  public short getPropertyCount() {return (short) 26; }



}
