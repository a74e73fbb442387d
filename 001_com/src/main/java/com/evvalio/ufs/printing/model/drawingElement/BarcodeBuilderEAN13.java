package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.runtime.HeadlessUserState;
import com.lowagie.text.pdf.Barcode;
import com.lowagie.text.pdf.BarcodeEAN;

import java.util.regex.Pattern;

/**
 * Builder for EAN-13. It shares the BarcodeEAN class with the EAN-8, UPC-A and UPC-E builders, and
 * differs only by the code type set in createBarcode.
 */
public class BarcodeBuilderEAN13 extends AbstractBarcodeBuilder {
    protected Barcode createITextBarcodeShell() {
        return new BarcodeEAN();
    }

    /**
     * Return the barcode primitive type supported by this builder.
     *
     * @return the barcode primitive type supported by this builder.
     */
    protected int getSupportedBarcodeType() {
        // Must equal case 12 in BarcodeFactory.getBuilderForBarcodeType, which creates this
        // builder.
        return BarcodeType.EAN_13;
    }

    /**
     * Factory method for the creation of a Barcode object.
     * This barcode object is what implements the methods to build a barcode.
     *
     * @param primitive the barcode primitive that implements this barcode.
     * @param headlessUserState is the headless user state.
     * @see com.lowagie.text.pdf.Barcode
     * @return A Barcode object for this primitive or null if there is a problem.
     */
    public Barcode createBarcode( BarcodePrimitive primitive, HeadlessUserState headlessUserState ) {
        Barcode barcode = super.createBarcode(primitive, headlessUserState);
        if( barcode != null ) {
            // Set after the base class has built the barcode. A null result is returned unchanged.
            barcode.setCodeType( BarcodeEAN.EAN13 );
        }
        return barcode;
    }

    /**
     * Return true if the supplied string is of the correct format for
     * containing an EAN-13 encoded code. EAN13 charaters contain digits 0 to 9.
     * The interpretation of the number is:
     * <ul>
     * <li> International Location (Country of coded item) 3 digits, GS1 (EAN) International
     * <li> Manufacturer 4 digits
     * <li> Product 5 digits
     * <li> check digit
     * </ul>
     * Note: EAN13 (within UFS architectural scope) is expected to contain exactly 13 digits.
     *
     * @param code the string that may be tested for correctness.
     * @return true if code should be of the correct format for
     * EAN13 encoding.
     */
    protected boolean validateCode(String code) {
        // EAN13
        String testString = code;

        // Exactly 13 characters are required, as iText's BarcodeEAN reads 13 digits, so 12 or 14
        // digits fail here, and so does an empty code.
        if( code.length() != 13 ) {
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
        return "Validation failure: Code may contain digits 0-9 only. It must be 13 digits in length.";
    }
}
