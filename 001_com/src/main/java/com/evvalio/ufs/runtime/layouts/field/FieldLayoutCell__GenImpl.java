/*
 * Implements FieldLayoutCell by mapping each getter to a fixed slot in a ControlPropertiesSource,
 * read together with the offset given to init. Simple values come from getEBValue and grouped
 * properties from getNestedValue, and each method numbers its slots from 0. Slot numbers follow
 * the alphabetical order of the property names, so they depend on which names this class holds.
 * Before any getter is used, init must supply the source and offset.
 */
package com.evvalio.ufs.runtime.layouts.field;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;

/**
 * Generated implementation of {@link FieldLayoutCell}.
 */
public class FieldLayoutCell__GenImpl
    implements FieldLayoutCell {
  /**
   * Returns the field exactly as init set it, which is null before init runs, while the property
   * getters fetch the source through the private helper.
   */
  public ControlPropertiesSource getControlPropertiesSource() {
    return _controlPropertiesSource;
  }

  public short getNestedIndexOffset() {
    return _nestedIndexOffset;
  }

  /**
   * Background and border names sort first, so they take slots 0 to 7 here, the same as in
   * FieldLayout__GenImpl.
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
   * Here EditorCellClass takes slot 9, but FieldLayout__GenImpl gives it 11 because CellPadding
   * and CellSpacing sort ahead of it there, so slot numbers cannot be copied between the two
   * classes.
   */
  public EBValue getEditorCellClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
  }

  public EBValue getEditorCellStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
  }

  public EBValue getEditorHAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
  }
  
  public EBValue getEditorVAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)12);
  }
  
  public EBValue getFullWidthHAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)13);
  }
  
  public EBValue getFullWidthVAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)14);
  }
  
  public EBValue getHelpCellClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)15);
  }
  
  public EBValue getHelpCellStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)16);
  }
  
  public EBValue getInfoHAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)17);
  }
  
  public EBValue getInfoVAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)18);
  }
  
  public EBValue getLabelCellClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)19);
  }
  
  public EBValue getLabelCellStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)20);
  }

  
  public EBValue getLabelHAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)21);
  }
  
  public EBValue getLabelVAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)22);
  }
  
  /**
   * LeftBorderWidth, RightBorderWidth and TopBorderWidth take 23 to 25 because they sort after
   * LabelVAlign.
   */
  public EBValue getLeftBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)23);
  }
  
  public EBValue getRightBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)24);
  }
  
  public EBValue getTopBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)25);
  }

  /**
   * Declared last, but it takes slot 8 because BottomBorderWidth sorts between BorderWidth at 7
   * and EditorCellClass at 9.
   */
  public EBValue getBottomBorderWidth() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
  }
  
  /**
   * Nested slots count from 0 separately from value slots and are also in name order,
   * EditorBackground 0 to LabelPadding 6. The cast throws ClassCastException if the slot holds an
   * object of another type.
   */
  public BackgroundStyleProperties getEditorBackground() {
    return (BackgroundStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)0);
  }
  
  public PaddingStyleProperties getEditorPadding() {
    return (PaddingStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)1);
  }
  
  public PaddingStyleProperties getFullWidthPadding() {
    return (PaddingStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)2);
  }
  
  public BackgroundStyleProperties getInfoBackground() {
    return (BackgroundStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)3);
  }
  
  public PaddingStyleProperties getInfoPadding() {
    return (PaddingStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)4);
  }
  
  public BackgroundStyleProperties getLabelBackground() {
    return (BackgroundStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)5);
  }
  
  public PaddingStyleProperties getLabelPadding() {
    return (PaddingStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)6);
  }

  /**
   * Returns a fixed constant, not one computed from the getters, so adding or removing a getter
   * leaves it unchanged.
   */
  public short getPropertyCount() {
    return 58;
  }

  /**
   * Reads the field directly, so calling this before init throws a NullPointerException.
   */
  public Control getControl() {
    return _controlPropertiesSource.getControl();
  }

  /**
   * Stores the source and offset used by every later lookup; until this runs the offset keeps the
   * short default of 0.
   */
  public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
    _controlPropertiesSource = controlPropertiesSource;
    _nestedIndexOffset = nestedIndexOffset;
  }


  //////////////////////////// Private Methods ////////////////////////////

  private ControlPropertiesSource _controlPropertiesSource() {
    // Every property getter gets its source through this call rather than from the field.
    return ControlUtil.getControlPropertiesSource_required(this);
  }

  //////////////////////////// Private Fields ////////////////////////////

  private ControlPropertiesSource _controlPropertiesSource;
  /**
   * Paired with the slot index in every getEBValue and getNestedValue call, so the value read
   * depends on both.
   */
  private short _nestedIndexOffset;
}
