/*
 * Implements the message control properties as a view onto a ControlPropertiesSource: init stores
 * the source and this view's nested index offset, and each getter then asks a source for the slot
 * named by that offset and a fixed index. Plain EB values and nested property groups are fetched
 * through separate source calls, each with its own index sequence.
 */
package com.evvalio.ufs.runtime.controls.messages;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

public class MessageControlProperties__GenImpl implements MessageControlProperties {
  /**
   * Set only by init; getControl reads it directly, so calling getControl before init throws
   * NullPointerException.
   */
  private ControlPropertiesSource _controlPropertiesSource;
  private short _nestedIndexOffset;

  /**
   * Value getters obtain the source through ControlUtil.getControlPropertiesSource_required,
   * passing this view, rather than reading the field.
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

  public short getPropertyCount() {
    return (short)151;
  }

  /**
   * Indexes 0 to 10 follow the EB getter names in alphabetical order, so getErrorMsgClass is 1 and
   * getWarningMsgStyle is 10; a view initialised with offset 3 fetches its CSS class as (3, 0).
   */
  public EBValue getCssClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
  }

  public EBValue getErrorMsgClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
  }

  public EBValue getErrorMsgStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
  }

  public EBValue getInheritMsg() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
  }

  public EBValue getLocalMsg() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
  }

  public EBValue getMsgControls() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
  }

  public EBValue getNewLine() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
  }

  public EBValue getPropertySet() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
  }

  public EBValue getStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
  }

  public EBValue getWarningMsgClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
  }

  public EBValue getWarningMsgStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
  }

  /**
   * Nested groups use getNestedValue, whose indexes are numbered apart from the EB values and here
   * are 0, 1, 14 and 15; the result is cast, so another type at that index throws
   * ClassCastException.
   */
  public MessageStyleProperties getErrorMessageStyle() {
    return (MessageStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)0);
  }

  public LayoutCellProperties getLayoutCellProperties() {
    return (LayoutCellProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)1);
  }

  public HtmlElementProperties getRootHtmlElementProperties() {
    return (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)14);
  }

  public MessageStyleProperties getWarningMessageStyle() {
    return (MessageStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)15);
  }

  public Control getControl() {
    return _controlPropertiesSource.getControl();
  }

  /**
   * Calling it again replaces both the source and the offset for every later lookup.
   */
  public void init(ControlPropertiesSource source, short nestedIndexOffset) {
    _controlPropertiesSource = source;
    _nestedIndexOffset = nestedIndexOffset;
  }
}
