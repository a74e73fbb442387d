package welteren.barcode.config;

import javax.servlet.http.HttpServletRequest;

public class PDF417Configuration extends BaseBarcodeConfiguration {

    public static final String BARCODE_MAX_ROWS               = "maxrows";
    public static final String BARCODE_MIN_ROWS               = "minrows";
    public static final String BARCODE_MAX_COLS               = "maxcols";
    public static final String BARCODE_MIN_COLS               = "mincols";
    public static final String BARCODE_WIDTH_TO_HEIGHT_RATIO  = "wthr";
    public static final String BARCODE_ERROR_CORRECTION_LEVEL = "ecl";

    private int                maxrows;
    private int                minrows                        = 3;
    private int                mincols;
    private int                maxcols;

    /** Width to height ratio of the symbol */
    private double             widthToHeightRatio;

    /** Error correction level */
    private int                errorCorrectionLevel;
    
    /**
     * The defaults allow 3 to 90 rows and 1 to 30 columns, a width-to-height ratio of 3 and error
     * correction level 0.
     */
    public PDF417Configuration() {
        maxrows = 90;
        mincols = 1;
        maxcols = 30;
        widthToHeightRatio = 3d;
        errorCorrectionLevel = 0;
    }

    @Override
    public void configureBarcode(HttpServletRequest request) {
        // module width of one pixel at the request's resolution (set by the base class)
        super.configureBarcode(request);
        // quiet zone of two modules unless one is given
        if (!hasParameter(request, BARCODE_QUIET_ZONE)) {
            setQuietZone(2 * getModuleWidth());
        }

        // Each bound is stored as given. This class does not compare minimum with maximum or limit
        // their range.
        if (hasParameter(request, BARCODE_MAX_ROWS)) {
            maxrows = extractIntegerParameter(request, BARCODE_MAX_ROWS);
        }
        
        if (hasParameter(request, BARCODE_MIN_ROWS)) {
            minrows = extractIntegerParameter(request, BARCODE_MIN_ROWS);
        }
        
        if (hasParameter(request, BARCODE_MAX_COLS)) {
            maxcols = extractIntegerParameter(request, BARCODE_MAX_COLS);
        }
        
        if (hasParameter(request, BARCODE_MIN_COLS)) {
            mincols = extractIntegerParameter(request, BARCODE_MIN_COLS);
        }
        
        if (hasParameter(request, BARCODE_WIDTH_TO_HEIGHT_RATIO)) {
            widthToHeightRatio = extractDoubleParameter(request, BARCODE_WIDTH_TO_HEIGHT_RATIO, false);
        }

        // The level is stored as an integer with no range check here.
        if (hasParameter(request, BARCODE_ERROR_CORRECTION_LEVEL)) {
            errorCorrectionLevel = extractIntegerParameter(request, BARCODE_ERROR_CORRECTION_LEVEL);
        }
        
    }

    /**
     * @return the maxrows
     */
    public int getMaxrows() {
        return maxrows;
    }

    /**
     * @param maxrows the maxrows to set
     */
    public void setMaxrows(int maxrows) {
        this.maxrows = maxrows;
    }

    /**
     * @return the minrows
     */
    public int getMinrows() {
        return minrows;
    }

    /**
     * @param minrows the minrows to set
     */
    public void setMinrows(int minrows) {
        this.minrows = minrows;
    }

    /**
     * @return the mincols
     */
    public int getMincols() {
        return mincols;
    }

    /**
     * @param mincols the mincols to set
     */
    public void setMincols(int mincols) {
        this.mincols = mincols;
    }

    /**
     * @return the maxcols
     */
    public int getMaxcols() {
        return maxcols;
    }

    /**
     * @param maxcols the maxcols to set
     */
    public void setMaxcols(int maxcols) {
        this.maxcols = maxcols;
    }

    /**
     * @return the widthToHeightRatio
     */
    public double getWidthToHeightRatio() {
        return widthToHeightRatio;
    }

    /**
     * @param widthToHeightRatio the widthToHeightRatio to set
     */
    public void setWidthToHeightRatio(double widthToHeightRatio) {
        this.widthToHeightRatio = widthToHeightRatio;
    }

    /**
     * @return the errorCorrectionLevel
     */
    public int getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }

    /**
     * @param errorCorrectionLevel the errorCorrectionLevel to set
     */
    public void setErrorCorrectionLevel(int errorCorrectionLevel) {
        this.errorCorrectionLevel = errorCorrectionLevel;
    }
    
}
