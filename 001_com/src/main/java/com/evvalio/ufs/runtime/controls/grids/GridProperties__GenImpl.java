/*
 * Exposes a grid control's style, layout and message settings as typed getters that read from a
 * shared ControlPropertiesSource rather than holding the values themselves. Each EBValue getter
 * asks the source for one fixed slot, 0 through 40 in alphabetical order of property name. Each
 * nested getter casts the result of a separate nested-value lookup. Both kinds of lookup pass the
 * instance's offset first. Property getters fetch the source through ControlUtil on every call,
 * while getControl and getControlPropertiesSource read the field that init stores, so init must
 * run before those two are used.
 */
package com.evvalio.ufs.runtime.controls.grids;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

@SuppressWarnings("all")
public class GridProperties__GenImpl implements GridProperties {
  /**
   * Set only by init, and read directly by getControl and getControlPropertiesSource, so before
   * init the first throws NullPointerException and the second returns null.
   */
  private ControlPropertiesSource _controlPropertiesSource;

  /**
   * Passed as the first argument of every lookup, so the same slot numbers below address different
   * entries depending on the offset given to init; it is 0 until init runs.
   */
  private short _nestedIndexOffset;

  /**
   * Resolves the source through ControlUtil with this instance on every call instead of reading
   * the field; all EBValue and nested getters go through this helper.
   */
  private ControlPropertiesSource _controlPropertiesSource() {
    return ControlUtil.<ControlPropertiesSource>getControlPropertiesSource_required(this);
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
  public EBValue getAllMargin() {
    // Slot numbers are fixed per property and run from 0 to 40 in name order; shifting one number
    // makes that getter read a neighbouring property's slot, for example using 1 here would return
    // BackgroundColor's value instead of AllMargin's.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
  }

  @Override
  public EBValue getBackgroundColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
  }

  @Override
  public EBValue getBackgroundImage() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
  }

  @Override
  public EBValue getBackgroundImagePosition() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
  }

  @Override
  public EBValue getBackgroundImageRepeat() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
  }

  @Override
  public EBValue getBorderColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
  }

  @Override
  public EBValue getBorderRadius() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
  }

  @Override
  public EBValue getBorderStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
  }

  @Override
  public EBValue getBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
  }

  @Override
  public EBValue getBottomBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
  }

  @Override
  public EBValue getBottomMargin() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
  }

  @Override
  public EBValue getColumnWidths() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
  }

  @Override
  public EBValue getCssClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)12);
  }

  @Override
  public EBValue getErrorMsgClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)13);
  }

  @Override
  public EBValue getErrorMsgStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)14);
  }

  @Override
  public EBValue getGridClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)15);
  }

  @Override
  public EBValue getGridStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)16);
  }

  @Override
  public EBValue getHeight() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)17);
  }

  @Override
  public EBValue getInheritMsg() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)18);
  }

  @Override
  public EBValue getLayoutType() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)19);
  }

  @Override
  public EBValue getLeftBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)20);
  }

  @Override
  public EBValue getLeftMargin() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)21);
  }

  @Override
  public EBValue getLineHeight() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)22);
  }

  @Override
  public EBValue getLocalMsg() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)23);
  }

  @Override
  public EBValue getMsgControls() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)24);
  }

  @Override
  public EBValue getNewLine() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)25);
  }

  @Override
  public EBValue getPropertySet() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)26);
  }

  @Override
  public EBValue getRightBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)27);
  }

  @Override
  public EBValue getRightMargin() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)28);
  }

  @Override
  public EBValue getStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)29);
  }

  @Override
  public EBValue getTextBold() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)30);
  }

  @Override
  public EBValue getTextColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)31);
  }

  @Override
  public EBValue getTextDecoration() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)32);
  }

  @Override
  public EBValue getTextFont() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)33);
  }

  @Override
  public EBValue getTextItalic() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)34);
  }

  @Override
  public EBValue getTextSize() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)35);
  }

  @Override
  public EBValue getTopBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)36);
  }

  @Override
  public EBValue getTopMargin() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)37);
  }

  @Override
  public EBValue getWarningMsgClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)38);
  }

  @Override
  public EBValue getWarningMsgStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)39);
  }

  @Override
  public EBValue getWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)40);
  }

  @Override
  public BorderStyleProperties getCellBorder() {
    // Nested groups use getNestedValue, a lookup separate from getEBValue, so nested slot 0 here
    // and AllMargin's slot 0 address different entries; the cast throws ClassCastException if the
    // stored object is not a BorderStyleProperties.
    return (BorderStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)0);
  }

  @Override
  public MessageStyleProperties getErrorMessageStyle() {
    // Both message-style getters cast to MessageStyleProperties but read different nested slots, 1
    // for errors and 30 for warnings, so swapping the numbers swaps the two styles.
    return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)1);
  }

  @Override
  public LayoutCellProperties getLayoutCellProperties() {
    return (LayoutCellProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)2);
  }

  @Override
  public LayoutProperties getLayoutProperties() {
    // Nested slots are not consecutive: after 0, 1 and 2 they jump to 15, then 29 and 30, so
    // changing one of these numbers makes the getter read whatever object sits in the other slot.
    return (LayoutProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)15);
  }

  @Override
  public HtmlElementProperties getRootHtmlElementProperties() {
    return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)29);
  }

  @Override
  public MessageStyleProperties getWarningMessageStyle() {
    return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)30);
  }

  @Override
  public Control getControl() {
    // Reads the field directly rather than going through the ControlUtil helper, so it depends on
    // init having set the source and throws NullPointerException before that.
    return this._controlPropertiesSource.getControl();
  }

  /**
   * Binds this instance to a source and offset without validating either; a second call rebinds
   * both, changing what getControl and getControlPropertiesSource return and the offset every
   * getter passes to its lookup.
   */
  public void init(final ControlPropertiesSource controlPropertiesSource, final short nestedIndexOffset) {
    this._controlPropertiesSource = controlPropertiesSource;
    this._nestedIndexOffset = nestedIndexOffset;
  }

  /**
   * Returns the constant 289 regardless of init, the offset or how many getters this class
   * declares.
   */
  public short getPropertyCount() {
    return 289;
  }
}
