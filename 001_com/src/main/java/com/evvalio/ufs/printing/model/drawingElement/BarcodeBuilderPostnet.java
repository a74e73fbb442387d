package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.runtime.HeadlessUserState;
import com.lowagie.text.pdf.Barcode;
import com.lowagie.text.pdf.BarcodePostnet;

import java.util.regex.Pattern;

/**
 * Builder for POSTNET. It shares BarcodePostnet with the PLANET builder, and createBarcode selects
 * the POSTNET code type.
 */
public class BarcodeBuilderPostnet extends AbstractBarcodeBuilder {
    protected Barcode createITextBarcodeShell() {
        return new BarcodePostnet();
    }

    /**
     * Return the barcode primitive type supported by this builder.
     *
     * @return the barcode primitive type supported by this builder.
     */
    protected int getSupportedBarcodeType() {
        // Must equal case 9 in BarcodeFactory.getBuilderForBarcodeType.
        return BarcodeType.POSTNET;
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
            // Set only when the base class returned a barcode. A null result passes through
            // unchanged.
            barcode.setCodeType( Barcode.POSTNET );
        }
        return barcode;
    }

    /**
     * Return true if the supplied string is of the correct format for
     * containing an POSTNET encoded code. POSTNET charaters contain digits 0 to 9.
     *
     * @param code the string that may be tested for correctness.
     * @return true if code should be of the correct format for
     * POSTNET encoding.
     */
    protected boolean validateCode(String code) {
        // POSTNET barcode
        String testString = code;

        // There is no length rule here. Any run of digits passes, including the empty string,
        // which is why the failure message mentions digits only.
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
        // POSTNET barcode
        return "Validation failure: Code may contain digits 0-9 only.";
    }
}
