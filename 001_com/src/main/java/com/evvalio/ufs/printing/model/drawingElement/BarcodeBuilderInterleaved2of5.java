package com.evvalio.ufs.printing.model.drawingElement;

import com.lowagie.text.pdf.Barcode;
import com.lowagie.text.pdf.BarcodeInter25;

import java.util.regex.Pattern;

/**
 * Builder for Interleaved 2 of 5. No code type is set after creation, so the iText shell is used
 * as built.
 */
public class BarcodeBuilderInterleaved2of5 extends AbstractBarcodeBuilder {
    protected Barcode createITextBarcodeShell() {
        return new BarcodeInter25();
    }

    /**
     * Return the barcode primitive type supported by this builder.
     *
     * @return the barcode primitive type supported by this builder.
     */
    protected int getSupportedBarcodeType() {
        // Must equal case 7 in BarcodeFactory.getBuilderForBarcodeType.
        return BarcodeType.INTERLEAVED_2_OF_5;
    }

    /**
     * Return true if the supplied string is of the correct format for
     * containing an Interleaved 2 of 5 encoded code. Interleaved 2 of 5
     * charaters contain digits 0 to 9.<br>
     * Interleaved 2 of 5 notes:
     * <ul>
     *   <li> Contains characters 0-9
     *   <li> Even number of characters
     * </ul>
     *
     * @param code the string that may be tested for correctness.
     * @return true if code should be of the correct format for
     * Interleaved2 of5 encoding.
     */
    protected boolean validateCode(String code) {
        // Interleaved 2 of 5
        String testString = code;

        // Holds the remainder, not a flag. "1234" gives 0 and goes on, while "123" gives 1 and is
        // rejected. An empty code counts as even.
        int evenLength = code.length() % 2;

        if( evenLength > 0 ) {
            return false;
        }

        return Pattern.matches( "[0-9]*", testString );
    }

    /**
     * Return a string with an end-user friendly description of what is needed
     * to correctly encode the current barcode type.<br>
     * e.g. "Validation failure: Data must be 12 digits in length"
     *
     * @return a string with an end-user friendly description of what is needed
     *  to correct encode the current barcode type.
     */
    public String getValidationFailureMessage() {
        return "Validation failure: Code may contain digits 0-9 only. It must contain an even number of digits.";
    }
}
