/*
 * Holds settings for a barcode drawn from tall and short bars: track and ascender heights, a
 * vertical quiet zone and an inter-character gap, on top of the checksum settings it inherits.
 * Each field starts from an inch default converted to millimetres. configureBarcode applies the
 * inherited request settings first, then replaces a field only when the request names its
 * parameter, so absent parameters keep the current value.
 */
package welteren.barcode.config;

import javax.servlet.http.HttpServletRequest;

import org.krysalis.barcode4j.tools.UnitConv;

/**
 * Configuration for USPS encoders
 * 
 */
public class USPSConfiguration extends ChecksumConfiguration {

    public static final String BARCODE_TRACK_HEIGHT         = "th";
    public static final String BARCODE_ASCENDER_HEIGHT      = "ah";
    public static final String BARCODE_QUIET_ZONE_VERTICAL  = "qzv";
    public static final String BARCODE_INTERCHAR_GAP_WIDTH  = "interchargap";

    /**
     * 0.05 in × 25.4 gives 1.27 mm for both bar heights; the quiet zone is 0.7112 mm and the gap
     * 0.635 mm.
     */
    private double trackHeight         = UnitConv.in2mm(0.05);
    private double ascenderHeight      = UnitConv.in2mm(0.05);
    private double quietZoneVertical   = UnitConv.in2mm(0.028);
    private double interChatGap        = UnitConv.in2mm(0.025);

    @Override
    public void configureBarcode(HttpServletRequest request) {
        // Called first because the conversions below read getImageResolution() afterwards, so they
        // use the value it holds once the base settings are applied.
        super.configureBarcode(request);

        // The request gives pixels, which are converted to millimetres at the image resolution;
        // the two heights below follow the same rule.
        if (hasParameter(request, BARCODE_QUIET_ZONE_VERTICAL)) {
            quietZoneVertical = convertPixelsToMM(
                    extractDoubleParameter(request, BARCODE_QUIET_ZONE_VERTICAL, false), getImageResolution());
        }
        
        if (hasParameter(request, BARCODE_TRACK_HEIGHT)) {
            trackHeight = convertPixelsToMM(
                    extractDoubleParameter(request, BARCODE_TRACK_HEIGHT, false), getImageResolution());
        }

        if (hasParameter(request, BARCODE_ASCENDER_HEIGHT)) {
            ascenderHeight = convertPixelsToMM(
                    extractDoubleParameter(request, BARCODE_ASCENDER_HEIGHT, false), getImageResolution());
        }

        // Unlike the three values above, the gap is stored exactly as passed, with no
        // pixel-to-millimetre conversion.
        if (hasParameter(request, BARCODE_INTERCHAR_GAP_WIDTH)) {
            interChatGap = extractDoubleParameter(request, BARCODE_INTERCHAR_GAP_WIDTH, false);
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

    /**
     * @return the quietZoneVertical
     */
    public double getQuietZoneVertical() {
        return quietZoneVertical;
    }

    /**
     * @param quietZoneVertical the quietZoneVertical to set
     */
    public void setQuietZoneVertical(double quietZoneVertical) {
        this.quietZoneVertical = quietZoneVertical;
    }

}
