package com.evvalio.ufs.runtime.controls.tables.navigation;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

 /* ======================================================================================== */
 /*                             Styles && Properties | Method Bodies                         */
 /* ======================================================================================== */

public class NavigationBarStyleProperties__GenImpl
    implements NavigationBarStyleProperties {

  /**
   * Only getControl reads this field directly. init must run first or getControl throws
   * NullPointerException.
   */
  private ControlPropertiesSource _controlPropertiesSource;
  /**
   * Sent with every slot number to getEBValue. The slot numbers themselves are fixed.
   */
  private short _nestedIndexOffset;

  /**
   * The getters look up the source through ControlUtil using this object, so they do not use the
   * field set by init.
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
    // Slots follow alphabetical property names, from 0 for All Padding to 24 for Top Padding.
    // Inserting a property shifts all later slots.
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
   * Represents Left Border Width Property <p>
   */
  public EBValue getLeftBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 11);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Left Padding Property <p>
   */
  public EBValue getLeftPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 12);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Line Height Property <p>
   */
  public EBValue getLineHeight() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 13);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Right Border Width Property <p>
   */
  public EBValue getRightBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 14);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Right Padding Property <p>
   */
  public EBValue getRightPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 15);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Spacer Size Property <p>
   */
  public EBValue getSpacerSize() {
    // Spacer Size falls at 16 alphabetically. Slots 0 to 10 and 17 to 24 match the table cell
    // class, while 11 to 15 sit one lower because there is no HAlign.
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
    // This is the last slot, 24, one less than getPropertyCount.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 24);
  }



 /* ======================================================================================== */
 /*                             Control Instance                                             */
 /* ======================================================================================== */

  public Control getControl() { return _controlPropertiesSource.getControl(); }

  /**
   * Both values are stored without checks. A null source only fails later, in getControl.
   */
  public void init( ControlPropertiesSource cps, short nestedIndexOffset ) {
    _controlPropertiesSource = cps;
    _nestedIndexOffset = nestedIndexOffset;
  }


  /**
   * 25 = 4 Background, 8 Border, 5 Padding, 6 Text, Line Height and Spacer Size getters. Keep this
   * equal to the number of slots.
   */
  public short getPropertyCount() {return (short) 25; }



}
