/*
 * Declares a barcode control's configurable settings as typed EBValue accessors, each tagged with
 * @EBProperty to carry its default text and flags. BarcodeProperties__GenImpl supplies the method
 * bodies by reading numbered slots from a ControlPropertiesSource. Every property here sets
 * supportComponent to false. Defaults are written as strings even for Integer-typed values, such
 * as the font size of 18.
 */
package com.evvalio.ufs.runtime.controls.barcode;

import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.texts.Txt;

public interface BarcodeProperties extends CtrlProperties {
   /**
    * The only property in this interface marked runtimeSettable = false; its default is the text
    * "2".
    */
   @EBProperty(
      runtimeSettable = false,
      defaultValue = "2",
      supportComponent = false)
   public abstract EBValue<Integer> getType();

   /**
    * Holds a Txt rather than a String and, unlike every other setting here, also sets
    * supportPropertySet to false.
    */
   @EBProperty(
      supportComponent = false,
      supportPropertySet = false)
   public abstract EBValue<Txt> getMessage();

   /**
    * Size-like values such as this height, the module width and the wide factor are typed as
    * String, so their defaults "10", "1" and "3" stay text rather than numbers.
    */
   @EBProperty(
      defaultValue = "10",
      supportComponent = false)
   public abstract EBValue<String> getBarcodeHeight();

   @EBProperty(
      defaultValue = "1",
      supportComponent = false)
   public abstract EBValue<String> getModuleWidth();

   @EBProperty(
      defaultValue = "3",
      supportComponent = false)
   public abstract EBValue<String> getBarcodeWideFactor();

   /**
    * Boolean flags such as this one declare no defaultValue. Neither do several String and Integer
    * settings, such as the quiet zone, the pattern and the orientation.
    */
   @EBProperty(
      supportComponent = false)
   public abstract EBValue<Boolean> getQuietZoneEnabled();

   @EBProperty(
      supportComponent = false)
   public abstract EBValue<String> getQuietZone();

   @EBProperty(
      defaultValue = "bottom",
      supportComponent = false)
   public abstract EBValue<String> getMessagePosition();

   @EBProperty(
      defaultValue = "300",
      supportComponent = false)
   public abstract EBValue<Integer> getImageResolution();

   @EBProperty(
      supportComponent = false)
   public abstract EBValue<Boolean> getImageGrayscale();

   @EBProperty(
      defaultValue = "18",
      supportComponent = false)
   public abstract EBValue<Integer> getFontSize();

   @EBProperty(
      defaultValue = "Helvetica",
      supportComponent = false)
   public abstract EBValue<String> getFontName();

   @EBProperty(
      supportComponent = false)
   public abstract EBValue<String> getPattern();

   @EBProperty(
      supportComponent = false)
   public abstract EBValue<Integer> getOrientation();

   @EBProperty(
      defaultValue = "auto",
      supportComponent = false)
   public abstract EBValue<String> getChecksum();

   @EBProperty(
      supportComponent = false)
   public abstract EBValue<Boolean> getDisplayChecksum();

   /**
    * The default "0.19" is a decimal kept as text, like the other String-typed measurements.
    */
   @EBProperty(
      defaultValue = "0.19",
      supportComponent = false)
   public abstract EBValue<String> getInterCharGap();

   @EBProperty(
      supportComponent = false)
   public abstract EBValue<Boolean> getDisplayStartStop();

   @EBProperty(
      defaultValue = "force-none",
      supportComponent = false)
   public abstract EBValue<String> getDataMatrixShape();

   @EBProperty(
      defaultValue = "bottom",
      supportComponent = false)
   public abstract EBValue<String> getBaselinePosition();

   @EBProperty(
      defaultValue = "10",
      supportComponent = false)
   public abstract EBValue<String> getShortBarHeight();

   @EBProperty(
      supportComponent = false)
   public abstract EBValue<String> getQuietZoneVertical();

   /**
    * Row and column limits default to 90 and 3 for rows and to 30 and 1 for columns, all written
    * as strings for Integer values.
    */
   @EBProperty(
      defaultValue = "90",
      supportComponent = false)
   public abstract EBValue<Integer> getMaxRows();

   @EBProperty(
      defaultValue = "3",
      supportComponent = false)
   public abstract EBValue<Integer> getMinRows();

   @EBProperty(
      defaultValue = "30",
      supportComponent = false)
   public abstract EBValue<Integer> getMaxCols();

   @EBProperty(
         defaultValue = "1",
         supportComponent = false)
   public abstract EBValue<Integer> getMinCols();

   @EBProperty(
      supportComponent = false)
   public abstract EBValue<String> getWidthToHeightRatio();

   @EBProperty(
      supportComponent = false)
   public abstract EBValue<Integer> getErrorCorrectionLevel();

   @EBProperty(
      supportComponent = false)
   public abstract EBValue<String> getTemplate();

   @EBProperty(
      supportComponent = false)
   public abstract EBValue<Boolean> getOmitBrackets();

   @EBProperty(
      supportComponent = false)
   public abstract EBValue<String> getTrackheight();

   @EBProperty(
      supportComponent = false)
   public abstract EBValue<String> getAscenderHeight();
}
