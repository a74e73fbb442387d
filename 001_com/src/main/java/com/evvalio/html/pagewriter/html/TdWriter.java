package com.evvalio.html.pagewriter.html;

import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.ElementWriter;

public class TdWriter extends BaseElementWriter {


    /** Valid values for align attribute. **/
    public static String ALIGN_LEFT = "left";
    public static String ALIGN_RIGHT = "right";
    public static String ALIGN_CENTER = "center";
    public static String ALIGN_JUSTIFY = "justify";

    /** Valid values for valign attribute. **/
    public static String VALIGN_TOP = "top";
    public static String VALIGN_MIDDLE = "middle";
    public static String VALIGN_BOTTOM = "bottom";
    public static String VALIGN_BASELINE = "baseline";



    /** The alignment of the text within the cell.  **/
    private String align = null;

    /**
     * The number of columns this cell will span.
     */
    private Integer colSpan = null;

    /**
     * The number of rows this cell will span.
     */
    private Integer rowSpan = null;

    /**
     * Vertical alignment of the cell's text.
     */
    private String valign = null;

    /**
     * Space-separated list of id attributes of the corresponding TH
     * elements providing header information for the cell.
     */
    private String headers = null;

    /**
     * Width of the cell on the screen.
     */
    private String width = null;

    /**
     * Background color of the cell on the screen.
     */
    private String bgColor = null;

    /**
     * Height of the cell on the screen.
     */
    private Integer height = null;

    /**
     * Render the text without wrapping.
     */
    private boolean noWrap = false;

    /**
     * Background image of the cell.
     */
    private String background = null;


    /**
     * If true, adds a CSS propriety to the <td> cell
     * style="overflow:hidden;". The result is that the <td>
     * width will always be the width indicated by HTML attributes
     * of the <td> whatever the content.
     */
    private boolean hideOverflow = false;


    public TdWriter() {
        super("td");
    }

    /**
     * Resets every cell field, including the noWrap and hideOverflow flags.
     */
    @Override
    public void clear() {
        super.clear();
        width = null;
        bgColor = null;
        height = null;
        align = null;
        background = null;
        colSpan = null;
        rowSpan = null;
        noWrap = false;
        valign = null;
        headers = null;
        hideOverflow = false;
    }


    @Override
    public ElementWriter write() {
        openStartTag();
        // Merged before addCommonAttributes() so the style includes it. For example, "width:10px"
        // becomes "width:10px;overflow:hidden;". Only null is tested, and each write appends
        // again.
        if (hideOverflow) {
            if (getStyle() == null) {
                setStyle("overflow:hidden;");
            } else {
                setStyle(getStyle() + ";overflow:hidden;");
            }
        }
        addCommonAttributes();
        addAttribute("width", width);
        addAttribute("bgcolor", bgColor);
        addAttribute("height", height);
        // Only align is skipped when null or empty; the other attributes are passed as given.
        if (!StringUtil.isStringNullOrEmpty(align)) {
          addAttribute("align", align);
        }
        addAttribute("valign", valign);
        addAttribute("background", background);
        addAttribute("colspan", colSpan);
        addAttribute("rowspan", rowSpan);
        addAttribute("headers", headers);
        // nowrap is written only when true.
        if (noWrap) {
            addAttribute("nowrap", "nowrap");
        }

        closeStartTag();
        return this;
    }

    @Override
    public ElementWriter writeAfter() {
        addEndTag();
        return this;
    }


    public TdWriter setWidth(String width) {
        this.width = width;
	return this;
    }

    public TdWriter setBGColor(String bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TdWriter setHeight(int height) {
        this.height = new Integer(height);
	return this;
    }

    public TdWriter setAlign(String align) {
        this.align = align;
        return this;
    }

    public TdWriter setVAlign(String valign) {
        this.valign = valign;
        return this;
    }

    public TdWriter setBackground(String background) {
        this.background = background;
	return this;
    }

    public TdWriter setColspan(int colSpan) {
        // Boxes and delegates. The Integer overload accepts null to unset colspan.
        return setColspan(new Integer(colSpan));
    }

    public TdWriter setColspan(Integer colSpan) {
        this.colSpan = colSpan;
	return this;
    }

    /**
     * rowspan has only an Integer overload, so null unsets it.
     */
    public TdWriter setRowSpan(Integer rowspan) {
        this.rowSpan = rowspan;
	return this;
    }

    public TdWriter setNoWrap(boolean noWrap) {
        this.noWrap = noWrap;
        return this;
    }

    public TdWriter setHeaders(String headers) {
        this.headers = headers;
        return this;
    }

    public TdWriter setHideOverflow(boolean hide) {
        hideOverflow = hide;
        return this;
    }
}
