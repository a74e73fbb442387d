package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.runtime.HeadlessUserState;
import com.lowagie.text.pdf.Barcode;
import com.lowagie.text.pdf.BarcodePostnet;

import java.util.regex.Pattern;

/**
 * Builder for PLANET. It uses the BarcodePostnet class, the same as the POSTNET builder, so only
 * the code type set in createBarcode distinguishes them.
 */
public class BarcodeBuilderPlanet extends AbstractBarcodeBuilder {
    protected Barcode createITextBarcodeShell() {
        return new BarcodePostnet();
    }

    /**
     * Return the barcode primitive type supported by this builder.
     *
     * @return the barcode primitive type supported by this builder.
     */
    protected int getSupportedBarcodeType() {
        // Must equal case 10 in BarcodeFactory.getBuilderForBarcodeType.
        return BarcodeType.PLANET;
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
            // This call is the only place PLANET is selected. A null from the base class skips it
            // and is returned as is.
            barcode.setCodeType( Barcode.PLANET );
        }
        return barcode;
    }

    /**
     * Return true if the supplied string is of the correct format for
     * containing an PLANET encoded code. PLANET charaters contain digits 0 to 9.
     *
     * Code is 12 or 14 characters of digits 0-9.
     *
     * @param code the string that may be tested for correctness.
     * @return true if code should be of the correct format for
     * PLANET encoding.
     */
    protected boolean validateCode(String code) {
        // PLANET barcode
        String testString = code;

        // Exactly 12 or 14 characters are allowed, so 13 digits fail here. Unlike the other
        // digit-only builders, an empty code is rejected.
        if( code.length() != 12 && code.length() != 14 ) {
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
        // PLANET barcode
        return "Validation failure: Code may contain digits 0-9 only. It may be either 12 or 14 digits in length.";
    }
}
