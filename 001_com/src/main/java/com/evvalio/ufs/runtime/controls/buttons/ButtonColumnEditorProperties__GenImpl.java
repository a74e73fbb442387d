/*
 * Implements ButtonColumnEditorProperties by forwarding each style getter to a
 * ControlPropertiesSource with the bound nested offset and a fixed slot index, so it holds no
 * values itself. The 24 slots, 0 to 0x17, follow the alphabetical order of the style names, from
 * AllPadding to TopPadding. init stores the source and offset. getControl reads the stored source
 * directly, while the getters look it up through ControlUtil.
 */
package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class ButtonColumnEditorProperties__GenImpl implements ButtonColumnEditorProperties {
   /**
    * Null until init runs, so getControl throws NullPointerException if it is called first.
    */
   private ControlPropertiesSource _controlPropertiesSource;
   /**
    * Sent with every slot index; it keeps its default of 0 until init.
    */
   private short _nestedIndexOffset;

   /**
    * Every getter uses this lookup, which asks ControlUtil for this object's source, rather than
    * reading the field.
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
    * AllPadding sorts first, so it takes slot 0; BackgroundColor is 1, and so on.
    */
   public EBValue getAllPadding() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0000);
   }

   public EBValue getBackgroundColor() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0001);
   }

   public EBValue getBackgroundImage() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0002);
   }

   public EBValue getBackgroundImagePosition() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0003);
   }

   public EBValue getBackgroundImageRepeat() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0004);
   }

   public EBValue getBorderColor() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0005);
   }

   public EBValue getBorderRadius() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0006);
   }

   public EBValue getBorderStyle() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0007);
   }

   public EBValue getBorderWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0008);
   }

   public EBValue getBottomBorderWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0009);
   }

   public EBValue getBottomPadding() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x000a);
   }

   public EBValue getLeftBorderWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x000b);
   }

   public EBValue getLeftPadding() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x000c);
   }

   /**
    * LineHeight lands at 0x0d, between LeftPadding and RightBorderWidth. So the order runs by name
    * across all four style groups rather than group by group.
    */
   public EBValue getLineHeight() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x000d);
   }

   public EBValue getRightBorderWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x000e);
   }

   public EBValue getRightPadding() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x000f);
   }

   public EBValue getTextBold() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0010);
   }

   public EBValue getTextColor() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0011);
   }

   public EBValue getTextDecoration() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0012);
   }

   public EBValue getTextFont() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0013);
   }

   public EBValue getTextItalic() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0014);
   }

   public EBValue getTextSize() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0015);
   }

   public EBValue getTopBorderWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0016);
   }

   public EBValue getTopPadding() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0017);
   }

   public Control getControl() {
      return _controlPropertiesSource.getControl();
   }

   /**
    * Rebinds both fields on each call, and later getters read with the new offset.
    */
   public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
      this._controlPropertiesSource = controlPropertiesSource;
      this._nestedIndexOffset = nestedIndexOffset;
   }

   /**
    * Returns 0x18, which is 24, equal to the number of EB slots above, 0 through 0x17.
    */
   public short getPropertyCount() {
      return (short)0x0018;
   }
}
