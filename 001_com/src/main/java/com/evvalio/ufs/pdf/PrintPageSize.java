package com.evvalio.ufs.pdf;

import com.evvalio.common.StringUtil;

/**
 * Page size identified by id, with width and height in millimetres, as getCSSString emits them
 * with an "mm" unit. Equality uses the id alone, so two sizes with the same id but different
 * dimensions are equal.
 */
public class PrintPageSize {

    private String id;
    private int width;
    private int height;
    private boolean supportedPageMediaId;

    public PrintPageSize(String id, int width, int height, boolean supportedPageMediaId) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.supportedPageMediaId = supportedPageMediaId;
    }

    public PrintPageSize(String id, int width, int height) {
        this(id, width, height, false);
    }

    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The comparison uses only the id; width, height and the media flag are ignored.
     */
    @Override
    public boolean equals(Object o) {
        // If the object is compared with itself then return true
        if (o == this) {
            return true;
        }
        // Otherwise page sizes are equal when their ids match
        else if (o instanceof PrintPageSize && getId().equals(((PrintPageSize) o).getId())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    /**
     * Displays the name of the page size
     */
    @Override
    public String toString() {
        // The default (empty id) shows as just its id, an empty string. Any other size shows its
        // dimensions, e.g. "A4 (210x297)".
        return !isDefault() ? id + " (" + getWidth() + 'x' + getHeight() + ')' : id;
    }

    /**
     * Creates a page size definition suitable for displaying in a CSS Size rule. Significantly this embeds a metric
     * size if a non-standard page size is defined.
     */
    public String getCSSString(String pageOrientation) {
        // Named media ids are emitted with any orientation appended, e.g. "A4 Landscape". Other
        // sizes get explicit dimensions, swapped for landscape, e.g. A6 landscape gives "148mm
        // 105mm".
        if (supportedPageMediaId) {
            // Support different orientations
            return id + (!StringUtil.isStringNullOrEmpty(pageOrientation) ? ' ' + pageOrientation : "");
        } else {
            if (isLandscape(pageOrientation)) {
                return getHeight() + "mm " + getWidth() + "mm";
            } else {
                return getWidth() + "mm " + getHeight() + "mm";
            }
        }
    }

    public boolean isDefault() {
        return id.equals("");
    }

    /**
     * A null or empty orientation counts as portrait.
     */
    private boolean isLandscape(String pageOrientation) {
        return !StringUtil.isStringNullOrEmpty(pageOrientation)
                && (StringUtil.areStringsEqual(pageOrientation, PrintPageSizes.LANDSCAPE, true));
    }

}
