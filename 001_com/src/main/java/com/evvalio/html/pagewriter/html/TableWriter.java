package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/**
 * Writes a table start tag with its attributes. Rows go in between, and writeAfter() adds the end
 * tag.
 */
public class TableWriter extends BaseElementWriter {

    /** Possible values for the ALIGN attributed of the Table Tag. **/
    public static String ALIGN_LEFT = "left";
    public static String ALIGN_CENTER = "center";
    public static String ALIGN_RIGHT = "right";

    
    /**
     * The size of the border around the table.
     * (Optional; use null if not required)
     */
    private Integer border = null;

    /**
     * The width of the table on the screen.
     * (Optional; use null if not required)
     */
    private String width = null;

    /**
     * The spacing between the borders of a cell and its contents<br>
     * (in pixels, or as a percentage of the size of a cell).
     * (Optional; use null if not required)
     */
    private String cellpadding = null;

    /**
     * The amount of space left between the border of the table and the
     * cells.
     * (Optional; use null if not required)
     */
    private String cellspacing = null;

    /**
     * Alignment of the table.
     * (Optional; use null if not required)
     */
    private String align = null;

    /**
     * A summary of the table's purpose and structure.
     * (Optional; use null if not required)
     */
    private String summary = null;

    /**
     * Background color of the table.
     * (Optional; use null if not required)
     */
    private String bgColor = null;

    /**
     * The title of the table.
     * (Optional; use null if not required)
     */
    private String title = null;


    /**
     * If true, "table-layout:fixed" is added to the table's style.
     */
    private boolean fixLayout = false;


    public TableWriter() {
        super("table");
    }

    /**
     * Resets every table field, including fixLayout, after the inherited state.
     */
    @Override
    public void clear() {
        super.clear();
        border = null;
        width = null;
        cellpadding = null;
        cellspacing = null;
        align = null;
        summary = null;
        bgColor = null;
        title = null;
        fixLayout = false;
    }

    @Override
    public ElementWriter write() {
        openStartTag();
        // The style must change before addCommonAttributes() below. For example, "width:50%"
        // becomes "width:50%;table-layout:fixed !important;".
        if (fixLayout) {
            // Only null is tested, so an empty style gives ";table-layout:fixed !important;". Each
            // write appends again until the style is reset.
            if (getStyle() == null) {
                setStyle("table-layout:fixed !important;");
            } else {
                setStyle(getStyle() + ";table-layout:fixed !important;");
            }
        }
        addCommonAttributes();
        // Attributes are added in this order; each is passed even when null.
        addAttribute("summary", summary);
        addAttribute("width", width);
        addAttribute("border", border);
        addAttribute("cellpadding", cellpadding);
        addAttribute("cellspacing", cellspacing);
        addAttribute("bgcolor", bgColor);
        addAttribute("title", title);
        addAttribute("align",align);
        closeStartTag();
        return this;
    }

    @Override
    public ElementWriter writeAfter() {
        addEndTag();
        return this;
    }


    /**
     * Sets the border of the table and return the TableWriter to allow chain method calls.
     */
    public TableWriter setBorder(int borderSize) {
        // Boxes and delegates to the Integer overload, which also accepts null to unset the
        // border.
        return setBorder(new Integer(borderSize));
    }

    /**
     * Sets the border of the table and return the TableWriter to allow chain method calls.
     */
    public TableWriter setBorder(Integer borderSize) {
	border = borderSize;
        return this;
    }

    /**
     * Sets the Width of the table and return the TableWriter to allow chain method calls.
     */
    public TableWriter setWidth(String width) {
        this.width = width;
	return this;
    }

    /**
     * Sets the Cellpadding of the table and return the TableWriter to allow chain method calls.
     */
    public TableWriter setCellpadding(String cellpadding) {
        this.cellpadding = cellpadding;
        return this;
    }

    /**
     * Sets the Cellpacing of the table and return the TableWriter to allow chain method calls.
     */
    public TableWriter setCellspacing(String cellspacing) {
        this.cellspacing = cellspacing;
        return this;
    }

    /**
     * Sets the Align of the table and return the TableWriter to allow chain method calls.
     */
   public TableWriter setAlign(String align) {
        this.align = align;
        return this;
   }

    /**
     * Sets the Summary of the table and return the TableWriter to allow chain method calls.
     */
    public TableWriter setSummary(String summary) {
	this.summary = summary;
	return this;
    }

    /**
     * Sets the BgColor of the table and return the TableWriter to allow chain method calls.
     */
    public TableWriter setBgColor(String bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    /**
     * Sets the Title of the table and return the TableWriter to allow chain method calls.
     */
    public TableWriter setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Sets whether the table uses a fixed layout.
     */
    public TableWriter setFixedLayout(boolean fixedLayout) {
        // Affects only the style merged by the next write().
        fixLayout = fixedLayout;
        return this;
    }
    
}
