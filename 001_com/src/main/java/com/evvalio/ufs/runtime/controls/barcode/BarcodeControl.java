package com.evvalio.ufs.runtime.controls.barcode;

import com.evvalio.ufs.runtime.controls.Control;

/**
 * Control whose properties object is expected to be a BarcodeProperties.
 */
public class BarcodeControl extends Control {
   /**
    * Narrows the return type to the barcode-specific properties.
    */
   @Override
   public BarcodeProperties getControlProperties() {
      // Throws ClassCastException if the inherited properties object is not a BarcodeProperties.
      return (BarcodeProperties)super.getControlProperties();
   }
}
