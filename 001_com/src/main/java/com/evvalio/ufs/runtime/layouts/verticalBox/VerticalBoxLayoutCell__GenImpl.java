/*
 * Implements the vertical-box layout cell by mapping each of its four properties to a slot in a
 * ControlPropertiesSource, addressed by the cell's nested index offset plus a fixed index from 0
 * to 3. init stores the source and the offset. getControl and getControlPropertiesSource read the
 * stored source field, while the property getters look the source up through ControlUtil with this
 * object on every call.
 */
package com.evvalio.ufs.runtime.layouts.verticalBox;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class VerticalBoxLayoutCell__GenImpl
    implements VerticalBoxLayoutCell
{
 private ControlPropertiesSource
  _controlPropertiesSource;

 private short
  _nestedIndexOffset;

 private
 ControlPropertiesSource
  _controlPropertiesSource()
 {
  return ControlUtil.getControlPropertiesSource_required(this);
 }

 public
 ControlPropertiesSource
  getControlPropertiesSource()
 {
  return _controlPropertiesSource;
 }

 public
 short
  getNestedIndexOffset()
 {
  return _nestedIndexOffset;
 }

 //interface methods

 public
 EBValue
  getHAlign()
 {
  // The fixed indices follow alphabetical property order: HAlign 0, LayoutClass 1, LayoutStyle 2,
  // VAlign 3. The count of 4 returned by getPropertyCount must match the number of indices used
  // here.
  return _controlPropertiesSource()
   .getEBValue(_nestedIndexOffset, (short)0);
 }

 public
 EBValue
  getLayoutClass()
 {
  return _controlPropertiesSource()
   .getEBValue(_nestedIndexOffset, (short)1);
 }

 public
 EBValue
  getLayoutStyle()
 {
  return _controlPropertiesSource()
   .getEBValue(_nestedIndexOffset, (short)2);
 }

 public
 EBValue
  getVAlign()
 {
  return _controlPropertiesSource()
   .getEBValue(_nestedIndexOffset, (short)3);
 }

 //Control implementation method(s)

 /**
  * This method returns the Control containing this LayoutCell.
  */
 public
 Control
  getControl()
 {
  // Reads the field set by init, so init must have run before this is called.
  return _controlPropertiesSource.getControl();
 }

 //LayoutCell implementation method(s)

 public
 void
  init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset)
 {
  _controlPropertiesSource = controlPropertiesSource;
  _nestedIndexOffset = nestedIndexOffset;
 }

 public
 short
  getPropertyCount()
 {
  return 4;
 }
}
