package welteren.barcode.config;

import javax.servlet.http.HttpServletRequest;

/**
 * Configuration for EAN-128 encoders
 * 
 */
public class EAN128Configuration extends ChecksumConfiguration {

    public static final String BARCODE_TEMPLATE = "template";
    public static final String BARCODE_OMIT_BRACKETS = "ob";

    /**
     * [ean-128] Cleartext message formatting template
     */
    private String template;

    /**
     * [ean-128] Omits brackets
     */
    private boolean omitBrackets;

    /**
     * Parent settings are read first. The template is stored as sent, with no check of its format,
     * and each field changes only when its key is present. Without the keys, template stays null
     * and omitBrackets stays false.
     */
    @Override
    public void configureBarcode(HttpServletRequest request) {
        super.configureBarcode(request);

        if (hasParameter(request, BARCODE_TEMPLATE)) {
            template = extractStringParameter(request, BARCODE_TEMPLATE);
        }

        if (hasParameter(request, BARCODE_OMIT_BRACKETS)) {
            omitBrackets = extractBooleanParameter(request, BARCODE_OMIT_BRACKETS);
        }

    }

    /**
     * @return the template
     */
    public String getTemplate() {
        return template;
    }

    /**
     * @param template the template to set
     */
    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * @return the omitBrackets
     */
    public boolean isOmitBrackets() {
        return omitBrackets;
    }

    /**
     * @param omitBrackets the omitBrackets to set
     */
    public void setOmitBrackets(boolean omitBrackets) {
        this.omitBrackets = omitBrackets;
    }

}
