/*
 * Implements EditorInputProperties as a view over a shared ControlPropertiesSource. Each style
 * getter reads an EBValue at this group's nested offset plus a fixed index from 0 to 18, with
 * indices assigned in alphabetical order of the property names. init must run before use, since it
 * sets both the source and the offset.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class EditorInputProperties__GenImpl  implements EditorInputProperties 
{

  /**
   * Backing store shared with the owning control's other property groups; it is set only by init.
   */
  private ControlPropertiesSource           _controlPropertiesSource;
  /**
   * Start of this group's slots within the source, so index 0 here is _nestedIndexOffset in the
   * source.
   */
  private short                             _nestedIndexOffset;
  
  
  /**
   * Style getters obtain the source through ControlUtil's required lookup on this object, while
   * getControl reads the field directly.
   */
  private ControlPropertiesSource _controlPropertiesSource() {
    return ControlUtil.getControlPropertiesSource_required(this);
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
  public EBValue getBackgroundColor() {
    // Background values take indices 0 to 3, border values 4 to 9 and 11 and 18, line height 10,
    // and text values 12 to 17, all relative to the offset.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
  }
  
  @Override
  public EBValue getBackgroundImage() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
  }
  
  @Override
  public EBValue getBackgroundImagePosition() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
  }
  
  @Override
  public EBValue getBackgroundImageRepeat() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
  }
  
  @Override
  public EBValue getBorderColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
  }
  
  @Override
  public EBValue getBorderRadius() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
  }
  
  @Override
  public EBValue getBorderStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
  }
  
  @Override
  public EBValue getBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
  }
  
  @Override
  public EBValue getBottomBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
  }
  
  @Override
  public EBValue getLeftBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
  }
  
  @Override
  public EBValue getLineHeight() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
  }
  
  @Override
  public EBValue getRightBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
  }
  
  @Override
  public EBValue getTextBold() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
  }
  
  @Override
  public EBValue getTextColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
  }
  
  @Override
  public EBValue getTextDecoration() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
  }
  
  @Override
  public EBValue getTextFont() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
  }
  
  @Override
  public EBValue getTextItalic() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
  }
  
  @Override
  public EBValue getTextSize() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
  }
  
  @Override
  public EBValue getTopBorderWidth() {
    // This is the highest index, 18, which is why getPropertyCount reports 19.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
  }



  @Override
  public Control getControl() {
    // Reads the field directly, so calling it before init throws a NullPointerException.
    return _controlPropertiesSource.getControl();
  }

  /**
   * Must be called once before any getter is used.
   */
  public void init(
    ControlPropertiesSource controlPropertiesSource,
    short nestedIndexOffset)
  {
    _controlPropertiesSource = controlPropertiesSource;
    _nestedIndexOffset = nestedIndexOffset;
  }
  
  @Override
  public short getPropertyCount() {
    // This count must stay equal to the number of indexed getters above, which use indices 0 to
    // 18.
    return 19;
  }
  
}
