/*
 * Exposes the 29 style properties of a table control as EBValue handles. Each is fetched from a
 * ControlPropertiesSource by the pair (nested index offset, fixed slot number). init must run
 * first to store the source and the offset. getControl and getControlPropertiesSource read those
 * stored fields, while every property getter gets its source through ControlUtil's required lookup
 * on this object and passes the stored offset. Slot numbers 0 to 28 follow the alphabetical order
 * of the property names, and getPropertyCount reports that count.
 */
package com.evvalio.ufs.runtime.controls.tables;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * Each getter returns the raw EBValue type, and its slot number alone decides which stored value
 * is read.
 */
public class TableControlStyleProperties__GenImpl implements TableControlStyleProperties {

   /**
    * Set only by init, and read directly by getControl and getControlPropertiesSource but not by
    * the property getters.
    */
   private ControlPropertiesSource _controlPropertiesSource;
   /**
    * Stored by init and passed unchanged as the first argument of every getEBValue call, alongside
    * the getter's own slot number.
    */
   private short _nestedIndexOffset;

   /**
    * Resolves the source on each call through ControlUtil's required lookup on this instance,
    * rather than returning the field that init stored.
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

   // allMargin
   public EBValue getAllMargin() {
      // Slots rise by one per getter in alphabetical order of property name. When a property is
      // added or removed, keep that sequence and getPropertyCount in step.
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
   }

   // allPadding
   public EBValue getAllPadding() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
   }

   // backgroundColor
   public EBValue getBackgroundColor() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
   }

   // backgroundImage
   public EBValue getBackgroundImage() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
   }

   // backgroundImagePosition
   public EBValue getBackgroundImagePosition() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
   }

   // backgroundImageRepeat
   public EBValue getBackgroundImageRepeat() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
   }

   // borderColor
   public EBValue getBorderColor() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
   }

   // borderRadius
   public EBValue getBorderRadius() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
   }

   // borderStyle
   public EBValue getBorderStyle() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
   }

   // borderWidth
   public EBValue getBorderWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
   }

   // bottomBorderWidth
   public EBValue getBottomBorderWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
   }

   // bottomMargin
   public EBValue getBottomMargin() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
   }

   // bottomPadding
   public EBValue getBottomPadding() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
   }

   // leftBorderWidth
   public EBValue getLeftBorderWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
   }

   // leftMargin
   public EBValue getLeftMargin() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
   }

   // leftPadding
   public EBValue getLeftPadding() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
   }

   // lineHeight
   public EBValue getLineHeight() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
   }

   // rightBorderWidth
   public EBValue getRightBorderWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
   }

   // rightMargin
   public EBValue getRightMargin() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
   }

   // rightPadding
   public EBValue getRightPadding() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 19);
   }

   // textBold
   public EBValue getTextBold() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 20);
   }

   // textColor
   public EBValue getTextColor() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 21);
   }

   // textDecoration
   public EBValue getTextDecoration() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 22);
   }

   // textFont
   public EBValue getTextFont() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 23);
   }

   // textItalic
   public EBValue getTextItalic() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 24);
   }

   // textSize
   public EBValue getTextSize() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 25);
   }

   // topBorderWidth
   public EBValue getTopBorderWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 26);
   }

   // topMargin
   public EBValue getTopMargin() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 27);
   }

   // topPadding
   public EBValue getTopPadding() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 28);
   }

   /**
    * Reads the field stored by init directly, so calling this before init dereferences null and
    * throws NullPointerException.
    */
   public Control getControl() {
      return _controlPropertiesSource.getControl();
   }

   /**
    * Must run before getControl, and the offset given here is reused by all 29 property getters.
    */
   public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
      _controlPropertiesSource = controlPropertiesSource;
      _nestedIndexOffset = nestedIndexOffset;
   }

   public short getPropertyCount() {
      // Equals the number of slot getters, whose slots run from 0 through 28.
      return 29;
   }
}
