package com.evvalio.ufs.runtime.layouts.verticalBox;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * Generated layout whose nine properties are read from a shared ControlPropertiesSource at indices
 * 0 to 8. The nested index offset is passed with every read.
 */
public class VerticalBoxLayout__GenImpl extends VerticalBoxLayout
{
  /**
   * The source of the properties.
   */
  private ControlPropertiesSource _controlPropertiesSource;
  /**
   * An index into the source's property array on which this generated class has
   * an offset.
   */
  private short _nestedIndexOffset;


  /**
   * Returns the properties source. It must exist.
   */
  private ControlPropertiesSource _controlPropertiesSource() {
    // The property getters fetch the source through ControlUtil rather than using the field
    // assigned in init.
    return ControlUtil.getControlPropertiesSource_required(this);
  }

  /**
   * Returns the properties source.
   */
  public ControlPropertiesSource getControlPropertiesSource() {
    return _controlPropertiesSource;
  }

  /**
   * Returns the property offset. The offset is added to property indices.
   */
  public short getNestedIndexOffset() {
    return _nestedIndexOffset;
  }

  public EBValue getCellHAlign() {
    // Each getter passes its own fixed index, from 0 here up to 8 in getVAlign. Reordering the
    // getters must keep these indices as they are.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
  }

  
  public EBValue getCellVAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
  }

  
  public EBValue getHAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
  }

  
  public EBValue getLayoutClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
  }

  
  public EBValue getLayoutStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
  }

  
  public EBValue getSpacerSize() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
  }

  
  public EBValue getTableClass() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
  }

  
  public EBValue getTableStyle() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
  }

  
  public EBValue getVAlign() {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
  }

  /**
   * The <code>Control</code> to which this layout's <code>PropertiesSource</code> relates.
   */
  public Control getControl() {
    // Uses the field set by init, so init must run before this is called.
    return _controlPropertiesSource.getControl();
  }

  /**
   * Must run before getControlPropertiesSource, getNestedIndexOffset or getControl; until then
   * these return null or 0, or fail.
   */
  public void init(ControlPropertiesSource controlPropertiesSource,
                   short nestedIndexOffset) {
    _controlPropertiesSource = controlPropertiesSource;
    _nestedIndexOffset = nestedIndexOffset;
  }

  public short getPropertyCount() {
    // Must equal the highest index used by the getters plus one: indices 0 to 8 give 9.
    return (short) 9;
  }
}
