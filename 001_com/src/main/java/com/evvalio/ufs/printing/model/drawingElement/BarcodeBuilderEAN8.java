package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.runtime.HeadlessUserState;
import com.lowagie.text.pdf.Barcode;
import com.lowagie.text.pdf.BarcodeEAN;

import java.util.regex.Pattern;

/**
 * Builder for EAN-8. It uses the same BarcodeEAN class as EAN-13, so createBarcode must switch the
 * code type to EAN8.
 */
public class BarcodeBuilderEAN8 extends AbstractBarcodeBuilder {
    protected Barcode createITextBarcodeShell() {
        return new BarcodeEAN();
    }

    /**
     * Return the barcode primitive type supported by this builder.
     *
     * @return the barcode primitive type supported by this builder.
     */
    protected int getSupportedBarcodeType() {
        // Must equal case 11 in BarcodeFactory.getBuilderForBarcodeType.
        return BarcodeType.EAN_8;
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
            // This is the only place EAN8 is selected. It is skipped when the base class returns
            // null, and that null is passed through.
            barcode.setCodeType( BarcodeEAN.EAN8 );
        }
        return barcode;
    }

    /**
     * Return true if the supplied string is of the correct format for
     * containing an EAN-8 encoded code. EAN8 charaters contain digits 0 to 9.
     * The interpretation of the number is:
     * <ul>
     *   <li> Product 7 digits
     *   <li> Check digit
     * </ul>
     * Note: EAN8 (within UFS architectural scope) is expected to contain exactly 8 digits.
     *
     * @param code the string that may be tested for correctness.
     * @return true if code should be of the correct format for
     * EAN8 encoding.
     */
    protected boolean validateCode(String code) {
        // EAN8
        String testString = code;

        // Exactly 8 characters are required, as iText's BarcodeEAN reads 8 digits, so 7 or 9
        // digits fail here, and so does an empty code.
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
