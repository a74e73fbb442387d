/*
 * Implements TitlePanelProperties as a view over a ControlPropertiesSource, covering the panel's
 * own properties plus those declared by the interfaces it extends, such as margins, borders, image
 * size, messages and layout. Plain values come from getEBValue with a slot number. Nested property
 * groups such as title bar style or content padding come from getNestedValue with a separate slot
 * numbering and are cast to the expected interface. Both kinds of lookup pass the nested index
 * offset that init stores. init sets the fields read by getControlPropertiesSource,
 * getNestedIndexOffset and getControl, so it must run before those, while the value getters obtain
 * the source through ControlUtil on each call.
 */
package com.evvalio.ufs.runtime.controls.titlepanel;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public class TitlePanelProperties__GenImpl implements TitlePanelProperties {
  /**
   * Set only by init; getControl dereferences it directly, so calling getControl before init
   * throws NullPointerException.
   */
  private ControlPropertiesSource _controlPropertiesSource;
  /**
   * Stored by init and passed unchanged, alongside the slot number, to both getEBValue and
   * getNestedValue.
   */
  private short _nestedIndexOffset;
  /**
   * Resolves the source through ControlUtil on every call instead of returning the field, so the
   * value getters never read _controlPropertiesSource.
   */
  private ControlPropertiesSource _controlPropertiesSource() {
    return com.evvalio.ufs.runtime.controls.ControlUtil.getControlPropertiesSource_required(this);
  }

  public ControlPropertiesSource getControlPropertiesSource() {
    return _controlPropertiesSource;
  }

  public short getNestedIndexOffset() {
    return _nestedIndexOffset;
  }

  /**
   * EBValue slots 0 through 47 follow the case-sensitive ascending order of property names, which
   * is why TitlePanelBorderColor at 38 comes before TitlebarClass at 39; each getter's slot has to
   * match the slot the source holds for that property.
   */
  public EBValue getAllMargin() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
  }

  public EBValue getBorderColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
  }

  public EBValue getBorderRadius() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
  }

  public EBValue getBorderStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
  }

  public EBValue getBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
  }

  public EBValue getBottomBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
  }

  public EBValue getBottomMargin() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
  }

  /**
   * ContentHeight at slot 7 is the value TitlePanelControl.adjustContentsHeight writes to.
   */
  public EBValue/*<String>*/ getContentHeight() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
  }

  public EBValue getCssClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
  }

  public EBValue getErrorMsgClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
  }

  public EBValue getErrorMsgStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
  }

  /**
   * The raw EBValue return satisfies the interface's EBValue<Txt> through unchecked conversion;
   * the trailing comment records that element type.
   */
  public EBValue/*<Txt>*/ getImageAltText() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
  }

  public EBValue/*<String>*/ getImageClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)12);
  }

  public EBValue getImageHeight() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)13);
  }

  public EBValue/*<Txt>*/ getImageMouseOverText() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)14);
  }

  public EBValue/*<String>*/ getImagePosition() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)15);
  }

  public EBValue/*<String>*/ getImageStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)16);
  }

  public EBValue/*<String>*/ getImageURL() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)17);
  }

  public EBValue getImageWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)18);
  }

  public EBValue getInheritMsg() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)19);
  }

  public EBValue getLayoutType() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)20);
  }

  public EBValue getLeftBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)21);
  }

  public EBValue getLeftMargin() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)22);
  }

  public EBValue getLocalMsg() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)23);
  }

  public EBValue getMsgControls() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)24);
  }

  public EBValue getNewLine() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)25);
  }

  public EBValue/*<String>*/ getPanelClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)26);
  }

  public EBValue/*<String>*/ getPanelColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)27);
  }

  public EBValue/*<String>*/ getPanelCornerType() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)28);
  }

  public EBValue/*<String>*/ getPanelStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)29);
  }

  /**
   * PropertySet uses slot number 30, as getRootHtmlElementProperties does below, but that one is
   * read through getNestedValue, whose numbering is separate.
   */
  public EBValue getPropertySet() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)30);
  }

  public EBValue getRightBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)31);
  }

  public EBValue getRightMargin() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)32);
  }

  public EBValue getStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)33);
  }

  public EBValue/*<Txt>*/ getText() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)34);
  }

  public EBValue/*<String>*/ getTextClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)35);
  }

  public EBValue/*<String>*/ getTextImageGap() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)36);
  }

  public EBValue/*<String>*/ getTextStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)37);
  }

  public EBValue/*<String>*/ getTitlePanelBorderColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)38);
  }

  public EBValue/*<String>*/ getTitlebarClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)39);
  }

  public EBValue/*<String>*/ getTitlebarColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)40);
  }

  public EBValue/*<String>*/ getTitlebarCornerType() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)41);
  }

  public EBValue/*<String>*/ getTitlebarStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)42);
  }

  public EBValue getTopBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)43);
  }

  public EBValue getTopMargin() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)44);
  }

  public EBValue getWarningMsgClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)45);
  }

  public EBValue getWarningMsgStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)46);
  }

  /**
   * Width at slot 47 is the last EBValue slot; TitlePanelControl sets it to 100% by default and
   * overwrites it in adjustWidth.
   */
  public EBValue/*<String>*/ getWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)47);
  }

  /**
   * Nested groups use their own slot numbers 0, 1, 2, 3, 16, 30, 31 and 32, looked up with
   * getNestedValue and cast to the group's interface; a slot holding another type makes the cast
   * throw ClassCastException.
   */
  public PaddingStyleProperties getContentPadding() {
    return (PaddingStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)0);
  }

  public TextStyleProperties getContentText() {
    return (TextStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)1);
  }

  public MessageStyleProperties getErrorMessageStyle() {
    return (MessageStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)2);
  }

  public LayoutCellProperties getLayoutCellProperties() {
    return (LayoutCellProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)3);
  }

  /**
   * Nested slots jump from 3 to 16 and from 16 to 30, so these numbers do not count the getters
   * shown; keep each one as the source lays it out.
   */
  public LayoutProperties getLayoutProperties() {
    return (LayoutProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)16);
  }

  public HtmlElementProperties getRootHtmlElementProperties() {
    return (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)30);
  }

  /**
   * Cast to TitleBarProperties, whose implementation in this document reads slots 0 through 12
   * using its own nested index offset.
   */
  public TitleBarProperties getTitleBarStyle() {
    return (TitleBarProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)31);
  }

  public MessageStyleProperties getWarningMessageStyle() {
    return (MessageStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)32);
  }

  /**
   * Reads the field set by init rather than the ControlUtil lookup used by the value getters.
   */
  public Control getControl() {
    return _controlPropertiesSource.getControl();
  }

  public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
    _controlPropertiesSource = controlPropertiesSource;
    _nestedIndexOffset = nestedIndexOffset;
  }

  /**
   * Returned as a fixed constant rather than counted from the 48 EBValue slots and eight nested
   * slots this class reads.
   */
  public short getPropertyCount() {
    return 313;
  }

}
