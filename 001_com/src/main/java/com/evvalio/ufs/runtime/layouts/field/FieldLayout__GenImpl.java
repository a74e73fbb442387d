/*
 * Makes FieldLayout concrete by answering each property getter from a ControlPropertiesSource at a
 * fixed slot, read together with the offset given to init. Simple values come from getEBValue at
 * slots 0 to 33, and grouped padding and background objects come from getNestedValue at slots 0 to
 * 6. Slots follow the alphabetical order of the property names, so the table-wide names that
 * FieldLayoutCell lacks shift many value slots compared with FieldLayoutCell__GenImpl. init must
 * run before the getters, since both the source and the offset come only from it.
 */
package com.evvalio.ufs.runtime.layouts.field;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;

public class FieldLayout__GenImpl
    extends FieldLayout {
  /**
   * Returns the raw field, which is null until init has been called.
   */
  public ControlPropertiesSource getControlPropertiesSource() {
    return _controlPropertiesSource;
  }

  public short getNestedIndexOffset() {
    return _nestedIndexOffset;
  }

  /**
   * Slot numbers follow name order: CellPadding takes 9 and CellSpacing 10, right after
   * BottomBorderWidth at 8, and VAlign sorts last at 33.
   */
  public EBValue getBackgroundColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
  }

  public EBValue getBackgroundImage() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
  }

  public EBValue getBackgroundImagePosition() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
  }

  public EBValue getBackgroundImageRepeat() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
  }

  public EBValue getBorderColor() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
  }

  public EBValue getBorderRadius() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
  }

  public EBValue getBorderStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
  }

  public EBValue getBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
  }

  /**
   * Slots 0 to 8 match FieldLayoutCell__GenImpl because these nine names sort first in both
   * classes; the numbering diverges from slot 9, where CellPadding comes in here.
   */
  public EBValue getBottomBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
  }

  @Override
  public EBValue getCellPadding() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
  }

  @Override
  public EBValue getCellSpacing() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
  }

  /**
   * Slot 11 here against 9 in FieldLayoutCell__GenImpl, the two-slot shift coming from CellPadding
   * and CellSpacing sorting ahead of it.
   */
  @Override
  public EBValue getEditorCellClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
  }

  @Override
  public EBValue getEditorCellStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)12);
  }

  @Override
  public EBValue getEditorHAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)13);
  }

  @Override
  public EBValue getEditorVAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)14);
  }

  /**
   * EditorWidth follows EditorVAlign at 14 by name order, so it takes 15 and pushes the FullWidth
   * and Help slots up by one.
   */
  @Override
  public EBValue getEditorWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)15);
  }

  @Override
  public EBValue getFullWidthHAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)16);
  }

  @Override
  public EBValue getFullWidthVAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)17);
  }

  @Override
  public EBValue getHelpCellClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)18);
  }

  @Override
  public EBValue getHelpCellStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)19);
  }

  @Override
  public EBValue getInfoHAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)20);
  }

  @Override
  public EBValue getInfoVAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)21);
  }

  @Override
  public EBValue getInfoWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)22);
  }

  @Override
  public EBValue getLabelCellClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)23);
  }

  @Override
  public EBValue getLabelCellStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)24);
  }

  @Override
  public EBValue getLabelHAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)25);
  }

  @Override
  public EBValue getLabelVAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)26);
  }

  /**
   * LabelWidth at 27 is the last Label name, so LeftBorderWidth follows at 28 and RightBorderWidth
   * at 29.
   */
  @Override
  public EBValue getLabelWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)27);
  }

  public EBValue getLeftBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)28);
  }

  public EBValue getRightBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)29);
  }

  /**
   * TableClass and TableStyle take 30 and 31 and sort before TopBorderWidth at 32.
   */
  @Override
  public EBValue getTableClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)30);
  }

  @Override
  public EBValue getTableStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)31);
  }

  public EBValue getTopBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)32);
  }

  @Override
  public EBValue getVAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)33);
  }

  /**
   * The seven nested names are the same as in FieldLayoutCell__GenImpl, so the nested slots 0 to 6
   * line up in both classes. The cast throws ClassCastException if the slot holds another type.
   */
  @Override
  public BackgroundStyleProperties getEditorBackground() {
    return (BackgroundStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)0);
  }

  @Override
  public PaddingStyleProperties getEditorPadding() {
    return (PaddingStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)1);
  }

  @Override
  public PaddingStyleProperties getFullWidthPadding() {
    return (PaddingStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)2);
  }

  @Override
  public BackgroundStyleProperties getInfoBackground() {
    return (BackgroundStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)3);
  }

  @Override
  public PaddingStyleProperties getInfoPadding() {
    return (PaddingStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)4);
  }

  @Override
  public BackgroundStyleProperties getLabelBackground() {
    return (BackgroundStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)5);
  }

  @Override
  public PaddingStyleProperties getLabelPadding() {
    return (PaddingStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)6);
  }

  /**
   * Returns a fixed constant, not one derived from the getters, so it stays the same when getters
   * change.
   */
  public short getPropertyCount() {
    return 66;
  }

  /**
   * Dereferences the field directly, so it throws a NullPointerException when called before init.
   */
  public Control getControl() {
    return _controlPropertiesSource.getControl();
  }

  /**
   * Sets the source and offset that every later lookup reads; until then the offset holds the
   * short default of 0.
   */
  public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
    _controlPropertiesSource = controlPropertiesSource;
    _nestedIndexOffset = nestedIndexOffset;
  }


  //////////////////////////// Private Methods ////////////////////////////

  private ControlPropertiesSource _controlPropertiesSource() {
    // Every property getter gets its source through this call instead of the field that
    // getControlPropertiesSource returns.
    return ControlUtil.getControlPropertiesSource_required(this);
  }

  //////////////////////////// Private Fields ////////////////////////////

  private ControlPropertiesSource _controlPropertiesSource;
  /**
   * Passed as the first argument of each slot lookup, so instances given different offsets in init
   * ask for different positions from the source.
   */
  private short _nestedIndexOffset;
}
