/*
 * Gives one field column typed access to its property values, which live in a
 * ControlPropertiesSource and not in this object. Each getter passes the offset stored by init
 * together with a fixed index for its property. It asks the source for a scalar EBValue through
 * getEBValue, or for a nested property group through getNestedValue, which it casts to the
 * expected interface. init must run before getControl, which reads the stored source. Nothing is
 * cached, so each call goes back to the source.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.AllStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

/**
 * Implements FieldColumnProperties purely by delegation: an instance holds only a source reference
 * and an offset, so two instances sharing one source differ only in the offset they pass.
 */
public class FieldColumnProperties__GenImpl implements FieldColumnProperties
{

  /**
   * Set only by init, and read directly only by getControlPropertiesSource and getControl; the
   * value getters resolve their source through ControlUtil instead.
   */
  private ControlPropertiesSource	_controlPropertiesSource;
  /**
   * Passed as the first argument of every getEBValue and getNestedValue call, paired with each
   * getter's fixed index; it stays zero until init runs.
   */
  private short				_nestedIndexOffset;

  private ControlPropertiesSource _controlPropertiesSource()
  {
    // Looks up the source from this instance through ControlUtil on every call instead of
    // returning the stored field, so the scalar and nested getters depend on what that utility
    // finds for this object.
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

  public EBValue getAllPadding()
  {
    // Scalar indices run from 0 here to 42 at getWidth, one per getter in alphabetical order of
    // property name. A getter reads whatever slot its number names, so changing or shifting a
    // number silently returns another property's value.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
  }

  public EBValue getBackgroundColor()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
  }

  public EBValue getBackgroundImage()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
  }

  public EBValue getBackgroundImagePosition()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
  }

  public EBValue getBackgroundImageRepeat()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
  }

  public EBValue getBorderColor()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
  }

  public EBValue getBorderRadius()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
  }

  public EBValue getBorderStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
  }

  public EBValue getBorderWidth()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
  }

  public EBValue getBottomBorderWidth()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
  }

  public EBValue getBottomPadding()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
  }

  public EBValue getColumnCellClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
  }

  public EBValue getColumnCellStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)12);
  }

  public EBValue getColumnDataClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)13);
  }

  public EBValue getColumnDataStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)14);
  }

  public EBValue getCssClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)15);
  }

  public EBValue getErrorMsgClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)16);
  }

  public EBValue getErrorMsgStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)17);
  }

  public EBValue getHAlign()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)18);
  }

  public EBValue getInheritMsg()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)19);
  }

  public EBValue getLeftBorderWidth()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)20);
  }

  public EBValue getLeftPadding()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)21);
  }

  public EBValue getLineHeight()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)22);
  }

  public EBValue getLocalMsg()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)23);
  }

  public EBValue getMsgControls()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)24);
  }

  public EBValue getNewLine()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)25);
  }

  public EBValue getPropertySet()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)26);
  }

  public EBValue getRightBorderWidth()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)27);
  }

  public EBValue getRightPadding()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)28);
  }

  public EBValue getSortable()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)29);
  }

  public EBValue getStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)30);
  }

  public EBValue getTextBold()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)31);
  }

  public EBValue getTextColor()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)32);
  }

  public EBValue getTextDecoration()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)33);
  }

  public EBValue getTextFont()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)34);
  }

  public EBValue getTextItalic()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)35);
  }

  public EBValue getTextSize()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)36);
  }

  public EBValue getTopBorderWidth()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)37);
  }

  public EBValue getTopPadding()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)38);
  }

  public EBValue getVAlign()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)39);
  }

  public EBValue getWarningMsgClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)40);
  }

  public EBValue getWarningMsgStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)41);
  }

  public EBValue getWidth()
  {
    // Index 42 is the highest scalar index read, so the scalar getters cover 43 slots, 0 through
    // 42, with no gaps.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)42);
  }

  public ImageStyleProperties getCalendarProperties()
  {
    // Nested groups use their own index sequence, separate from the scalar one, so index 0 here
    // and index 0 in getAllPadding name different slots. The cast throws ClassCastException if the
    // slot holds an object of another type; a null result passes through the cast as null.
    return (ImageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)0);
  }

  public AllStyleProperties getColumnHeaderProperties()
  {
    return (AllStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)1);
  }

  public HtmlElementProperties getEditorHtmlElementProperties()
  {
    return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)2);
  }

  public BackgroundStyleProperties getEditorInputBackgroundProperties()
  {
    return (BackgroundStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)3);
  }

  public BorderStyleProperties getEditorInputBorderProperties()
  {
    return (BorderStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)4);
  }

  public TextStyleProperties getEditorInputTextProperties()
  {
    return (TextStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)5);
  }

  public MessageStyleProperties getErrorMessageStyle()
  {
    return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)6);
  }

  public HyperlinkProperties getHyperlinkProperties()
  {
    return (HyperlinkProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)7);
  }

  public LayoutCellProperties getLayoutCellProperties()
  {
    // Nested indices jump from 7 to 12 and then to 25, and no getter in this class reads the
    // numbers in between. A nested index is therefore not the getter's position in this list.
    return (LayoutCellProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)12);
  }

  public HtmlElementProperties getRootHtmlElementProperties()
  {
    return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)25);
  }

  public ImageStyleProperties getStripeCalendarProperties()
  {
    // The stripe getters cover calendar, editor input background, border and text. Each returns
    // the same interface type as its non-stripe counterpart but reads its own slot, 26 to 29,
    // instead of the non-stripe slot.
    return (ImageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)26);
  }

  public BackgroundStyleProperties getStripeEditorInputBackgroundProperties()
  {
    return (BackgroundStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)27);
  }

  public BorderStyleProperties getStripeEditorInputBorderProperties()
  {
    return (BorderStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)28);
  }

  public TextStyleProperties getStripeEditorInputTextProperties()
  {
    return (TextStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)29);
  }

  public AllStyleProperties getStripeProperties()
  {
    return (AllStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)30);
  }

  public TextStyleProperties getValuePatternProperties()
  {
    return (TextStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)31);
  }

  public MessageStyleProperties getWarningMessageStyle()
  {
    // Index 32 is the highest nested index read; the error counterpart reads slot 6, so the error
    // and warning message styles come from different slots.
    return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)32);
  }

  public Control getControl()
  {
    // Reads the stored field directly, unlike the value getters, so it throws NullPointerException
    // if init has not been called yet.
    return _controlPropertiesSource.getControl();
  }

  public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset)
  {
    // Stores both values without checks: any source, including null, and any offset are accepted,
    // and calling init again replaces the earlier pair.
    _controlPropertiesSource = controlPropertiesSource;
    _nestedIndexOffset = nestedIndexOffset;
  }

  public short getPropertyCount()
  {
    // A fixed constant returned without consulting the source; it is not computed from the getters
    // in this class.
    return 422;
  }

}
