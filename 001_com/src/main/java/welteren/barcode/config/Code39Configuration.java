package welteren.barcode.config;

import javax.servlet.http.HttpServletRequest;

/**
 * Configuration for Code 39 encoders
 * 
 */
public class Code39Configuration extends ChecksumConfiguration {

    /**
     * The same "interchargap" key is also read by the POSTNET, Royal Mail and USPS configurations.
     * In each of them the value is stored as sent, with no pixel conversion.
     */
    public static final String BARCODE_INTERCHAR_GAP_WIDTH  = "interchargap";

    public static final String BARCODE_DISPLAY_START_STOP   = "startstop";

    public static final String BARCODE_EXTENDED_CHARSET     = "echar";

    /**
     * [start/stop] Inter-char gap in mm; default: 0.19
     */
    private double intercharGapWidth = 0.19f;

    /**
     * [code39] Wide factor (default: 2.5)
     */
    private double wideFactor = 2.5d;

    /**
     * [start/stop] Display start/stop character
     */
    private boolean displayStartStop;

    /**
     * [start/stop] Extended charset
     */
    private boolean extendedCharset;

    /**
     * The parent runs first. After that, each field here changes only when its key is in the
     * request, so absent keys keep the defaults of about 0.19, 2.5, false and false.
     */
    @Override
    public void configureBarcode(HttpServletRequest request) {
        super.configureBarcode(request);

        if (hasParameter(request, BARCODE_INTERCHAR_GAP_WIDTH)) {
            intercharGapWidth = extractDoubleParameter(request, BARCODE_INTERCHAR_GAP_WIDTH, false);
        }

        if (hasParameter(request, "wf")) {
            wideFactor = extractDoubleParameter(request, "wf", false);
        }

        if (hasParameter(request, BARCODE_DISPLAY_START_STOP)) {
            displayStartStop = extractBooleanParameter(request, BARCODE_DISPLAY_START_STOP);
        }

        if (hasParameter(request, BARCODE_EXTENDED_CHARSET)) {
            extendedCharset = extractBooleanParameter(request, BARCODE_EXTENDED_CHARSET);
        }

    }

    /**
     * @return the intercharGapWidth
     */
    public double getIntercharGapWidth() {
        return intercharGapWidth;
    }

    /**
     * @param intercharGapWidth the intercharGapWidth to set
     */
    public void setIntercharGapWidth(double intercharGapWidth) {
        this.intercharGapWidth = intercharGapWidth;
    }

    /**
     * @return the wideFactor
     */
    @Override
    public double getWideFactor() {
        return wideFactor;
    }

    /**
     * @param wideFactor the wideFactor to set
     */
    @Override
    public void setWideFactor(double wideFactor) {
        this.wideFactor = wideFactor;
    }

    /**
     * @return the displayStartStop
     */
    public boolean isDisplayStartStop() {
        return displayStartStop;
    }

    /**
     * @param displayStartStop the displayStartStop to set
     */
    public void setDisplayStartStop(boolean displayStartStop) {
        this.displayStartStop = displayStartStop;
    }

    /**
     * @return the extendedCharset
     */
    public boolean isExtendedCharset() {
        return extendedCharset;
    }

    /**
     * @param extendedCharset the extendedCharset to set
     */
    public void setExtendedCharset(boolean extendedCharset) {
        this.extendedCharset = extendedCharset;
    }

}
