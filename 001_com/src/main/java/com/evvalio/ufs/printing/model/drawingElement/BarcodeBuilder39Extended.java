/*
 * Builds extended Code 39 barcodes for BARCODE_39_EXTENDED primitives, reusing the Code 39 builder
 * but switching extended mode on and allowing any ASCII character.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.runtime.HeadlessUserState;
import com.lowagie.text.pdf.Barcode;

import java.util.regex.Pattern;

public class BarcodeBuilder39Extended
extends BarcodeBuilder39
{
    protected int getSupportedBarcodeType()
      {
        return BarcodeType.BARCODE_39_EXTENDED;
      }
    
    /**
     * The parent first sets extended mode to false, and this override runs afterwards to set it to
     * true, so the order decides the final mode.
     */
    public Barcode createBarcode(BarcodePrimitive barcodePrimitive, HeadlessUserState userState)
      {
        Barcode barcode = super.createBarcode(barcodePrimitive, userState);
        if (barcode != null)
          {
            barcode.setExtended(true);
          }
        return barcode;
      }
    
    protected boolean validateCode(String code)
      {
        return Pattern.matches("[\\p{ASCII}]*", code);
      }
}
