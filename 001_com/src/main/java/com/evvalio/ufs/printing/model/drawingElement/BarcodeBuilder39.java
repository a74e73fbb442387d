/*
 * Builds Code 39 barcodes for BARCODE_39 primitives. After the base builder creates and fills the
 * barcode, it switches off extended mode, and it checks codes against the restricted Code 39
 * character set.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.runtime.HeadlessUserState;
import com.lowagie.text.pdf.Barcode;
import com.lowagie.text.pdf.Barcode39;

import java.util.regex.Pattern;

public class BarcodeBuilder39
extends AbstractBarcodeBuilder
{
    protected Barcode createITextBarcodeShell()
      {
        return new Barcode39();
      }
    
    protected int getSupportedBarcodeType()
      {
        return BarcodeType.BARCODE_39;
      }
    
    /**
     * Null from the base builder means the type did not match or validation failed; in that case
     * the null is returned unchanged.
     */
    public Barcode createBarcode(BarcodePrimitive barcodePrimitive, HeadlessUserState userState)
      {
        Barcode barcode = super.createBarcode(barcodePrimitive, userState);
        if (barcode != null)
          {
            barcode.setExtended(false);
          }
        return barcode;
      }
    
    protected boolean validateCode(String code)
      {
        // The nested brackets form a union: digits, upper-case letters, and - . % / $ + * and
        // space. The star also accepts an empty code.
        return Pattern.matches("[0-9A-Z[-.%/$ +*]]*", code);
      }
    
    public String getValidationFailureMessage()
      {
        return "Validation failure: Code may contain digits 0-9, upper case characters A-Z and special characters: -.%/$+* and space";
      }
    
    /**
     * Prints the result of the validation pattern for a sample string.
     */
    public static void main(String[] args)
    {
      String testString = "!\u00a3$%^&*()_+-={}[]:@;#<>?,.";
      System.out.println("==> pattern match test: " + testString + " = " + new BarcodeBuilder39().validateCode(testString));
    }
}
