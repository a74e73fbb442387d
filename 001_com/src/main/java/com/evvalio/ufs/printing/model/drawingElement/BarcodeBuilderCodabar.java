/*
 * Builds Codabar barcodes for CODABAR primitives. It reuses the separator character as the start
 * and stop character around the code built by the base class, and it validates the result against
 * the Codabar pattern.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.runtime.HeadlessUserState;
import com.lowagie.text.pdf.Barcode;
import com.lowagie.text.pdf.BarcodeCodabar;

import java.util.regex.Pattern;

public class BarcodeBuilderCodabar
extends AbstractBarcodeBuilder
{
    protected Barcode createITextBarcodeShell()
      {
        return new BarcodeCodabar();
      }
    
    protected int getSupportedBarcodeType()
      {
        return BarcodeType.CODABAR;
      }
    
    /**
     * Surround string with the separator char, as Codabar requires
     * start and stop characters
     */
    public String makeCode(
        BarcodePrimitive primitive, 
        boolean useFormUID, 
        boolean useUserData, 
        int formUIDlength, 
        int userDataLength,
        String separatorChar,
        HeadlessUserState userState)
      {
        String code = super.makeCode(primitive, useFormUID, useUserData, formUIDlength, userDataLength, separatorChar, userState);
        if (code == null)
          {
            code = "";
          }
        // A base code of "123" with separator "A" becomes "A123A". When both the form UID and the
        // user data are used, the base class has already placed the separator between them.
        code = separatorChar + code + separatorChar;
        return code;
      }

    protected boolean validateCode(String code)
      {
        // The first and last characters must each be one of A to D, with only digits and $-:/.+
        // between them. So the separator must be A to D, and an empty separator or a separator
        // placed in the middle fails.
        return Pattern.matches("[ABCD][0-9[$\\-:/.+]]*[ABCD]", code);
      }
    
    public String getValidationFailureMessage()
      {
        return "Validation failure: Code may contain digits 0-9 and special characters: $-:/.+\n" +
                "It must have one of 'ABCD' as start/stop characters.";
      }
    
    /**
     * Prints the result of the validation pattern for a sample string.
     */
    public static void main(String[] args)
    {
      // Matches the pattern: A as start, digits, and A as stop.
      String testString = "A123456A";
      System.out.println("==> pattern match test: " + testString + " = " + new BarcodeBuilderCodabar().validateCode(testString));
    }
}
