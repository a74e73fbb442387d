package welteren.barcode.config;

import com.evvalio.common.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.krysalis.barcode4j.BaselineAlignment;
import org.krysalis.barcode4j.HumanReadablePlacement;
import org.krysalis.barcode4j.tools.UnitConv;

/**
 * Configuration for POSTNET encoders
 * 
 */
public class PostNetConfiguration extends ChecksumConfiguration {

    public static final String BARCODE_INTERCHAR_GAP_WIDTH = "interchargap";
    public static final String BARCODE_QUIET_VERTICAL      = "qvertical";
    public static final String BARCODE_BASELINE            = "baseline";
    public static final String BARCODE_SHORT_BAR_HEIGHT    = "sbheight";

    /**
     * [postnet] Inter-char gap in mm
     */
    private double intercharGapWidth;

    /**
     * [postnet] Vertical quiet zone
     */
    private Double quietZoneVertical;

    /**
     * [postnet] Baseline position of the barcode
     */
    private BaselineAlignment baselinePosition;

    /**
     * [Postnet] Height of the short bar in mm
     */
    private double shortBarHeight;

    /**
     * Defaults are given in inches and converted with UnitConv.in2mm at 25.4 mm per inch. Module
     * width and inter-char gap are 0.02 in = 0.508 mm, the vertical quiet zone is 0.04 in = 1.016
     * mm and the bar height is 0.125 in = 3.175 mm.
     */
    public PostNetConfiguration() {
        
        setModuleWidth(UnitConv.in2mm(0.02f));
        intercharGapWidth = UnitConv.in2mm(0.02f);
        // The vertical quiet zone is a boxed Double, so setQuietZoneVertical can store null.
        quietZoneVertical = UnitConv.in2mm(0.04);
        setHeight(UnitConv.in2mm(0.125f));
        setQuietZone(UnitConv.in2mm(0.125f));
        setHumanReadablePlacement(HumanReadablePlacement.HRP_NONE);
        baselinePosition = BaselineAlignment.ALIGN_BOTTOM;
        // Ten pixels at the image resolution current when the object is built.
        shortBarHeight = convertPixelsToMM(10, getImageResolution());
        
    }

    @Override
    public void configureBarcode(HttpServletRequest request) {
        // Parent settings are read first, so getImageResolution() below returns whatever the
        // parent step left. The vertical quiet zone and short bar height arrive in pixels and are
        // converted to mm. The inter-char gap is stored as sent.
        super.configureBarcode(request);

        if (hasParameter(request, BARCODE_QUIET_VERTICAL)) {
            quietZoneVertical = convertPixelsToMM(
                    extractDoubleParameter(request, BARCODE_QUIET_VERTICAL, false), getImageResolution());
        }

        if (hasParameter(request, BARCODE_INTERCHAR_GAP_WIDTH)) {
            intercharGapWidth = extractDoubleParameter(request, BARCODE_INTERCHAR_GAP_WIDTH, false);
        }

        // An empty or unknown baseline name falls back to ALIGN_BOTTOM. The Data Matrix shape, by
        // contrast, becomes null in that case.
        if (hasParameter(request, BARCODE_BASELINE)) {
            baselinePosition = extractBaselineAlignment(request, BARCODE_BASELINE);
        }
        
        if (hasParameter(request, BARCODE_SHORT_BAR_HEIGHT)) {
            shortBarHeight = convertPixelsToMM(extractDoubleParameter(request, BARCODE_SHORT_BAR_HEIGHT, false), getImageResolution());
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
     * Extracts the baseline position of the barcode from the parameter list
     * coming from the HTTP request
     * 
     * @param request The HTTP Servlet Request object for the incomming request
     * @param paramName The name of the parameter of the baseline
     * @return The {@link BaselineAlignment} representing the indicated
     *         baseline, or {@link BaselineAlignment#ALIGN_BOTTOM} if the
     *         provided parameter is empty or invalid
     */
    private BaselineAlignment extractBaselineAlignment(
            HttpServletRequest request, String paramName) {
        String param = request.getParameter(paramName);

        if (StringUtil.isStringNullOrEmpty(param)) {
            return BaselineAlignment.ALIGN_BOTTOM;
        }

        // Any exception from byName gives the same ALIGN_BOTTOM fallback.
        try {
            return BaselineAlignment.byName(param);
        } catch (Exception e) {
            return BaselineAlignment.ALIGN_BOTTOM;
        }
    }

    /**
     * @return the quietZoneVertical
     */
    public Double getQuietZoneVertical() {
        return quietZoneVertical;
    }

    /**
     * @param quietZoneVertical the quietZoneVertical to set
     */
    public void setQuietZoneVertical(Double quietZoneVertical) {
        this.quietZoneVertical = quietZoneVertical;
    }

    /**
     * @return the baselinePosition
     */
    public BaselineAlignment getBaselinePosition() {
        return baselinePosition;
    }

    /**
     * @param baselinePosition the baselinePosition to set
     */
    public void setBaselinePosition(BaselineAlignment baselinePosition) {
        this.baselinePosition = baselinePosition;
    }

    /**
     * @return the shortBarHeight
     */
    public double getShortBarHeight() {
        return shortBarHeight;
    }

    /**
     * @param shortBarHeight the shortBarHeight to set
     */
    public void setShortBarHeight(double shortBarHeight) {
        this.shortBarHeight = shortBarHeight;
    }

}
