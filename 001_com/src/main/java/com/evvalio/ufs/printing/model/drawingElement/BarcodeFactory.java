package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.drawing.Alignment;
import com.evvalio.ufs.printing.style.Style;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.Barcode;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Color;

/**
 * Factory class that supports the creation of a barcode and it's variants.
 *
 */
public class BarcodeFactory {
    /**
     * Factory method for the creation of a Barcode object.
     * This barcode object is what implements the methods to build a barcode.
     *
     * @param primitive the barcode primitive that implements this barcode.
     * @param headlessUserState is the headless user state.
     * @see com.lowagie.text.pdf.Barcode
     * @return A Barcode object for this primitive or null if there is a problem.
     */
    public static Barcode createBarcode( BarcodePrimitive primitive, HeadlessUserState headlessUserState ) {
        // Stays null when the type has no builder or the builder returns null. Every later step
        // checks for that.
        Barcode barcode = null;

        int barcodeType = primitive.getBarcodeType();

        // Use a type specific builder to actually build the required barcode.
        AbstractBarcodeBuilder builder = getBuilderForBarcodeType( barcodeType );
        // A null builder means an unsupported type, already reported on standard output by
        // getBuilderForBarcodeType.
        if( builder != null ) {
            barcode = builder.createBarcode(primitive, headlessUserState);
        }

        if( barcode != null ) {
            // Configure the barcode
            Style style = primitive.getStyle();

            // Style values are read only for a built barcode. The font size is passed as is, while
            // the alignment must be mapped to iText constants.
            int textSize = style.getIntegerAttributeValue("TEXT_FONT_SIZE");
            int horizontalAlignment = style.getIntegerAttributeValue("HORIZONTAL_ALIGNMENT");
            barcode.setSize(textSize);
            barcode.setTextAlignment(styleToElementAlignment(horizontalAlignment));
        }

        return barcode;
    }

    /**
     * Return an image of a barcode.  The readable text version of the barcode is drawn below the code itself.
     *
     * @param primitive the barcode primitive that implements this barcode.
     * @param cb contains the direct byte buffer that is to be used to write the visual barcode image to.
     * @param headlessUserState is the headless user state.
     * @return an image of the barcode with the text, or null if no barcode could be created.
     */
    public static Image createBarcodeImageWithText( BarcodePrimitive primitive, PdfContentByte cb, HeadlessUserState headlessUserState ) {
        Barcode barcode = createBarcode(primitive, headlessUserState);
        if( barcode != null ) {
            Style style = primitive.getStyle();
            // Bars and human-readable text take separate colours from the primitive's style.
            Color barColour = style.getColorAttributeValue("BAR_COLOUR");
            Color textColour = style.getColorAttributeValue("TEXT_COLOUR");
            return barcode.createImageWithBarcode( cb, barColour, textColour );
        }

        return null;
    }

    /**
     * Return an AWT image of the given barcode.
     *
     * @param primitive the barcode primitive that implements this barcode.
     * @param headlessUserState is the headless user state.
     * @return an AWT image of the given barcode, or null if it could not be created.
     */
    public static java.awt.Image createBarcodeAWTImage( BarcodePrimitive primitive, HeadlessUserState headlessUserState ) {
        // There is no null check before the try. A null barcode makes createAwtImage throw, and
        // the catch turns that into a null result.
        Barcode barcode = createBarcode(primitive, headlessUserState);
        Style style = primitive.getStyle();
        Color barColour = style.getColorAttributeValue("BAR_COLOUR");

        try {
            // The background is always white. Only the bar colour comes from the style.
            return barcode.createAwtImage( barColour, Color.white );
        } catch( Exception e ) {
            return null;
        }
    }

    /**
     * Convert horizontal alignment from {@link Style} alignment value to an iText value.
     *
     * @param textAlignemnt the horizontal alignment in {@link Style} format.
     * @return the equivalent iText element alignment value.
     */
    private static int styleToElementAlignment(int textAlignemnt) {
        // Style values 0, 1 and 2 map to centre, left and right. Any other value also falls back
        // to centre.
        switch( textAlignemnt ) {
            case Alignment.ALIGN_CENTRE:
                return Element.ALIGN_CENTER;
            case Alignment.ALIGN_LEFT:
                return Element.ALIGN_LEFT;
            case Alignment.ALIGN_RIGHT:
                return Element.ALIGN_RIGHT;
            default:
                return Element.ALIGN_CENTER;
        }
    }

    /**
     * Given a test string, return true if it matches the restrictions of the given barcode type. An error
     * message is displayed if it does not match.
     *
     * @param barcodeType the barcode type for this text string
     * @param testString the string that is to be tested for correctness for current barcode type.
     * @return true if the supplied string "testString" matches the current barcode type.
     */
    public static boolean validateCodeFromUI( int barcodeType, String testString ) {
        AbstractBarcodeBuilder builder = BarcodeFactory.getBuilderForBarcodeType( barcodeType );
        if( builder != null ) {
            boolean validvalue = builder.validateCode(testString);
            // Only a failed check shows the builder's message. An unknown type returns false with
            // no message beyond the console line.
            if( validvalue == false ) {
                DesignerHelper.displayErrorMessage( null, builder.getValidationFailureMessage() );
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Return a barcode (as a shell) with no data, of a very basic configuration.
     *
     * @param barcodeType the type of barcode required.
     * @return a barcode of the indicated type. This is not a fully configured barcode and is merely a shell.
     */
    public static Barcode createBarcodeShell( int barcodeType ) {
        AbstractBarcodeBuilder builder = BarcodeFactory.getBuilderForBarcodeType( barcodeType );
        if( builder != null ) {
            // Returns the bare iText object. No style, code data or code type from the builder's
            // createBarcode is applied.
            return builder.createITextBarcodeShell();
        }
        return null;
    }

    /**
     * Build the code for the given primitive using the builder for its barcode type.
     *
     * @return the code, or null if the barcode type is not supported.
     */
    public static String makeCode(BarcodePrimitive barcodePrimitive, HeadlessUserState headlessUserState ) {
        AbstractBarcodeBuilder builder = BarcodeFactory.getBuilderForBarcodeType( barcodePrimitive.getBarcodeType() );
        if( builder != null ) {
            return builder.makeCode( barcodePrimitive, headlessUserState );
        }
        return null;
    }

    /**
     * Build a code using the builder for the given barcode type and the supplied code options.
     *
     * @return the code, or null if the barcode type is not supported.
     */
    public static String makeCode( BarcodePrimitive barcodePrimitive, int barcodeType, boolean formUID, boolean userEncoded, int formUIDlength, int userEncodeDlength, String separator, HeadlessUserState headlessUserState ) {
        AbstractBarcodeBuilder builder = BarcodeFactory.getBuilderForBarcodeType( barcodeType );
        if( builder != null ) {
            return builder.makeCode( barcodePrimitive, formUID, userEncoded, formUIDlength, userEncodeDlength, separator, headlessUserState );
        }
        return null;
    }

    /**
     * Return a new builder for the given barcode primitive type, or null if the type is not supported.
     */
    private static AbstractBarcodeBuilder getBuilderForBarcodeType( int type ) {
        // A new builder is made on every call. Each case number must equal that builder's
        // getSupportedBarcodeType result, for example 6 and BarcodeBuilderEAN128.
        switch( type ) {
            case BarcodeType.UPCA: return new BarcodeBuilderUPCA();
            case BarcodeType.UPCE: return new BarcodeBuilderUPCE();
            case BarcodeType.BARCODE_39: return new BarcodeBuilder39();
            case BarcodeType.BARCODE_39_EXTENDED: return new BarcodeBuilder39Extended();
            case BarcodeType.BARCODE_128: return new BarcodeBuilder128();
            case BarcodeType.EAN_128: return new BarcodeBuilderEAN128();
            case BarcodeType.INTERLEAVED_2_OF_5: return new BarcodeBuilderInterleaved2of5();
            case BarcodeType.CODABAR: return new BarcodeBuilderCodabar();
            case BarcodeType.POSTNET: return new BarcodeBuilderPostnet();
            case BarcodeType.PLANET: return new BarcodeBuilderPlanet();
            case BarcodeType.EAN_8: return new BarcodeBuilderEAN8();
            case BarcodeType.EAN_13: return new BarcodeBuilderEAN13();
            default:
                // Unsupported types print to standard output and yield null. Every public caller
                // turns that into null or false.
                System.out.println("Error: barcode type " + type + " not supported.");
                return null;
        }
    }
}
