package com.evvalio.ufs.runtime.controls.tables.navigation;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

 /* ======================================================================================== */
 /*                             Styles && Properties | Method Bodies                         */
 /* ======================================================================================== */

public class NavigationRowProperties__GenImpl
    implements NavigationRowProperties {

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
   * Represents All Padding Property <p>
   */
  public EBValue getAllPadding() {
    // Slots follow alphabetical property names, from 0 to 12. Adding a property shifts every later
    // slot and the count.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 0);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Bottom Padding Property <p>
   */
  public EBValue getBottomPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 1);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents HAlign Property <p>
   */
  public EBValue getHAlign() {
    // HAlign is slot 2 here but 11 in the table cell class. Slot numbers belong to each class and
    // cannot be reused across them.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 2);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Left Padding Property <p>
   */
  public EBValue getLeftPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 3);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Line Height Property <p>
   */
  public EBValue getLineHeight() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 4);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Right Padding Property <p>
   */
  public EBValue getRightPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 5);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Text Bold Property <p>
   */
  public EBValue getTextBold() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 6);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Text Color Property <p>
   */
  public EBValue getTextColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 7);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Text Decoration Property <p>
   */
  public EBValue getTextDecoration() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 8);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Text Font Property <p>
   */
  public EBValue getTextFont() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 9);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Text Italic Property <p>
   */
  public EBValue getTextItalic() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 10);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Text Size Property <p>
   */
  public EBValue getTextSize() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 11);
  }


  /**
   *
   * <H4>Description</H4>
   * <p>
   * Represents Top Padding Property <p>
   */
  public EBValue getTopPadding() {
    // This is the last slot, 12, one less than getPropertyCount.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset , (short) 12);
  }



 /* ======================================================================================== */
 /*                             Control Instance                                             */
 /* ======================================================================================== */

  public Control getControl() { return _controlPropertiesSource.getControl(); }

  public void init( ControlPropertiesSource cps, short nestedIndexOffset ) {
    _controlPropertiesSource = cps;
    _nestedIndexOffset = nestedIndexOffset;
  }


  /**
   * 13 = 5 Padding, 6 Text, Line Height and HAlign getters. Keep this equal to the number of
   * slots.
   */
  public short getPropertyCount() {return (short) 13; }



}
