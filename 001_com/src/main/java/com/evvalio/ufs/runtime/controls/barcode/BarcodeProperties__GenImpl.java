/*
 * Implements BarcodeProperties by delegation: each getter passes the bound nested offset and a
 * fixed slot index to a ControlPropertiesSource and returns whatever EBValue it finds there, so
 * this object holds no property values itself. The indices follow the alphabetical order of the
 * property names, from AscenderHeight at 0 to WidthToHeightRatio at 0x2a. They include settings
 * not declared in BarcodeProperties, such as CssClass and Style. Nested property objects come from
 * a separate index space through getNestedValue. init binds the source and offset that getControl
 * and the accessors read.
 */
package com.evvalio.ufs.runtime.controls.barcode;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

public class BarcodeProperties__GenImpl implements BarcodeProperties {
   /**
    * Set only by init, and getControl reads it directly, so before init it is null and getControl
    * throws NullPointerException.
    */
   private ControlPropertiesSource _controlPropertiesSource;
   /**
    * Passed to the source with every slot index; it stays 0 until init assigns it.
    */
   private short _nestedIndexOffset;

   /**
    * Property getters find the source through ControlUtil, passing this object, instead of reading
    * the field that getControl uses.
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

   /**
    * AscenderHeight sorts first, so it takes slot 0; each later getter takes the next index in the
    * same alphabetical order.
    */
   public EBValue getAscenderHeight() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0000);
   }

   public EBValue getBarcodeHeight() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0001);
   }

   public EBValue getBarcodeWideFactor() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0002);
   }

   public EBValue getBaselinePosition() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0003);
   }

   public EBValue getChecksum() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0004);
   }

   /**
    * CssClass has no accessor in BarcodeProperties, yet it sits at slot 5 because it falls
    * alphabetically between Checksum and DataMatrixShape.
    */
   public EBValue getCssClass() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0005);
   }

   public EBValue getDataMatrixShape() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0006);
   }

   public EBValue getDisplayChecksum() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0007);
   }

   public EBValue getDisplayStartStop() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0008);
   }

   public EBValue getErrorCorrectionLevel() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0009);
   }

   public EBValue getErrorMsgClass() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x000a);
   }

   public EBValue getErrorMsgStyle() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x000b);
   }

   public EBValue getFontName() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x000c);
   }

   public EBValue getFontSize() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x000d);
   }

   public EBValue getImageGrayscale() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x000e);
   }

   public EBValue getImageResolution() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x000f);
   }

   public EBValue getInheritMsg() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0010);
   }

   public EBValue getInterCharGap() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0011);
   }

   public EBValue getLocalMsg() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0012);
   }

   public EBValue getMaxCols() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0013);
   }

   public EBValue getMaxRows() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0014);
   }

   /**
    * Message sits at 0x15, between MaxRows and MessagePosition.
    */
   public EBValue getMessage() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0015);
   }

   public EBValue getMessagePosition() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0016);
   }

   public EBValue getMinCols() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0017);
   }

   public EBValue getMinRows() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0018);
   }

   public EBValue getModuleWidth() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0019);
   }

   public EBValue getMsgControls() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x001a);
   }

   public EBValue getNewLine() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x001b);
   }

   public EBValue getOmitBrackets() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x001c);
   }

   public EBValue getOrientation() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x001d);
   }

   public EBValue getPattern() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x001e);
   }

   public EBValue getPropertySet() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x001f);
   }

   public EBValue getQuietZone() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0020);
   }

   public EBValue getQuietZoneEnabled() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0021);
   }

   public EBValue getQuietZoneVertical() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0022);
   }

   public EBValue getShortBarHeight() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0023);
   }

   public EBValue getStyle() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0024);
   }

   public EBValue getTemplate() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0025);
   }

   public EBValue getTrackheight() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0026);
   }

   /**
    * Type, the one property declared runtimeSettable = false, is read here exactly like the
    * others, from slot 0x27.
    */
   public EBValue getType() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0027);
   }

   public EBValue getWarningMsgClass() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0028);
   }

   public EBValue getWarningMsgStyle() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x0029);
   }

   public EBValue getWidthToHeightRatio() {
      return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0x002a);
   }

   /**
    * Nested values have their own index space: index 0 here matches AscenderHeight's EB slot, but
    * it is read through getNestedValue. The result is cast without a check, so a differently typed
    * stored value raises ClassCastException.
    */
   public LayoutCellProperties getLayoutCellProperties() {
      return (LayoutCellProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)0x0000);
   }

   /**
    * HtmlElementProperties sits at nested index 0x0d, which is 13.
    */
   public HtmlElementProperties getRootHtmlElementProperties() {
      return (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)0x000d);
   }

   public Control getControl() {
      return _controlPropertiesSource.getControl();
   }

   /**
    * Binds this accessor to its source and offset; calling it again rebinds both.
    */
   public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
      this._controlPropertiesSource = controlPropertiesSource;
      this._nestedIndexOffset = nestedIndexOffset;
   }

   /**
    * Returns 0x7b, which is 123, while this class reads only 43 EB slots (0 to 0x2a) and two
    * nested entries. The constant is fixed and is not computed from them.
    */
   public short getPropertyCount() {
      return (short)0x007b;
   }
}
