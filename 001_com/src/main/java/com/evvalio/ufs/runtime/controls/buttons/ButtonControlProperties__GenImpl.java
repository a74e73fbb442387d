/*
 * Gives typed read access to a button control's properties, which are stored in a
 * ControlPropertiesSource bound by init. Scalar getters pass the stored offset and a fixed slot to
 * getEBValue, and the four nested groups (error and warning message styles, layout cell, root HTML
 * element) come through getNestedValue. Only the source and offset are held, so init must run
 * before any getter, and each call reads the value from the source again.
 */
package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

/**
 * Covers the unchecked casts of raw EBValue results to EBValue<String>, EBValue<Txt> or
 * EBValue<Boolean>. A wrong element type is not caught here but where the value is later used.
 */
@SuppressWarnings("unchecked")
public class ButtonControlProperties__GenImpl implements ButtonControlProperties
{
  /**
   * Null until init.
   */
  private ControlPropertiesSource _controlPropertiesSource;
  /**
   * Forwarded unchanged as the first argument of every lookup.
   */
  private short _nestedIndexOffset;

  /** convenience method to return _controlPropertiesSource as a non-null parameter */
  private ControlPropertiesSource _controlPropertiesSource()
  {
    return ControlUtil.getControlPropertiesSource_required(this);
  }

  /**
   * Returns the field as it is, so it gives null before init, while the getters go through the
   * helper above.
   */
  public ControlPropertiesSource getControlPropertiesSource()
  {
    return _controlPropertiesSource;
  }

  public short getNestedIndexOffset()
  {
    return _nestedIndexOffset;
  }

  public EBValue<String> getAllMargin()
  {
    // Scalar slots run 0 to 42 in alphabetical order of the getter names. Slots 0 to 13 match
    // ButtonColumnProperties__GenImpl, but later ones differ, for example CssClass is 14 here and
    // 19 there, so numbers cannot be copied between the two classes.
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
  }

  public EBValue<String> getAllPadding()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
  }

  public EBValue<String> getBackgroundColor()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
  }

  public EBValue getBackgroundImage()
  {
    // Returns the raw EBValue with no cast, like BackgroundImageRepeat, InheritMsg, LocalMsg,
    // MsgControls and TextDecoration.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
  }

  public EBValue<String> getBackgroundImagePosition()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
  }

  public EBValue getBackgroundImageRepeat()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
  }

  public EBValue<String> getBorderColor()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
  }

  public EBValue<String> getBorderRadius()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
  }

  public EBValue<String> getBorderStyle()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
  }

  public EBValue<String> getBorderWidth()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
  }

  public EBValue<String> getBottomBorderWidth()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
  }

  public EBValue<String> getBottomMargin()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
  }

  public EBValue<String> getBottomPadding()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)12);
  }

  public EBValue<com.evvalio.ufs.texts.Txt> getButtonText()
  {
    return (EBValue<com.evvalio.ufs.texts.Txt>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)13);
  }

  public EBValue<String> getCssClass()
  {
    // Slot 14, so with offset n this reads getEBValue(n, 14).
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)14);
  }

  public EBValue<String> getErrorMsgClass()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)15);
  }

  public EBValue<String> getErrorMsgStyle()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)16);
  }

  public EBValue getInheritMsg()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)17);
  }

  public EBValue<String> getLeftBorderWidth()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)18);
  }

  public EBValue<String> getLeftMargin()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)19);
  }

  public EBValue<String> getLeftPadding()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)20);
  }

  public EBValue<String> getLineHeight()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)21);
  }

  public EBValue getLocalMsg()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)22);
  }

  public EBValue<com.evvalio.ufs.texts.Txt> getMouseOverText()
  {
    return (EBValue<com.evvalio.ufs.texts.Txt>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)23);
  }

  public EBValue getMsgControls()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)24);
  }

  public EBValue<Boolean> getNewLine()
  {
    return (EBValue<Boolean>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)25);
  }

  public EBValue<String> getPropertySet()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)26);
  }

  public EBValue<String> getRightBorderWidth()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)27);
  }

  public EBValue<String> getRightMargin()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)28);
  }

  public EBValue<String> getRightPadding()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)29);
  }

  public EBValue<Boolean> getSkipValidation()
  {
    // The Boolean slots here are NewLine 25 and SkipValidation 30.
    return (EBValue<Boolean>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)30);
  }

  public EBValue<String> getStyle()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)31);
  }

  public EBValue<String> getTextBold()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)32);
  }

  public EBValue<String> getTextColor()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)33);
  }

  public EBValue getTextDecoration()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)34);
  }

  public EBValue<String> getTextFont()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)35);
  }

  public EBValue<String> getTextItalic()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)36);
  }

  public EBValue<String> getTextSize()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)37);
  }

  public EBValue<String> getTopBorderWidth()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)38);
  }

  public EBValue<String> getTopMargin()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)39);
  }

  public EBValue<String> getTopPadding()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)40);
  }

  public EBValue<String> getWarningMsgClass()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)41);
  }

  public EBValue<String> getWarningMsgStyle()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)42);
  }

  public MessageStyleProperties getErrorMessageStyle()
  {
    // Nested groups have their own numbering and are read through getNestedValue with a checked
    // cast, so a slot of another type throws ClassCastException immediately. The numbers used are
    // 0, 1, 14 and 15, in alphabetical order of the getter names.
    return (MessageStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)0);
  }

  public LayoutCellProperties getLayoutCellProperties()
  {
    return (LayoutCellProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)1);
  }

  public HtmlElementProperties getRootHtmlElementProperties()
  {
    // Follows 1 directly with 14, and no getter in this class reads 2 to 13.
    return (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)14);
  }

  public MessageStyleProperties getWarningMessageStyle()
  {
    return (MessageStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)15);
  }

  public Control getControl()
  {
    // Uses the field, not the helper, so calling it before init throws NullPointerException.
    return _controlPropertiesSource.getControl();
  }

  public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset)
  {
    // Rebinding is allowed, and since no value is cached, every getter after this reads from the
    // new source and offset.
    _controlPropertiesSource = controlPropertiesSource;
    _nestedIndexOffset = nestedIndexOffset;
  }

  public short getPropertyCount()
  {
    // Fixed at 183, not counted from this class's 43 scalar getters and 4 nested getters.
    return 183;
  }
}
