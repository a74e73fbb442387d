/*
 * Exposes the 25 text-area style properties of a table control, including hAlign, as EBValue
 * handles. Each is read from a ControlPropertiesSource by the pair (nested index offset, slot
 * number). init stores the source and the offset. The property getters reuse that offset but get
 * the source through ControlUtil's required lookup on this object, while getControl and
 * getControlPropertiesSource read the stored field. Slots 0 to 24 follow alphabetical property
 * order, so they differ from the style properties class: backgroundColor is slot 1 here but slot 2
 * there.
 */
package com.evvalio.ufs.runtime.controls.tables;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * The getters differ only in the slot number they pass.
 */
public class TableControlTextProperties__GenImpl implements TableControlTextProperties {

   /**
    * Assigned only in init, and getControl dereferences it directly.
    */
   private ControlPropertiesSource _controlPropertiesSource;
   /**
    * Shared by every getter as the first argument to getEBValue.
    */
   private short _nestedIndexOffset;

   /**
    * Looked up on each call through ControlUtil rather than taken from the field that init stores.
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

   // allPadding
   public EBValue getAllPadding() {
      // Slot 0 here is allPadding, because this set has no margin properties to sort ahead of it.
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
   }

   // backgroundColor
   public EBValue getBackgroundColor() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
   }

   // backgroundImage
   public EBValue getBackgroundImage() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
   }

   // backgroundImagePosition
   public EBValue getBackgroundImagePosition() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
   }

   // backgroundImageRepeat
   public EBValue getBackgroundImageRepeat() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
   }

   // borderColor
   public EBValue getBorderColor() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
   }

   // borderRadius
   public EBValue getBorderRadius() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
   }

   // borderStyle
   public EBValue getBorderStyle() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
   }

   // borderWidth
   public EBValue getBorderWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
   }

   // bottomBorderWidth
   public EBValue getBottomBorderWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
   }

   // bottomPadding
   public EBValue getBottomPadding() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
   }

   // hAlign
   public EBValue getHAlign() {
      // hAlign falls alphabetically between bottomPadding and leftBorderWidth, so it takes slot 11
      // and moves every later property up by one slot.
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
   }

   // leftBorderWidth
   public EBValue getLeftBorderWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
   }

   // leftPadding
   public EBValue getLeftPadding() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
   }

   // lineHeight
   public EBValue getLineHeight() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
   }

   // rightBorderWidth
   public EBValue getRightBorderWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
   }

   // rightPadding
   public EBValue getRightPadding() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
   }

   // textBold
   public EBValue getTextBold() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
   }

   // textColor
   public EBValue getTextColor() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
   }

   // textDecoration
   public EBValue getTextDecoration() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 19);
   }

   // textFont
   public EBValue getTextFont() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 20);
   }

   // textItalic
   public EBValue getTextItalic() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 21);
   }

   // textSize
   public EBValue getTextSize() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 22);
   }

   // topBorderWidth
   public EBValue getTopBorderWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 23);
   }

   // topPadding
   public EBValue getTopPadding() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 24);
   }

   /**
    * Throws NullPointerException if init has not yet stored a source.
    */
   public Control getControl() {
      return _controlPropertiesSource.getControl();
   }

   /**
    * Call this before getControl; the offset is then reused by all 25 property getters.
    */
   public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
      _controlPropertiesSource = controlPropertiesSource;
      _nestedIndexOffset = nestedIndexOffset;
   }

   public short getPropertyCount() {
      // Matches the 25 getters, whose slots run from 0 through 24.
      return 25;
   }
}
