package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.runtime.HeadlessUserState;
import com.lowagie.text.pdf.Barcode;
import com.lowagie.text.pdf.BarcodeEAN;

import java.util.regex.Pattern;

/**
 * Builder for UPC-A. It shares BarcodeEAN with the EAN-8, EAN-13 and UPC-E builders, and differs
 * by the UPCA code type set in createBarcode.
 */
public class BarcodeBuilderUPCA extends AbstractBarcodeBuilder {
    protected Barcode createITextBarcodeShell() {
        return new BarcodeEAN();
    }

    /**
     * Return the barcode primitive type supported by this builder.
     *
     * @return the barcode primitive type supported by this builder.
     */
    protected int getSupportedBarcodeType() {
        // Must equal case 1 in BarcodeFactory.getBuilderForBarcodeType.
        return BarcodeType.UPCA;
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
            // Set after the base class builds the barcode, and skipped when it returns null.
            barcode.setCodeType( BarcodeEAN.UPCA );
        }
        return barcode;
    }

    /**
     * Return true if the supplied string is of the correct format for
     * containing an UPC-A encoded code. UPC-A charaters contain digits 0 to 9.
     * The interpretation of the number is:
     * <ul>
     * <li> Product 11 digits
     * <li> check digit
     * </ul>
     * Note: UPC-A (within UFS architectural scope) is expected to contain exactly 12 digits.
     *
     * @param code the string that may be tested for correctness.
     * @return true if code should be of the correct format for
     * UPCA encoding.
     */
    protected boolean validateCode(String code) {
        // UPC-A
        String testString = code;

        // Exactly 12 characters are required, so 11 or 13 digits fail here, and so does an empty
        // code. A null code throws NullPointerException at this call.
        if( code.length() != 12 ) {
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
        return "Validation failure: Code may contain digits 0-9 only. It must be 12 digits in length.";
    }
}
