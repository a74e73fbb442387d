package welteren.barcode.config;

import com.evvalio.common.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.krysalis.barcode4j.impl.datamatrix.SymbolShapeHint;

/**
 * Data Matrix configuration. The symbol shape defaults to FORCE_NONE.
 */
public class DataMatricConfiguration extends BaseBarcodeConfiguration {

    public static final String BARCODE_SHAPE = "shape";

    /**
     * [data matrix] Symbol shape
     */
    private SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;

    @Override
    public void configureBarcode(HttpServletRequest request) {
        super.configureBarcode(request);

        // If the shape key is present but empty, or is not a known name, shape becomes null rather
        // than keeping FORCE_NONE.
        if (hasParameter(request, BARCODE_SHAPE)) {
            shape = extractShapeParameter(request, BARCODE_SHAPE);
        }

    }

    /**
     * Extracts the shape of a barcode from the parameter list coming from the
     * HTTP request, if the parameter is available.
     * 
     * @param request
     *            The HTTP Servlet Request object for the incomming request
     * @param paramName
     *            The name of the parameter of the shape
     * @return The {@link SymbolShapeHint} representing the indicated shape, or
     *         <code>null</code> if the provided parameter is empty or invalid
     */
    private SymbolShapeHint extractShapeParameter(HttpServletRequest request,
            String paramName) {
        String param = request.getParameter(paramName);

        if (StringUtil.isStringNullOrEmpty(param)) {
            return null;
        }

        // Any exception from byName, such as one for an unknown name, also gives null.
        try {
            return SymbolShapeHint.byName(param);
        } catch (Exception e) {
            return null;
        }
    }

    public SymbolShapeHint getShape() {
        return shape;
    }

    public void setShape(SymbolShapeHint shape) {
        this.shape = shape;
    }

}
