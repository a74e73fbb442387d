package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.runtime.HeadlessUserState;
import com.lowagie.text.pdf.Barcode;
import com.lowagie.text.pdf.BarcodeEAN;

import java.util.regex.Pattern;

/**
 * Bar code builder for UPC-E.
 */
public class BarcodeBuilderUPCE extends AbstractBarcodeBuilder {
    /**
     * A new BarcodeEAN shell is made on each call. The UPCE code type is applied later in
     * createBarcode, so a shell from BarcodeFactory.createBarcodeShell has no UPC-E setting.
     */
    protected Barcode createITextBarcodeShell() {
        return new BarcodeEAN();
    }

    /**
     * Return the barcode primitive type supported by this builder.
     *
     * @return the barcode primitive type supported by this builder.
     */
    protected int getSupportedBarcodeType() {
        // Must equal case 2 in BarcodeFactory.getBuilderForBarcodeType.
        return BarcodeType.UPCE;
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
            // Skipped when the base class returns null, and that null is returned as is.
            barcode.setCodeType( BarcodeEAN.UPCE );
        }
        return barcode;
    }

    /**
     * Return true if the supplied string is of the correct format for
     * containing an UPC-E encoded code. UPC-E charaters contain digits 0 to 9.
     * Note: UPC-E (within UFS architectural scope) is expected to contain exactly 8 digits.
     *
     * @param code the string that may be tested for correctness.
     * @return true if code should be of the correct format for
     * UPCE encoding.
     */
    protected boolean validateCode(String code) {
        // UPC-E
        String testString = code;

        // Exactly 8 characters are required, the most the EAN-8 builder allows. "1234567" and the
        // empty string fail here.
        if( code.length() != 8 ) {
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
        return "Validation failure: Code may contain digits 0-9 only. It must be 8 digits in length.";
    }
}
