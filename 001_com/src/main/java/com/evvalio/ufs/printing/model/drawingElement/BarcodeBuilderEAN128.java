package com.evvalio.ufs.printing.model.drawingElement;

import com.lowagie.text.pdf.Barcode;
import com.lowagie.text.pdf.Barcode128;

import java.util.regex.Pattern;

/**
 * Bar code builder for EAN-128.
 *
 */
public class BarcodeBuilderEAN128 extends AbstractBarcodeBuilder {
    /**
     * The iText shell is created here with the UCC/EAN-128 code type set on it.
     */
    protected Barcode createITextBarcodeShell() {
        Barcode128 barcode = new Barcode128();
        barcode.setCodeType(Barcode.CODE128_UCC);
        return barcode;
    }

    /**
     * Return the barcode primitive type supported by this builder.
     *
     * @return the barcode primitive type supported by this builder.
     */
    protected int getSupportedBarcodeType() {
        // Must equal case 6 in BarcodeFactory.getBuilderForBarcodeType, which creates this
        // builder.
        return BarcodeType.EAN_128;
    }

    /**
     * Return true if the supplied string is of the correct format for
     * containing an EAN-128 encoded code. All ASCII characters are legal
     * in EAN-128 code words.
     *
     * @param code the string that may be tested for correctness.
     * @return true if code should be of the correct format for
     * EAN-128 encoding.
     */
    protected boolean validateCode(String code) {
        // EAN-128
        String testString = code;

        // The whole string must match, so one non-ASCII character fails it. An empty code passes.
        return Pattern.matches( "[\\p{ASCII}]*", testString );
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
        return "Validation failure: Code may contain ASCII characters only";
    }
}
