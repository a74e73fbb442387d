/*
 * Exposes one button's background, text, padding and border settings as typed getters over a
 * ControlPropertiesSource. The panel properties return objects of the LegacyButtonProperties type
 * for each button and for the global entry. init records a source and an offset. Each getter gets
 * a source through ControlUtil and asks it for the value keyed by that offset and a fixed literal
 * index. Nothing is cached, so every call goes back to the source.
 */
package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

//-------------------------------------------------------------------------------------------------
// Generated Property Base
//-------------------------------------------------------------------------------------------------

public class LegacyButtonProperties__GenImpl 
  implements LegacyButtonProperties 
{
  
  /**
   * Set by init and read directly only by getControlPropertiesSource and getControl.
   */
  private ControlPropertiesSource _controlPropertiesSource;
  /**
   * Sent as the first argument of every getEBValue call here, so instances with different offsets
   * query different keys for the same index.
   */
  private short _nestedIndexOffset;

  //-------------------------------------------------------------------------------------------------
  // Property Source Access
  //-------------------------------------------------------------------------------------------------
  private ControlPropertiesSource _controlPropertiesSource()
  {
    // Property getters resolve their source here through ControlUtil, passing this, rather than
    // reading the field set by init.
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

  //-------------------------------------------------------------------------------------------------
  // Generated Properties
  //-------------------------------------------------------------------------------------------------
  public EBValue getAllPadding()
  {
    // Value indexes run 0 to 23 in alphabetical order of the getter names; padding takes the
    // places the panel class gives to margins, for example AllPadding at 0 where the panel has
    // AllMargin.
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
  }
  public EBValue getBackgroundColor()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
  }
  public EBValue getBackgroundImage()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
  }
  public EBValue getBackgroundImagePosition()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
  }
  public EBValue getBackgroundImageRepeat()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
  }
  public EBValue getBorderColor()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
  }
  public EBValue getBorderRadius()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
  }
  public EBValue getBorderStyle()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
  }
  public EBValue getBorderWidth()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
  }
  public EBValue getBottomBorderWidth()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
  }
  public EBValue getBottomPadding()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
  }
  public EBValue getLeftBorderWidth()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
  }
  public EBValue getLeftPadding()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)12);
  }
  public EBValue getLineHeight()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)13);
  }
  public EBValue getRightBorderWidth()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)14);
  }
  public EBValue getRightPadding()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)15);
  }
  /**
   * Indexes differ from the panel's for the same names: TextBold is 16 here but 45 on the panel,
   * so numbers cannot be copied between the two classes.
   */
  public EBValue getTextBold()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)16);
  }
  public EBValue getTextColor()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)17);
  }
  public EBValue getTextDecoration()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)18);
  }
  public EBValue getTextFont()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)19);
  }
  public EBValue getTextItalic()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)20);
  }
  public EBValue getTextSize()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)21);
  }
  public EBValue getTopBorderWidth()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)22);
  }
  public EBValue getTopPadding()
  {
    // Last slot, index 23, which makes 24 value getters, the same number getPropertyCount returns.
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)23);
  }


  public Control getControl()
  {
    // Uses the field directly, so it throws NullPointerException if init has not run.
    return _controlPropertiesSource.getControl();
  }

  //-------------------------------------------------------------------------------------------------
  // Initialization
  //-------------------------------------------------------------------------------------------------
  public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset)
  {
    // No validation; calling init again rebinds this instance to the new source and offset.
    _controlPropertiesSource = controlPropertiesSource;
    _nestedIndexOffset = nestedIndexOffset;
  }

  //-------------------------------------------------------------------------------------------------
  // Property Info
  //-------------------------------------------------------------------------------------------------
  public short getPropertyCount()
  {
    // A literal equal to the 24 value getters above; it is not computed, so it changes only when
    // this line is edited.
    return 24;
  }
}
