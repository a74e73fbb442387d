/*
 * Builds Code 128 barcodes for primitives of the BARCODE_128 type, accepting any code made only of
 * ASCII characters.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.lowagie.text.pdf.Barcode;
import com.lowagie.text.pdf.Barcode128;

import java.util.regex.Pattern;

public class BarcodeBuilder128
extends AbstractBarcodeBuilder
{
    protected Barcode createITextBarcodeShell()
      {
        return new Barcode128();
      }
    
    protected int getSupportedBarcodeType()
      {
        return BarcodeType.BARCODE_128;
      }
    
    protected boolean validateCode(String code)
      {
        // The star also accepts an empty code.
        return Pattern.matches("[\\p{ASCII}]*", code);
      }
    
    public String getValidationFailureMessage()
      {
        return "Validation failure: Code must contain ASCII characters only";
      }
}
