/*
 * Gives typed read access to a button column's properties, all of which live in a
 * ControlPropertiesSource bound by init. Each scalar getter forwards the stored offset and a fixed
 * slot number to getEBValue, and each nested getter does the same through getNestedValue to fetch
 * a whole sub-group such as header, stripe or message styling. The class holds no property values
 * itself: its only state is the source reference and the offset, so init must run before any
 * getter. The slot number written into each getter is the only link between that getter and its
 * stored value.
 */
package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.AllStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

/**
 * Covers the casts of the raw EBValue returned by the source to EBValue<String>, EBValue<Txt> or
 * EBValue<Boolean>. Those casts are not checked at run time, so a slot holding another element
 * type fails only later, where the value is used.
 */
@SuppressWarnings("unchecked")
public class ButtonColumnProperties__GenImpl implements ButtonColumnProperties
{
  /**
   * Set only by init and null until then.
   */
  private ControlPropertiesSource _controlPropertiesSource;
  /**
   * Passed unchanged as the first argument of every lookup. The getters never add it to their slot
   * number, so how it is applied is left to the source.
   */
  private short _nestedIndexOffset;

  /** convenience method to return _controlPropertiesSource as a non-null parameter */
  private ControlPropertiesSource _controlPropertiesSource()
  {
    return ControlUtil.getControlPropertiesSource_required(this);
  }

  /**
   * Returns the field as it is, so it gives null before init, unlike the private helper that the
   * getters use.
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
    // Scalar slots are numbered 0 to 51 in alphabetical order of the getter names, for example
    // AllMargin 0, AllPadding 1 and Width 51.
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
    // Returns the raw EBValue with no cast, as do getBackgroundImageRepeat, getInheritMsg,
    // getLocalMsg, getMsgControls and getTextDecoration, so their element type is left open.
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
    // Slots 0 to 13, AllMargin through ButtonText, carry the same numbers as in
    // ButtonControlProperties__GenImpl, but from 14 on the two classes diverge. For example,
    // CssClass is slot 19 here and slot 14 there, so with offset n this class reads getEBValue(n,
    // 19).
    return (EBValue<com.evvalio.ufs.texts.Txt>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)13);
  }

  public EBValue<String> getButtonWidth()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)14);
  }

  public EBValue<String> getColumnCellClass()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)15);
  }

  public EBValue<String> getColumnCellStyle()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)16);
  }

  public EBValue<String> getColumnDataClass()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)17);
  }

  public EBValue<String> getColumnDataStyle()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)18);
  }

  public EBValue<String> getCssClass()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)19);
  }

  public EBValue<String> getErrorMsgClass()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)20);
  }

  public EBValue<String> getErrorMsgStyle()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)21);
  }

  public EBValue<String> getHAlign()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)22);
  }

  public EBValue<com.evvalio.ufs.texts.Txt> getHeaderText()
  {
    return (EBValue<com.evvalio.ufs.texts.Txt>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)23);
  }

  public EBValue getInheritMsg()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)24);
  }

  public EBValue<String> getLeftBorderWidth()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)25);
  }

  public EBValue<String> getLeftMargin()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)26);
  }

  public EBValue<String> getLeftPadding()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)27);
  }

  public EBValue<String> getLineHeight()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)28);
  }

  public EBValue getLocalMsg()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)29);
  }

  public EBValue<com.evvalio.ufs.texts.Txt> getMouseOverText()
  {
    return (EBValue<com.evvalio.ufs.texts.Txt>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)30);
  }

  public EBValue getMsgControls()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)31);
  }

  public EBValue<Boolean> getNewLine()
  {
    return (EBValue<Boolean>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)32);
  }

  public EBValue<String> getPropertySet()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)33);
  }

  public EBValue<String> getRightBorderWidth()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)34);
  }

  public EBValue<String> getRightMargin()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)35);
  }

  public EBValue<String> getRightPadding()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)36);
  }

  /**
   * The Boolean slots here are NewLine 32 and SkipValidation 37, and their cast is as unchecked as
   * the String ones.
   */
  public EBValue<Boolean> getSkipValidation()
  {
    return (EBValue<Boolean>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)37);
  }

  public EBValue<String> getStyle()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)38);
  }

  public EBValue<String> getTextBold()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)39);
  }

  public EBValue<String> getTextColor()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)40);
  }

  public EBValue getTextDecoration()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)41);
  }

  public EBValue<String> getTextFont()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)42);
  }

  public EBValue<String> getTextItalic()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)43);
  }

  public EBValue<String> getTextSize()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)44);
  }

  public EBValue<String> getTopBorderWidth()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)45);
  }

  public EBValue<String> getTopMargin()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)46);
  }

  public EBValue<String> getTopPadding()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)47);
  }

  public EBValue<String> getVAlign()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)48);
  }

  public EBValue<String> getWarningMsgClass()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)49);
  }

  public EBValue<String> getWarningMsgStyle()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)50);
  }

  public EBValue<String> getWidth()
  {
    return (EBValue<String>)_controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)51);
  }

  public HtmlElementProperties getButtonHtmlElementProperties()
  {
    // Nested groups use their own numbering and are read through getNestedValue with a checked
    // cast, so a slot holding another type throws ClassCastException at once. The numbers used run
    // 0 to 4, then 17 to 20, each run in alphabetical order of the getter names.
    return (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)0);
  }

  public ButtonColumnEditorProperties getButtonProperties()
  {
    return (ButtonColumnEditorProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)1);
  }

  public AllStyleProperties getColumnHeaderProperties()
  {
    return (AllStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)2);
  }

  public MessageStyleProperties getErrorMessageStyle()
  {
    return (MessageStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)3);
  }

  public LayoutCellProperties getLayoutCellProperties()
  {
    return (LayoutCellProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)4);
  }

  public HtmlElementProperties getRootHtmlElementProperties()
  {
    return (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)17);
  }

  public AllStyleProperties getStripeProperties()
  {
    // Stripe styling (18) and striped button properties (19) are separate slots from the plain
    // column header (2) and button (1) groups, so each is fetched on its own.
    return (AllStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)18);
  }

  public ButtonColumnEditorProperties getStripedButtonProperties()
  {
    return (ButtonColumnEditorProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)19);
  }

  public MessageStyleProperties getWarningMessageStyle()
  {
    return (MessageStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)20);
  }

  public Control getControl()
  {
    // Reads the field directly rather than through the helper the other getters use, so calling it
    // before init throws NullPointerException.
    return _controlPropertiesSource.getControl();
  }

  /**
   * Can be called again to rebind. Nothing is cached, so every getter call after this reads from
   * the new source and offset.
   */
  public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset)
  {
    _controlPropertiesSource = controlPropertiesSource;
    _nestedIndexOffset = nestedIndexOffset;
  }

  public short getPropertyCount()
  {
    // A fixed 299, not counted from this class, which has 52 scalar getters and 9 nested getters.
    return 299;
  }
}
