package welteren.barcode.config;

import javax.servlet.http.HttpServletRequest;

/**
 * Configuration for Royal Mail encoders
 * 
 */
public class RoyalMailConfiguration extends ChecksumConfiguration {

    public static final String BARCODE_INTERCHAR_GAP_WIDTH = "interchargap";
    /**
     * The "th" and "ah" keys are shared with the USPS configuration, which converts them from
     * pixels the same way.
     */
    public static final String BARCODE_TRACK_HEIGHT         = "th";
    public static final String BARCODE_ASCENDER_HEIGHT      = "ah";

    /**
     * Inter-char gap
     */
    private double             interChatGap;

    /**
     * Height of the Tracker Bar
     */
    private double             trackHeight                  = 1.25;

    /**
     * Height of the Ascender Bar
     */
    private double             ascenderHeight               = 1.8f;

    /**
     * Heights arrive in pixels and are converted to mm using the resolution read after the parent
     * step. The inter-char gap is stored as sent and stays 0 when its key is absent. Without the
     * keys, track height stays 1.25 and ascender height stays about 1.8.
     */
    @Override
    public void configureBarcode(HttpServletRequest request) {
        super.configureBarcode(request);

        if (hasParameter(request, BARCODE_INTERCHAR_GAP_WIDTH)) {
            interChatGap = extractDoubleParameter(request, BARCODE_INTERCHAR_GAP_WIDTH, false);
        }

        if (hasParameter(request, BARCODE_TRACK_HEIGHT)) {
            trackHeight = convertPixelsToMM(
                    extractDoubleParameter(request, BARCODE_TRACK_HEIGHT, false), getImageResolution());
        }

        if (hasParameter(request, BARCODE_ASCENDER_HEIGHT)) {
            ascenderHeight = convertPixelsToMM(
                    extractDoubleParameter(request, BARCODE_ASCENDER_HEIGHT, false), getImageResolution());
        }

    }

    /**
     * @return the interChatGap
     */
    public double getInterChatGap() {
        return interChatGap;
    }

    /**
     * @param interChatGap the interChatGap to set
     */
    public void setInterChatGap(double interChatGap) {
        this.interChatGap = interChatGap;
    }

    /**
     * @return the trackHeight
     */
    public double getTrackHeight() {
        return trackHeight;
    }

    /**
     * @param trackHeight the trackHeight to set
     */
    public void setTrackHeight(double trackHeight) {
        this.trackHeight = trackHeight;
    }

    /**
     * @return the ascenderHeight
     */
    public double getAscenderHeight() {
        return ascenderHeight;
    }

    /**
     * @param ascenderHeight the ascenderHeight to set
     */
    public void setAscenderHeight(double ascenderHeight) {
        this.ascenderHeight = ascenderHeight;
    }

}
