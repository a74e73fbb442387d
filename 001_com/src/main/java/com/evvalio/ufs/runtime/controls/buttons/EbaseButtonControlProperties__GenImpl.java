/*
 * Gives typed read access to a button control's properties held in a shared
 * ControlPropertiesSource. Each EBValue getter asks the source for one slot, named by the pair of
 * this object's nested index offset and a fixed per-property index. Two further getters fetch
 * nested property groups the same way through getNestedValue. init must run first, since it stores
 * both the source and the offset that every lookup uses. Value lookups resolve the source through
 * ControlUtil, while getControl and getControlPropertiesSource read the stored field.
 */
package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

public class EbaseButtonControlProperties__GenImpl implements EbaseButtonControlProperties
{

  /**
   * Holds the source passed to init. It stays null until then, so getControl would throw a
   * NullPointerException if called before init.
   */
  private ControlPropertiesSource _controlPropertiesSource;

  /**
   * Marks where this property group sits within the source and is passed with every lookup. Before
   * init it is 0.
   */
  private short _nestedIndexOffset;

  /**
   * Every value and nested getter goes through this helper instead of reading the field. The
   * source it uses is whatever ControlUtil returns for this object, which need not be the one
   * stored by init.
   */
  private ControlPropertiesSource _controlPropertiesSource()
  {
    return ControlUtil.getControlPropertiesSource_required(this);
  }

  public ControlPropertiesSource getControlPropertiesSource()
  {
    return _controlPropertiesSource;
  }

  public short getNestedIndexOffset()
  {
    return _nestedIndexOffset;
  }

  public EBValue getAllMargin()
  {
    // The second argument is this property's fixed index. Here it is 0, and each getter below
    // takes the next number in the order they appear, ending at 44 for getWarningMsgStyle. Editing
    // a number makes that getter read a different property.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
  }

  public EBValue getAllPadding()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
  }

  public EBValue getBackgroundColor()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
  }

  public EBValue getBackgroundImage()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
  }

  public EBValue getBackgroundImagePosition()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
  }

  public EBValue getBackgroundImageRepeat()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
  }

  public EBValue getBorderColor()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
  }

  public EBValue getBorderRadius()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
  }

  public EBValue getBorderStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
  }

  public EBValue getBorderWidth()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
  }

  public EBValue getBottomBorderWidth()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
  }

  public EBValue getBottomMargin()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
  }

  public EBValue getBottomPadding()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
  }

  public EBValue getButtonText()
  {
    // Index 13 is the button text when read through getEBValue. The same number appears again in
    // getRootHtmlElementProperties.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
  }

  public EBValue getCssClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
  }

  public EBValue getDisplayAsImage()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
  }

  public EBValue getErrorMsgClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
  }

  public EBValue getErrorMsgStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
  }

  public EBValue getImageUrl()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
  }

  public EBValue getInheritMsg()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 19);
  }

  public EBValue getLeftBorderWidth()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 20);
  }

  public EBValue getLeftMargin()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 21);
  }

  public EBValue getLeftPadding()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 22);
  }

  public EBValue getLineHeight()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 23);
  }

  public EBValue getLocalMsg()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 24);
  }

  public EBValue getMouseOverText()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 25);
  }

  public EBValue getMsgControls()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 26);
  }

  public EBValue getNewLine()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 27);
  }

  public EBValue getPropertySet()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 28);
  }

  public EBValue getRightBorderWidth()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 29);
  }

  public EBValue getRightMargin()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 30);
  }

  public EBValue getRightPadding()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 31);
  }

  public EBValue getSkipValidation()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 32);
  }

  public EBValue getStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 33);
  }

  public EBValue getTextBold()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 34);
  }

  public EBValue getTextColor()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 35);
  }

  public EBValue getTextDecoration()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 36);
  }

  public EBValue getTextFont()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 37);
  }

  public EBValue getTextItalic()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 38);
  }

  public EBValue getTextSize()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 39);
  }

  public EBValue getTopBorderWidth()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 40);
  }

  public EBValue getTopMargin()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 41);
  }

  public EBValue getTopPadding()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 42);
  }

  public EBValue getWarningMsgClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 43);
  }

  public EBValue getWarningMsgStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 44);
  }

  public LayoutCellProperties getLayoutCellProperties()
  {
    // Nested groups come back from getNestedValue as a general object and are cast here. If the
    // stored object is not a LayoutCellProperties, the cast throws a ClassCastException.
    return (LayoutCellProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
  }

  public HtmlElementProperties getRootHtmlElementProperties()
  {
    // This 13 goes to getNestedValue, not getEBValue, so it is a separate lookup from
    // getButtonText's index 13.
    return (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 13);
  }

  public Control getControl()
  {
    // Unlike the value getters, this uses the field set by init, so it depends on init having been
    // called.
    return _controlPropertiesSource.getControl();
  }

  /**
   * Both values are plain assignments with no checks, so a null source or any offset is accepted.
   * Calling init again repoints every later getter to the new source and offset.
   */
  public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset)
  {
    _controlPropertiesSource = controlPropertiesSource;
    _nestedIndexOffset = nestedIndexOffset;
  }

  /**
   * Returns the constant 125 instead of counting the getters above. The result does not depend on
   * the source or the offset.
   */
  public short getPropertyCount()
  {
    return 125;
  }

}
