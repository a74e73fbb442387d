/*
 * Holds six style values (font face, font size, font color, bold, text decoration, enabled) for
 * each of seven groups: pages, pages active, pages hover, navigation, navigation active,
 * navigation hover and current page. It moves those values between a presentation_template_anchors
 * row, a transport document and the callers of its getters and setters. A new instance starts from
 * setUpDefaults, and loadFromRepository then overwrites every style field from the row keyed by
 * templateId and sheetId, if such a row exists. saveToRepository and exportItem write the same 42
 * values out with booleans encoded as Y or N, and importItem reads them back from an anchorStyles
 * element. The color getters that take a boolean flag pass through getColor, which returns a fixed
 * color when the flag is false.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.migration.TransportProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Each instance is bound to one template and sheet pair and carries the seven style groups. Every
 * group has the same six values in the same order: font face, font size, font color, bold, text
 * decoration, enabled. That order repeats in setUpDefaults, the load code, the insert parameters,
 * the transport elements and the import code, so a new style value has to be added in every one of
 * those places.
 */
public class TemplateAnchors extends UFSObject implements TransportInterface, Cloneable {

    /**
     * templateId and sheetId together form the key of the stored row.
     */
    private String templateId;
    /**
     * Neither key field is final. setSheetId and setTemplateId can point the instance at another
     * key, and the next load, save or delete then addresses a different row.
     */
    private String sheetId;

    /**
     * These defaults feed setUpDefaults. DEFAULT_PAGE_ANCHOR_COLOR is also the fixed value
     * getColor returns for every link group when a caller passes false, including the navigation
     * groups, which otherwise default to the navigation colors.
     */
    public final static String DEFAULT_PAGE_ANCHOR_COLOR = "#3333FF";
    public final static String DEFAULT_PAGE_ACTIVE_COLOR = "#FF0000";
    public final static String DEFAULT_NAVIGATION_ANCHOR_COLOR = "#CC6600";
    public final static String DEFAULT_NAVIGATION_ACTIVE_COLOR = "#FF0000";
    public final static String DEFAULT_PAGE_HOVER_COLOR = "#3333FF";
    public final static String DEFAULT_NAVIGATION_HOVER_COLOR = "#CC6600";
    public final static String DEFAULT_TEXT_DECORATION = "none";
    /**
     * Font sizes are kept as text with their unit included. Nothing here parses or checks them, so
     * any string set by a caller, a row or an import is stored and exported exactly as given.
     */
    public final static String DEFAULT_ANCHOR_FONT_SIZE = "1.0em";

    //internal variables
    private
    String tableScrollPagesFontFace; //Font style ie. font-family : Verdana, sans-serif;
    /**
     * Pages group, the first of the seven. Its string values pass unchanged through the table and
     * the transport document, so whatever syntax a caller puts in is kept verbatim.
     */
    private
    String tableScrollPagesFontSize; //font-size
    private
    String tableScrollPagesFontColor; //color
    /**
     * Booleans are primitives in memory but text in both external forms. Y means true, and any
     * other stored text reads back as false.
     */
    private
    boolean tableScrollPagesBold; //font-weight : bold;
    private
    String tableScrollPagesTextDecoration; //text-decoration

    /**
     * Like every enabled flag, this one defaults to true. importItem sets it to false when the
     * document lacks the element or leaves it empty.
     */
    private
    boolean tableScrollPagesEnabled;

    /**
     * Pages active group. It uses the same six slots as the pages group but starts from
     * DEFAULT_PAGE_ACTIVE_COLOR.
     */
    private
    String tableScrollPagesActiveFontFace; //Font style ie. font-family : Verdana, sans-serif;
    private
    String tableScrollPagesActiveFontSize; //font-size
    private
    String tableScrollPagesActiveFontColor; //color
    private
    boolean tableScrollPagesActiveBold; //font-weight : bold;
    private
    String tableScrollPagesActiveTextDecoration; //text-decoration
    private
    boolean tableScrollPagesActiveEnabled;

    //mouse over styles
    private
    String tableScrollPagesHoverFontFace; //Font style ie. font-family : Verdana, sans-serif;
    /**
     * Pages hover group: mouse over values for the page links. Its default color is
     * DEFAULT_PAGE_HOVER_COLOR.
     */
    private
    String tableScrollPagesHoverFontSize; //font-size
    private
    String tableScrollPagesHoverFontColor; //color
    private
    boolean tableScrollPagesHoverBold; //font-weight : bold;
    private
    String tableScrollPagesHoverTextDecoration; //text-decoration

    private
    boolean tableScrollPagesHoverEnabled;

    //Navigation
    private
    String tableScrollNavigationFontFace; //Font style ie. font-family : Verdana, sans-serif;
    /**
     * Navigation group. Its default color is DEFAULT_NAVIGATION_ANCHOR_COLOR, but
     * getTableScrollNavigationFontColor(false) returns DEFAULT_PAGE_ANCHOR_COLOR instead.
     */
    private
    String tableScrollNavigationFontSize; //font-size
    private
    String tableScrollNavigationFontColor; //color
    private
    boolean tableScrollNavigationBold; //font-weight : bold;
    private
    String tableScrollNavigationTextDecoration; //text-decoration

    private
    boolean tableScrollNavigationEnabled;

    /**
     * Navigation active group. It sits fifth in the group order, so saveToRepository binds it to
     * parameters 27 to 32.
     */
    private
    String tableScrollNavigationActiveFontFace; //Font style ie. font-family : Verdana, sans-serif;
    private
    String tableScrollNavigationActiveFontSize; //font-size
    private
    String tableScrollNavigationActiveFontColor; //color
    private
    boolean tableScrollNavigationActiveBold; //font-weight : bold;
    private
    String tableScrollNavigationActiveTextDecoration; //text-decoration
    private
    boolean tableScrollNavigationActiveEnabled;

    //Mouse over Navigation
    private
    String tableScrollNavigationHoverFontFace; //Font style ie. font-family : Verdana, sans-serif;
    /**
     * Navigation hover group. It sits sixth in the group order, so it occupies parameters 33 to
     * 38.
     */
    private
    String tableScrollNavigationHoverFontSize; //font-size
    private
    String tableScrollNavigationHoverFontColor; //color
    private
    boolean tableScrollNavigationHoverBold; //font-weight : bold;
    private
    String tableScrollNavigationHoverTextDecoration; //text-decoration
    private
    boolean tableScrollNavigationHoverEnabled;

    // Current Page Fonts
    private
    String tableScrollCurrentPageFontFace; //Font style ie. font-family : Verdana, sans-serif;
    /**
     * Current page group, the last one. Its default color is the literal "#000000" rather than a
     * named constant, and getColor returns that same literal when its flag is false.
     */
    private
    String tableScrollCurrentPageFontSize; //font-size
    private
    String tableScrollCurrentPageFontColor; //color
    private
    boolean tableScrollCurrentPageBold; //font-weight : bold;
    private
    String tableScrollCurrentPageTextDecoration; //text-decoration
    private
    boolean tableScrollCurrentPageEnabled;

    /**
     * Selects every column. loadFromRepository reads columns by name, so their order in the table
     * does not matter, but each of the 42 style column names it asks for must exist.
     */
    private static final String FETCH_PRESENTATION_ANCHOR_TEMPLATE = "select * from presentation_template_anchors where template_id = ? and sheet_id = ?";

    /**
     * Name of the wrapper element. exportItem opens it before writing any value, and importItem
     * looks for it as an optional child, so a document only imports when both sides use this exact
     * name.
     */
    public static final String ELEMENT_ANCHOR_STYLES = "anchorStyles";

    /**
     * Each element name equals the field name whose value it carries. Renaming one means that
     * documents written with the old name no longer supply that value on import.
     */
    private static final String ELEMENT_TABLE_SCROLL_PAGES_FONT_FACE = "tableScrollPagesFontFace";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_FONT_SIZE = "tableScrollPagesFontSize";

    /**
     * The constant names spell COLOUR, but the element text spells Color, and the text is what
     * appears in documents.
     */
    private static final String ELEMENT_TABLE_SCROLL_PAGES_FONT_COLOUR = "tableScrollPagesFontColor";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_BOLD = "tableScrollPagesBold";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_TEXT_DECORATION = "tableScrollPagesTextDecoration";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_ENABLED = "tableScrollPagesEnabled";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_FONT_FACE = "tableScrollPagesActiveFontFace";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_FONT_SIZE = "tableScrollPagesActiveFontSize";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_FONT_COLOUR = "tableScrollPagesActiveFontColor";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_BOLD = "tableScrollPagesActiveBold";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_TEXT_DECORATION = "tableScrollPagesActiveTextDecoration";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_ENABLED = "tableScrollPagesActiveEnabled";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_HOVER_FONT_FACE = "tableScrollPagesHoverFontFace";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_HOVER_FONT_SIZE = "tableScrollPagesHoverFontSize";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_HOVER_FONT_COLOUR = "tableScrollPagesHoverFontColor";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_HOVER_BOLD = "tableScrollPagesHoverBold";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_HOVER_TEXT_DECORATION = "tableScrollPagesHoverTextDecoration";

    private static final String ELEMENT_TABLE_SCROLL_PAGES_HOVER_ENABLED = "tableScrollPagesHoverEnabled";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_FONT_FACE = "tableScrollNavigationFontFace";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_FONT_SIZE = "tableScrollNavigationFontSize";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_FONT_COLOUR = "tableScrollNavigationFontColor";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_BOLD = "tableScrollNavigationBold";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_TEXT_DECORATION = "tableScrollNavigationTextDecoration";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_ENABLED = "tableScrollNavigationEnabled";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_FONT_FACE = "tableScrollNavigationActiveFontFace";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_FONT_SIZE = "tableScrollNavigationActiveFontSize";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_FONT_COLOUR = "tableScrollNavigationActiveFontColor";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_BOLD = "tableScrollNavigationActiveBold";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_TEXT_DECORATION = "tableScrollNavigationActiveTextDecoration";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_ENABLED = "tableScrollNavigationActiveEnabled";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_FONT_FACE = "tableScrollNavigationHoverFontFace";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_FONT_SIZE = "tableScrollNavigationHoverFontSize";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_FONT_COLOUR = "tableScrollNavigationHoverFontColor";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_BOLD = "tableScrollNavigationHoverBold";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_TEXT_DECORATION = "tableScrollNavigationHoverTextDecoration";

    private static final String ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_ENABLED = "tableScrollNavigationHoverEnabled";

    /**
     * The current page elements are written last by exportItem and read last by importItem. The
     * order does not matter for lookup, because importItem fetches each value by name.
     */
    private static final String ELEMENT_TABLE_SCROLL_CURRENT_PAGE_FONT_FACE = "tableScrollCurrentPageFontFace";

    private static final String ELEMENT_TABLE_SCROLL_CURRENT_PAGE_FONT_SIZE = "tableScrollCurrentPageFontSize";

    private static final String ELEMENT_TABLE_SCROLL_CURRENT_PAGE_FONT_COLOUR = "tableScrollCurrentPageFontColor";

    private static final String ELEMENT_TABLE_SCROLL_CURRENT_PAGE_BOLD = "tableScrollCurrentPageBold";

    private static final String ELEMENT_TABLE_SCROLL_CURRENT_PAGE_TEXT_DECORATION = "tableScrollCurrentPageTextDecoration";

    private static final String ELEMENT_TABLE_SCROLL_CURRENT_PAGE_ENABLED = "tableScrollCurrentPageEnabled";

    /**
     * Parameters are bound by position. Slots 1 and 2 hold the key, then each group fills six
     * consecutive slots starting at 3 + 6 × its zero-based position. For example, the current page
     * group at position 6 starts at 3 + 36 = 39 and fills 39 to 44. The column list and
     * saveToRepository must keep the same order.
     */
    private static final String INSERT_PRESENTATION_ANCHOR_TEMPLATE = "insert into presentation_template_anchors (template_id, sheet_id, ts_pages_font_face, ts_pages_font_size, ts_pages_font_color, ts_pages_bold, ts_pages_text_dec, ts_pages_enabled, ts_pages_active_font_face, ts_pages_active_font_size, ts_pages_active_font_color, ts_pages_active_bold, ts_pages_active_text_dec," +
            "ts_pages_active_enabled, ts_pages_hover_font_face, ts_pages_hover_font_size, ts_pages_hover_font_color, ts_pages_hover_bold, ts_pages_hover_text_dec," +
            "ts_pages_hover_enabled, ts_nav_font_face, ts_nav_font_size, ts_nav_font_color, ts_nav_bold, ts_nav_text_dec, ts_nav_enabled, ts_nav_active_font_face, ts_nav_active_font_size, ts_nav_active_font_color, ts_nav_active_bold, ts_nav_active_text_dec," +
            "ts_nav_active_enabled, ts_nav_hover_font_face, ts_nav_hover_font_size, ts_nav_hover_font_color, ts_nav_hover_bold, ts_nav_hover_text_dec," +
            "ts_nav_hover_enabled, ts_current_page_font_face, ts_current_page_font_size, ts_current_page_font_color, ts_current_page_bold, ts_current_page_text_dec," +
            "ts_current_page_enabled ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
            "?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
            "?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
            "?, ?, ?, ? )"; //44 columns

    /**
     * Deletes the single row for one template and sheet. The instance deleteFromRepository binds
     * both key fields to it.
     */
    public static final String DELETE_PRESENTATION_ANCHOR_TEMPLATE = "delete from presentation_template_anchors where template_id=? and sheet_id=?";

    /**
     * Matches on template_id only, so it removes the rows of every sheet of that template in one
     * statement.
     */
    public static final String DELETE_PRESENTATION_ANCHOR_TEMPLATES = "delete from presentation_template_anchors where template_id=?";


    /**
     * Constructor
     */
    public TemplateAnchors(String templateId, String sheetId) {
        // Only the key comes from the caller; every style value comes from setUpDefaults. The
        // instance is therefore complete before any load and keeps those defaults if no stored row
        // matches.
        this.templateId = templateId;
        this.sheetId = sheetId;
        this.setUpDefaults();
    }

    /**
     * Default Values
     */
    private void setUpDefaults() {
        //Page styles
        this.tableScrollPagesFontFace = "Verdana, Arial";
        // Every group starts with the same face string, DEFAULT_ANCHOR_FONT_SIZE,
        // DEFAULT_TEXT_DECORATION, bold off and enabled on. Only the color differs from group to
        // group.
        this.tableScrollPagesFontSize = DEFAULT_ANCHOR_FONT_SIZE;
        this.tableScrollPagesFontColor = DEFAULT_PAGE_ANCHOR_COLOR;
        this.tableScrollPagesBold = false;
        this.tableScrollPagesTextDecoration = DEFAULT_TEXT_DECORATION;

        this.tableScrollPagesEnabled = true;

        this.tableScrollPagesActiveFontFace = "Verdana, Arial";
        this.tableScrollPagesActiveFontSize = DEFAULT_ANCHOR_FONT_SIZE;
        // The active page color differs from the plain page color, while the hover default equals
        // the plain one because DEFAULT_PAGE_HOVER_COLOR and DEFAULT_PAGE_ANCHOR_COLOR hold the
        // same text.
        this.tableScrollPagesActiveFontColor = DEFAULT_PAGE_ACTIVE_COLOR;
        this.tableScrollPagesActiveBold = false;
        this.tableScrollPagesActiveTextDecoration = DEFAULT_TEXT_DECORATION;
        this.tableScrollPagesActiveEnabled = true;

        this.tableScrollPagesHoverFontFace = "Verdana, Arial";
        this.tableScrollPagesHoverFontSize = DEFAULT_ANCHOR_FONT_SIZE;
        this.tableScrollPagesHoverFontColor = DEFAULT_PAGE_HOVER_COLOR;
        this.tableScrollPagesHoverBold = false;
        this.tableScrollPagesHoverTextDecoration = DEFAULT_TEXT_DECORATION;
        this.tableScrollPagesHoverEnabled = true;

        //Navigation Styles
        this.tableScrollNavigationFontFace = "Verdana, Arial";
        this.tableScrollNavigationFontSize = DEFAULT_ANCHOR_FONT_SIZE;
        this.tableScrollNavigationFontColor = DEFAULT_NAVIGATION_ANCHOR_COLOR;
        this.tableScrollNavigationBold = false;
        this.tableScrollNavigationTextDecoration = DEFAULT_TEXT_DECORATION;
        this.tableScrollNavigationEnabled = true;

        this.tableScrollNavigationActiveFontFace = "Verdana, Arial";
        this.tableScrollNavigationActiveFontSize = DEFAULT_ANCHOR_FONT_SIZE;
        this.tableScrollNavigationActiveFontColor = DEFAULT_NAVIGATION_ACTIVE_COLOR;
        this.tableScrollNavigationActiveBold = false;
        this.tableScrollNavigationActiveTextDecoration = DEFAULT_TEXT_DECORATION;
        this.tableScrollNavigationActiveEnabled = true;

        this.tableScrollNavigationHoverFontFace = "Verdana, Arial";
        this.tableScrollNavigationHoverFontSize = DEFAULT_ANCHOR_FONT_SIZE;
        this.tableScrollNavigationHoverFontColor = DEFAULT_NAVIGATION_HOVER_COLOR;
        this.tableScrollNavigationHoverBold = false;
        this.tableScrollNavigationHoverTextDecoration = DEFAULT_TEXT_DECORATION;
        this.tableScrollNavigationHoverEnabled = true;

        //Current Page Styles
        this.tableScrollCurrentPageFontFace = "Verdana, Arial";
        this.tableScrollCurrentPageFontSize = DEFAULT_ANCHOR_FONT_SIZE;
        // This literal matches the non-link fallback in getColor, so the current page color reads
        // the same with either flag until someone changes it.
        this.tableScrollCurrentPageFontColor = "#000000";
        this.tableScrollCurrentPageBold = false;
        this.tableScrollCurrentPageTextDecoration = DEFAULT_TEXT_DECORATION;
        this.tableScrollCurrentPageEnabled = true;

    }

    /**
     * Overwrites the style fields from the row that matches templateId and sheetId. If no row
     * matches, the loop body never runs and every field keeps its current value, such as the
     * constructor defaults. If several rows match, each one overwrites the last and the final row
     * returned wins. SQL errors are rethrown wrapped in FormException.
     */
    public void loadFromRepository(Connection con) throws FormException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(FETCH_PRESENTATION_ANCHOR_TEMPLATE);
            // Key parameters are bound in the same order as the where clause: template first,
            // sheet second.
            ps.setString(1, this.templateId);
            ps.setString(2, this.sheetId);
            rs = ps.executeQuery();
            while (rs.next()) {
                //page Anchor styles
                this.tableScrollPagesFontFace = rs.getString("ts_pages_font_face");
                this.tableScrollPagesFontSize = rs.getString("ts_pages_font_size");
                this.tableScrollPagesFontColor = rs.getString("ts_pages_font_color");
                // Only the exact text Y yields true. N, a lowercase y, or a padded "Y " all give
                // false.
                this.tableScrollPagesBold = rs.getString("ts_pages_bold").equals("Y") ? true : false;
                this.tableScrollPagesTextDecoration = rs.getString("ts_pages_text_dec");
                this.tableScrollPagesEnabled = rs.getString("ts_pages_enabled").equals("Y") ? true : false;
                //page active styles
                this.tableScrollPagesActiveFontFace = rs.getString("ts_pages_active_font_face");
                this.tableScrollPagesActiveFontSize = rs.getString("ts_pages_active_font_size");
                this.tableScrollPagesActiveFontColor = rs.getString("ts_pages_active_font_color");
                this.tableScrollPagesActiveBold = rs.getString("ts_pages_active_bold").equals("Y") ? true : false;
                this.tableScrollPagesActiveTextDecoration = rs.getString("ts_pages_active_text_dec");
                this.tableScrollPagesActiveEnabled = rs.getString("ts_pages_active_enabled").equals("Y") ? true : false;

                //page mouse over styles
                this.tableScrollPagesHoverFontFace = rs.getString("ts_pages_hover_font_face");
                this.tableScrollPagesHoverFontSize = rs.getString("ts_pages_hover_font_size");
                this.tableScrollPagesHoverFontColor = rs.getString("ts_pages_hover_font_color");
                this.tableScrollPagesHoverBold = rs.getString("ts_pages_hover_bold").equals("Y") ? true : false;
                this.tableScrollPagesHoverTextDecoration = rs.getString("ts_pages_hover_text_dec");
                this.tableScrollPagesHoverEnabled = rs.getString("ts_pages_hover_enabled").equals("Y") ? true : false;

                //Navigation styles
                this.tableScrollNavigationFontFace = rs.getString("ts_nav_font_face");
                this.tableScrollNavigationFontSize = rs.getString("ts_nav_font_size");
                this.tableScrollNavigationFontColor = rs.getString("ts_nav_font_color");
                this.tableScrollNavigationBold = rs.getString("ts_nav_bold").equals("Y") ? true : false;
                this.tableScrollNavigationTextDecoration = rs.getString("ts_nav_text_dec");
                this.tableScrollNavigationEnabled = rs.getString("ts_nav_enabled").equals("Y") ? true : false;

                //Navigation active styles
                this.tableScrollNavigationActiveFontFace = rs.getString("ts_nav_active_font_face");
                this.tableScrollNavigationActiveFontSize = rs.getString("ts_nav_active_font_size");
                this.tableScrollNavigationActiveFontColor = rs.getString("ts_nav_active_font_color");
                this.tableScrollNavigationActiveBold = rs.getString("ts_nav_active_bold").equals("Y") ? true : false;
                this.tableScrollNavigationActiveTextDecoration = rs.getString("ts_nav_active_text_dec");
                this.tableScrollNavigationActiveEnabled = rs.getString("ts_nav_active_enabled").equals("Y") ? true : false;

                //Navigation mouse over styles
                this.tableScrollNavigationHoverFontFace = rs.getString("ts_nav_hover_font_face");
                this.tableScrollNavigationHoverFontSize = rs.getString("ts_nav_hover_font_size");
                this.tableScrollNavigationHoverFontColor = rs.getString("ts_nav_hover_font_color");
                this.tableScrollNavigationHoverBold = rs.getString("ts_nav_hover_bold").equals("Y") ? true : false;
                this.tableScrollNavigationHoverTextDecoration = rs.getString("ts_nav_hover_text_dec");
                this.tableScrollNavigationHoverEnabled = rs.getString("ts_nav_hover_enabled").equals("Y") ? true : false;

                //Current Page style
                this.tableScrollCurrentPageFontFace = rs.getString("ts_current_page_font_face");
                // The string columns are copied without checks, so a null or unusual value in the
                // row reaches the getters unchanged.
                this.tableScrollCurrentPageFontSize = rs.getString("ts_current_page_font_size");
                this.tableScrollCurrentPageFontColor = rs.getString("ts_current_page_font_color");
                this.tableScrollCurrentPageBold = rs.getString("ts_current_page_bold").equals("Y") ? true : false;
                this.tableScrollCurrentPageTextDecoration = rs.getString("ts_current_page_text_dec");
                this.tableScrollCurrentPageEnabled = rs.getString("ts_current_page_enabled").equals("Y") ? true : false;
            }
        } catch (SQLException sqle) {
            // Wrapping in FormException lets callers handle database failures the same way as
            // other form errors, and the cause is kept.
            throw new FormException(sqle);
        } finally {
            // If prepareStatement or executeQuery failed, rs or ps is still null and close throws.
            // The empty catches absorb that, along with any close error, so a FormException thrown
            // from the try block is the one that propagates.
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                ps.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inserts one new row holding the key and all 42 style values, and never updates an existing
     * row. To replace stored values for the same key, call deleteFromRepository first. Whether a
     * second insert for an existing key fails depends on the table's constraints.
     */
    public void saveToRepository(Connection con) throws FormException {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(INSERT_PRESENTATION_ANCHOR_TEMPLATE);
            // Slots 1 and 2 are the key; the style values follow in group order, six per group.
            ps.setString(1, this.templateId);
            ps.setString(2, this.sheetId);
            ps.setString(3, this.tableScrollPagesFontFace);
            ps.setString(4, this.tableScrollPagesFontSize);
            ps.setString(5, this.tableScrollPagesFontColor);
            // Flags are written as Y or N, the encoding loadFromRepository decodes, so a save
            // followed by a load restores each flag.
            ps.setString(6, this.tableScrollPagesBold ? "Y" : "N");
            ps.setString(7, this.tableScrollPagesTextDecoration);
            ps.setString(8, this.tableScrollPagesEnabled ? "Y" : "N");
            ps.setString(9, this.tableScrollPagesActiveFontFace);
            ps.setString(10, this.tableScrollPagesActiveFontSize);
            ps.setString(11, this.tableScrollPagesActiveFontColor);
            ps.setString(12, this.tableScrollPagesActiveBold ? "Y" : "N");
            ps.setString(13, this.tableScrollPagesActiveTextDecoration);
            ps.setString(14, this.tableScrollPagesActiveEnabled ? "Y" : "N");
            ps.setString(15, this.tableScrollPagesHoverFontFace);
            ps.setString(16, this.tableScrollPagesHoverFontSize);
            ps.setString(17, this.tableScrollPagesHoverFontColor);
            ps.setString(18, this.tableScrollPagesHoverBold ? "Y" : "N");
            ps.setString(19, this.tableScrollPagesHoverTextDecoration);
            ps.setString(20, this.tableScrollPagesHoverEnabled ? "Y" : "N");
            ps.setString(21, this.tableScrollNavigationFontFace);
            ps.setString(22, this.tableScrollNavigationFontSize);
            ps.setString(23, this.tableScrollNavigationFontColor);
            ps.setString(24, this.tableScrollNavigationBold ? "Y" : "N");
            ps.setString(25, this.tableScrollNavigationTextDecoration);
            ps.setString(26, this.tableScrollNavigationEnabled ? "Y" : "N");
            ps.setString(27, this.tableScrollNavigationActiveFontFace);
            ps.setString(28, this.tableScrollNavigationActiveFontSize);
            ps.setString(29, this.tableScrollNavigationActiveFontColor);
            ps.setString(30, this.tableScrollNavigationActiveBold ? "Y" : "N");
            ps.setString(31, this.tableScrollNavigationActiveTextDecoration);
            ps.setString(32, this.tableScrollNavigationActiveEnabled ? "Y" : "N");
            ps.setString(33, this.tableScrollNavigationHoverFontFace);
            ps.setString(34, this.tableScrollNavigationHoverFontSize);
            ps.setString(35, this.tableScrollNavigationHoverFontColor);
            ps.setString(36, this.tableScrollNavigationHoverBold ? "Y" : "N");
            ps.setString(37, this.tableScrollNavigationHoverTextDecoration);
            ps.setString(38, this.tableScrollNavigationHoverEnabled ? "Y" : "N");
            // Current page group: the seventh block of six, slots 39 to 44, matching the last six
            // names in the column list.
            ps.setString(39, this.tableScrollCurrentPageFontFace);
            ps.setString(40, this.tableScrollCurrentPageFontSize);
            ps.setString(41, this.tableScrollCurrentPageFontColor);
            ps.setString(42, this.tableScrollCurrentPageBold ? "Y" : "N");
            ps.setString(43, this.tableScrollCurrentPageTextDecoration);
            ps.setString(44, this.tableScrollCurrentPageEnabled ? "Y" : "N");
            // The statement is committed or not according to the connection's own settings. This
            // method neither commits nor rolls back.
            ps.executeUpdate();

        } catch (SQLException sqle) {
            throw new FormException(sqle);
        } finally {
            // If prepareStatement threw, ps is null and this close throws NullPointerException.
            // The empty catch absorbs it, leaving the FormException from the try block to
            // propagate.
            try {
                ps.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes only this instance's row, selected by both key fields. It leaves the fields in
     * memory unchanged, so a later saveToRepository can write them back.
     */
    public void deleteFromRepository(Connection con) throws FormException {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(DELETE_PRESENTATION_ANCHOR_TEMPLATE);
            ps.setString(1, this.templateId);
            ps.setString(2, this.sheetId);
            ps.executeUpdate();
        } catch (SQLException sqle) {
            throw new FormException(sqle);
        } finally {
            try {
                ps.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Static form for removing a whole template: every sheet row of templateId goes in one
     * statement, and no instance is needed. When no rows match, executeUpdate simply reports 0 and
     * no error is raised.
     */
    public static void deleteFromRepository(Connection con, String templateId) throws FormException {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(DELETE_PRESENTATION_ANCHOR_TEMPLATES);
            ps.setString(1, templateId);
            ps.executeUpdate();
        } catch (SQLException sqle) {
            throw new FormException(sqle);
        } finally {
            try {
                ps.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the anchorStyles element and its 42 child values in group order. Every value is added
     * between addNewElementAndRename and moveUpOneLevel, so each one sits under the element
     * importItem descends into; a value added after moveUpOneLevel would fall outside it. Flags
     * are written as Y or N, which importItem decodes, so export followed by import restores each
     * flag.
     */
    public void exportItem(TransportProcessor tp) throws FormException {
        tp.addNewElementAndRename(ELEMENT_ANCHOR_STYLES, true);
        // page anchor styles
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_FONT_FACE, this.tableScrollPagesFontFace);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_FONT_SIZE, this.tableScrollPagesFontSize);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_FONT_COLOUR, this.tableScrollPagesFontColor);
        // Same Y or N encoding as the table, so a value can move from a row into a document and
        // back without conversion.
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_BOLD, this.tableScrollPagesBold ? "Y" : "N");
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_TEXT_DECORATION, this.tableScrollPagesTextDecoration);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_ENABLED, this.tableScrollPagesEnabled ? "Y" : "N");

        // page active styles
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_FONT_FACE, this.tableScrollPagesActiveFontFace);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_FONT_SIZE, this.tableScrollPagesActiveFontSize);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_FONT_COLOUR, this.tableScrollPagesActiveFontColor);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_BOLD, this.tableScrollPagesActiveBold ? "Y" : "N");
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_TEXT_DECORATION, this.tableScrollPagesActiveTextDecoration);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_ENABLED, this.tableScrollPagesActiveEnabled ? "Y" : "N");

        // page hover styles
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_HOVER_FONT_FACE, this.tableScrollPagesHoverFontFace);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_HOVER_FONT_SIZE, this.tableScrollPagesHoverFontSize);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_HOVER_FONT_COLOUR, this.tableScrollPagesHoverFontColor);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_HOVER_BOLD, this.tableScrollPagesHoverBold ? "Y" : "N");
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_HOVER_TEXT_DECORATION, this.tableScrollPagesHoverTextDecoration);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_PAGES_HOVER_ENABLED, this.tableScrollPagesHoverEnabled ? "Y" : "N");

        // Navigation styles
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_FONT_FACE, this.tableScrollNavigationFontFace);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_FONT_SIZE, this.tableScrollNavigationFontSize);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_FONT_COLOUR, this.tableScrollNavigationFontColor);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_BOLD, this.tableScrollNavigationBold ? "Y" : "N");
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_TEXT_DECORATION, this.tableScrollNavigationTextDecoration);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_ENABLED, this.tableScrollNavigationEnabled ? "Y" : "N");

        // Navigation active styles
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_FONT_FACE, this.tableScrollNavigationActiveFontFace);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_FONT_SIZE, this.tableScrollNavigationActiveFontSize);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_FONT_COLOUR, this.tableScrollNavigationActiveFontColor);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_BOLD, this.tableScrollNavigationActiveBold ? "Y" : "N");
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_TEXT_DECORATION, this.tableScrollNavigationActiveTextDecoration);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_ENABLED, this.tableScrollNavigationActiveEnabled ? "Y" : "N");

        // Navigation hover styles
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_FONT_FACE, this.tableScrollNavigationHoverFontFace);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_FONT_SIZE, this.tableScrollNavigationHoverFontSize);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_FONT_COLOUR, this.tableScrollNavigationHoverFontColor);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_BOLD, this.tableScrollNavigationHoverBold ? "Y" : "N");
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_TEXT_DECORATION, this.tableScrollNavigationHoverTextDecoration);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_ENABLED, this.tableScrollNavigationHoverEnabled ? "Y" : "N");

        // Current Page styles
        tp.addNewElement(ELEMENT_TABLE_SCROLL_CURRENT_PAGE_FONT_FACE, this.tableScrollCurrentPageFontFace);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_CURRENT_PAGE_FONT_SIZE, this.tableScrollCurrentPageFontSize);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_CURRENT_PAGE_FONT_COLOUR, this.tableScrollCurrentPageFontColor);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_CURRENT_PAGE_BOLD, this.tableScrollCurrentPageBold ? "Y" : "N");
        tp.addNewElement(ELEMENT_TABLE_SCROLL_CURRENT_PAGE_TEXT_DECORATION, this.tableScrollCurrentPageTextDecoration);
        tp.addNewElement(ELEMENT_TABLE_SCROLL_CURRENT_PAGE_ENABLED, this.tableScrollCurrentPageEnabled ? "Y" : "N");
        // Closes the wrapper opened at the start of the method and names it again.
        tp.moveUpOneLevel(ELEMENT_ANCHOR_STYLES);
    }

    /**
     * Reads the values that exportItem writes. If the current element has no anchorStyles child,
     * the method returns at once and every field keeps its value. Otherwise all 42 style fields
     * are overwritten, each string with whatever getValueOfElement returns for its name. The key
     * is never touched, so the imported styles are saved under this instance's templateId and
     * sheetId.
     */
    public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem) throws FormException {
        boolean move = false;
        String bold = null;
        String enabled = null;
        //Move down to the Anchor styles, if not we do nothing
        move = tp.moveToOptionalChild(ELEMENT_ANCHOR_STYLES);
        if (!move)
            return;

        this.tableScrollPagesFontFace = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_FONT_FACE);
        this.tableScrollPagesFontSize = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_FONT_SIZE);
        this.tableScrollPagesFontColor = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_FONT_COLOUR);
        //Check for Y to represent true
        bold = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_BOLD);
        // Null or empty gives false, and so does any text other than Y. For example, "Y" gives
        // true, while "N", "y" or a missing element give false.
        this.tableScrollPagesBold = StringUtil.isStringNullOrEmpty(bold) ? false : bold.equals("Y");
        this.tableScrollPagesTextDecoration = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_TEXT_DECORATION);
        //Check for Y to represent true
        enabled = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_ENABLED);
        // A document without the tableScrollPagesEnabled element turns this group off, even though
        // setUpDefaults turns it on. Missing flags are never left at their earlier value.
        this.tableScrollPagesEnabled = StringUtil.isStringNullOrEmpty(enabled) ? false : enabled.equals("Y");


        //page active styles
        this.tableScrollPagesActiveFontFace = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_FONT_FACE);
        this.tableScrollPagesActiveFontSize = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_FONT_SIZE);
        this.tableScrollPagesActiveFontColor = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_FONT_COLOUR);
        //Check for Y to represent true
        bold = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_BOLD);
        this.tableScrollPagesActiveBold = StringUtil.isStringNullOrEmpty(bold) ? false : bold.equals("Y");
        this.tableScrollPagesActiveTextDecoration = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_TEXT_DECORATION);
        //Check for Y to represent true
        enabled = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_ACTIVE_ENABLED);
        this.tableScrollPagesActiveEnabled = StringUtil.isStringNullOrEmpty(enabled) ? false : enabled.equals("Y");

        //page hover styles
        this.tableScrollPagesHoverFontFace = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_HOVER_FONT_FACE);
        this.tableScrollPagesHoverFontSize = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_HOVER_FONT_SIZE);
        this.tableScrollPagesHoverFontColor = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_HOVER_FONT_COLOUR);
        //Check for Y to represent true
        bold = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_HOVER_BOLD);
        this.tableScrollPagesHoverBold = StringUtil.isStringNullOrEmpty(bold) ? false : bold.equals("Y");
        this.tableScrollPagesHoverTextDecoration = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_HOVER_TEXT_DECORATION);
        //Check for Y to represent true
        enabled = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_PAGES_HOVER_ENABLED);
        this.tableScrollPagesHoverEnabled = StringUtil.isStringNullOrEmpty(enabled) ? false : enabled.equals("Y");

        //Navigation styles
        this.tableScrollNavigationFontFace = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_FONT_FACE);
        this.tableScrollNavigationFontSize = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_FONT_SIZE);
        this.tableScrollNavigationFontColor = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_FONT_COLOUR);
        //Check for Y to represent true
        bold = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_BOLD);
        this.tableScrollNavigationBold = StringUtil.isStringNullOrEmpty(bold) ? false : bold.equals("Y");
        this.tableScrollNavigationTextDecoration = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_TEXT_DECORATION);
        //Check for Y to represent true
        enabled = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_ENABLED);
        this.tableScrollNavigationEnabled = StringUtil.isStringNullOrEmpty(enabled) ? false : enabled.equals("Y");

        //Navigation active styles
        this.tableScrollNavigationActiveFontFace = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_FONT_FACE);
        this.tableScrollNavigationActiveFontSize = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_FONT_SIZE);
        this.tableScrollNavigationActiveFontColor = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_FONT_COLOUR);
        //Check for Y to represent true
        bold = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_BOLD);
        this.tableScrollNavigationActiveBold = StringUtil.isStringNullOrEmpty(bold) ? false : bold.equals("Y");
        this.tableScrollNavigationActiveTextDecoration = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_TEXT_DECORATION);
        //Check for Y to represent true
        enabled = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_ACTIVE_ENABLED);
        // bold and enabled are reused for every group. Each is reassigned right before use, so no
        // value leaks from one group into the next.
        this.tableScrollNavigationActiveEnabled = StringUtil.isStringNullOrEmpty(enabled) ? false : enabled.equals("Y");

        //Navigation hover styles
        this.tableScrollNavigationHoverFontFace = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_FONT_FACE);
        this.tableScrollNavigationHoverFontSize = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_FONT_SIZE);
        this.tableScrollNavigationHoverFontColor = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_FONT_COLOUR);
        //Check for Y to represent true
        bold = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_BOLD);
        this.tableScrollNavigationHoverBold = StringUtil.isStringNullOrEmpty(bold) ? false : bold.equals("Y");
        this.tableScrollNavigationHoverTextDecoration = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_TEXT_DECORATION);
        //Check for Y to represent true
        enabled = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_NAVIGATION_HOVER_ENABLED);
        this.tableScrollNavigationHoverEnabled = StringUtil.isStringNullOrEmpty(enabled) ? false : enabled.equals("Y");

        //Current Page styles
        this.tableScrollCurrentPageFontFace = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_CURRENT_PAGE_FONT_FACE);
        this.tableScrollCurrentPageFontSize = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_CURRENT_PAGE_FONT_SIZE);
        this.tableScrollCurrentPageFontColor = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_CURRENT_PAGE_FONT_COLOUR);
        //Check for Y to represent true
        bold = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_CURRENT_PAGE_BOLD);
        this.tableScrollCurrentPageBold = StringUtil.isStringNullOrEmpty(bold) ? false : bold.equals("Y");
        this.tableScrollCurrentPageTextDecoration = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_CURRENT_PAGE_TEXT_DECORATION);
        //Check for Y to represent true
        enabled = tp.getValueOfElement(ELEMENT_TABLE_SCROLL_CURRENT_PAGE_ENABLED);
        this.tableScrollCurrentPageEnabled = StringUtil.isStringNullOrEmpty(enabled) ? false : enabled.equals("Y");
        // Leaves anchorStyles and returns the cursor to the parent element. This runs only on the
        // path that descended at the start of the method.
        tp.moveUpOneLevel();
    }


    public boolean isTableScrollPagesActiveBold() {
        return tableScrollPagesActiveBold;
    }


    /**
     * Setters change this instance only. Nothing reaches the table or a document until
     * saveToRepository or exportItem runs.
     */
    public void setTableScrollPagesActiveBold(boolean tableScrollPagesActiveBold) {
        this.tableScrollPagesActiveBold = tableScrollPagesActiveBold;
    }


    public boolean isTableScrollPagesActiveEnabled() {
        return tableScrollPagesActiveEnabled;
    }


    public void setTableScrollPagesActiveEnabled(boolean tableScrollPagesActiveEnabled) {
        this.tableScrollPagesActiveEnabled = tableScrollPagesActiveEnabled;
    }


    /**
     * Returns the stored value whatever the color choice; the overload below applies getColor.
     */
    public String getTableScrollPagesActiveFontColor() {
        return tableScrollPagesActiveFontColor;
    }

    /**
     * With color true this returns the stored active color. With false, getColor returns
     * DEFAULT_PAGE_ANCHOR_COLOR in its place, because isLink is true here.
     */
    public String getTableScrollPagesActiveFontColor(boolean color) {
        return getColor(color, true, this.tableScrollPagesActiveFontColor);
    }

    public void setTableScrollPagesActiveFontColor(String tableScrollPagesActiveFontColor) {
        this.tableScrollPagesActiveFontColor = tableScrollPagesActiveFontColor;
    }


    public String getTableScrollPagesActiveFontFace() {
        return tableScrollPagesActiveFontFace;
    }


    public void setTableScrollPagesActiveFontFace(String tableScrollPagesActiveFontFace) {
        this.tableScrollPagesActiveFontFace = tableScrollPagesActiveFontFace;
    }


    public String getTableScrollPagesActiveFontSize() {
        return tableScrollPagesActiveFontSize;
    }


    public void setTableScrollPagesActiveFontSize(String tableScrollPagesActiveFontSize) {
        this.tableScrollPagesActiveFontSize = tableScrollPagesActiveFontSize;
    }


    public String getTableScrollPagesActiveTextDecoration() {
        return tableScrollPagesActiveTextDecoration;
    }


    public void setTableScrollPagesActiveTextDecoration(String tableScrollPagesActiveTextDecoration) {
        this.tableScrollPagesActiveTextDecoration = tableScrollPagesActiveTextDecoration;
    }


    public boolean isTableScrollPagesBold() {
        return tableScrollPagesBold;
    }


    public void setTableScrollPagesBold(boolean tableScrollPagesBold) {
        this.tableScrollPagesBold = tableScrollPagesBold;
    }


    /**
     * Reflects the defaults, a load or an import, whichever ran last. After importItem, a document
     * that lacks the element leaves this false.
     */
    public boolean isTableScrollPagesEnabled() {
        return tableScrollPagesEnabled;
    }


    public void setTableScrollPagesEnabled(boolean tableScrollPagesEnabled) {
        this.tableScrollPagesEnabled = tableScrollPagesEnabled;
    }


    public String getTableScrollPagesFontColor() {
        return tableScrollPagesFontColor;
    }

    /**
     * Passes isLink true. For example, a stored "#00AA00" comes back with true, and
     * DEFAULT_PAGE_ANCHOR_COLOR comes back with false.
     */
    public String getTableScrollPagesFontColor(boolean color) {
        return getColor(color, true, this.tableScrollPagesFontColor);
    }

    public void setTableScrollPagesFontColor(String tableScrollPagesFontColor) {
        this.tableScrollPagesFontColor = tableScrollPagesFontColor;
    }


    public String getTableScrollPagesFontFace() {
        return tableScrollPagesFontFace;
    }


    public void setTableScrollPagesFontFace(String tableScrollPagesFontFace) {
        this.tableScrollPagesFontFace = tableScrollPagesFontFace;
    }


    public String getTableScrollPagesFontSize() {
        return tableScrollPagesFontSize;
    }


    public void setTableScrollPagesFontSize(String tableScrollPagesFontSize) {
        this.tableScrollPagesFontSize = tableScrollPagesFontSize;
    }


    public boolean isTableScrollPagesHoverBold() {
        return tableScrollPagesHoverBold;
    }


    public void setTableScrollPagesHoverBold(boolean tableScrollPagesHoverBold) {
        this.tableScrollPagesHoverBold = tableScrollPagesHoverBold;
    }


    public boolean isTableScrollPagesHoverEnabled() {
        return tableScrollPagesHoverEnabled;
    }


    public void setTableScrollPagesHoverEnabled(boolean tableScrollPagesHoverEnabled) {
        this.tableScrollPagesHoverEnabled = tableScrollPagesHoverEnabled;
    }


    public String getTableScrollPagesHoverFontColor() {
        return tableScrollPagesHoverFontColor;
    }

    /**
     * Hover color with the same fallback as the plain pages color. Since the two page defaults are
     * equal text, a fresh instance returns the same value with either flag.
     */
    public String getTableScrollPagesHoverFontColor(boolean color) {
        return getColor(color, true, this.tableScrollPagesHoverFontColor);
    }

    public void setTableScrollPagesHoverFontColor(String tableScrollPagesHoverFontColor) {
        this.tableScrollPagesHoverFontColor = tableScrollPagesHoverFontColor;
    }


    public String getTableScrollPagesHoverFontFace() {
        return tableScrollPagesHoverFontFace;
    }


    /**
     * Writes the same field as setTableScrollPagesHoverFontFace further down. Either name has the
     * same effect.
     */
    public void setTableScrollAnchorHoverFontFace(String tableScrollPagesHoverFontFace) {
        this.tableScrollPagesHoverFontFace = tableScrollPagesHoverFontFace;
    }


    /**
     * Returns the same field as getTableScrollPagesHoverFontSize further down.
     */
    public String getTableScrollAnchorHoverFontSize() {
        return tableScrollPagesHoverFontSize;
    }


    public void setTableScrollPagesHoverFontSize(String tableScrollPagesHoverFontSize) {
        this.tableScrollPagesHoverFontSize = tableScrollPagesHoverFontSize;
    }


    public String getTableScrollPagesHoverTextDecoration() {
        return tableScrollPagesHoverTextDecoration;
    }


    public void setTableScrollPagesHoverTextDecoration(String tableScrollPagesHoverTextDecoration) {
        this.tableScrollPagesHoverTextDecoration = tableScrollPagesHoverTextDecoration;
    }


    public String getTableScrollPagesTextDecoration() {
        return tableScrollPagesTextDecoration;
    }


    public void setTableScrollPagesTextDecoration(String tableScrollPagesTextDecoration) {
        this.tableScrollPagesTextDecoration = tableScrollPagesTextDecoration;
    }


    public boolean isTableScrollCurrentPageBold() {
        return tableScrollCurrentPageBold;
    }


    public void setTableScrollCurrentPageBold(boolean tableScrollCurrentPageBold) {
        this.tableScrollCurrentPageBold = tableScrollCurrentPageBold;
    }


    public boolean isTableScrollCurrentPageEnabled() {
        return tableScrollCurrentPageEnabled;
    }


    public void setTableScrollCurrentPageEnabled(boolean tableScrollCurrentPageEnabled) {
        this.tableScrollCurrentPageEnabled = tableScrollCurrentPageEnabled;
    }


    public String getTableScrollCurrentPageFontColor() {
        return tableScrollCurrentPageFontColor;
    }

    /**
     * The only caller of getColor that passes isLink false. A false flag therefore returns
     * "#000000", not the link fallback.
     */
    public String getTableScrollCurrentPageFontColor(boolean color) {
        return getColor(color, false, this.tableScrollCurrentPageFontColor);
    }

    public void setTableScrollCurrentPageFontColor(String tableScrollCurrentPageFontColor) {
        this.tableScrollCurrentPageFontColor = tableScrollCurrentPageFontColor;
    }


    public String getTableScrollCurrentPageFontFace() {
        return tableScrollCurrentPageFontFace;
    }


    public void setTableScrollCurrentPageFontFace(String tableScrollCurrentPageFontFace) {
        this.tableScrollCurrentPageFontFace = tableScrollCurrentPageFontFace;
    }


    public String getTableScrollCurrentPageFontSize() {
        return tableScrollCurrentPageFontSize;
    }


    public void setTableScrollCurrentPageFontSize(String tableScrollCurrentPageFontSize) {
        this.tableScrollCurrentPageFontSize = tableScrollCurrentPageFontSize;
    }


    public String getTableScrollCurrentPageTextDecoration() {
        return tableScrollCurrentPageTextDecoration;
    }


    public void setTableScrollCurrentPageTextDecoration(String tableScrollCurrentPageTextDecoration) {
        this.tableScrollCurrentPageTextDecoration = tableScrollCurrentPageTextDecoration;
    }


    public boolean isTableScrollNavigationActiveBold() {
        return tableScrollNavigationActiveBold;
    }


    public void setTableScrollNavigationActiveBold(boolean tableScrollNavigationActiveBold) {
        this.tableScrollNavigationActiveBold = tableScrollNavigationActiveBold;
    }


    public boolean isTableScrollNavigationActiveEnabled() {
        return tableScrollNavigationActiveEnabled;
    }


    public void setTableScrollNavigationActiveEnabled(boolean tableScrollNavigationActiveEnabled) {
        this.tableScrollNavigationActiveEnabled = tableScrollNavigationActiveEnabled;
    }


    public String getTableScrollNavigationActiveFontColor() {
        return tableScrollNavigationActiveFontColor;
    }

    /**
     * A false flag gives DEFAULT_PAGE_ANCHOR_COLOR, not DEFAULT_NAVIGATION_ACTIVE_COLOR, because
     * getColor has a single link fallback.
     */
    public String getTableScrollNavigationActiveFontColor(boolean color) {
        return getColor(color, true, this.tableScrollNavigationActiveFontColor);
    }

    public void setTableScrollNavigationActiveFontColor(String tableScrollNavigationActiveFontColor) {
        this.tableScrollNavigationActiveFontColor = tableScrollNavigationActiveFontColor;
    }


    public String getTableScrollNavigationActiveFontFace() {
        return tableScrollNavigationActiveFontFace;
    }


    public void setTableScrollNavigationActiveFontFace(String tableScrollNavigationActiveFontFace) {
        this.tableScrollNavigationActiveFontFace = tableScrollNavigationActiveFontFace;
    }


    public String getTableScrollNavigationActiveFontSize() {
        return tableScrollNavigationActiveFontSize;
    }


    public void setTableScrollNavigationActiveFontSize(String tableScrollNavigationActiveFontSize) {
        this.tableScrollNavigationActiveFontSize = tableScrollNavigationActiveFontSize;
    }


    public String getTableScrollNavigationActiveTextDecoration() {
        return tableScrollNavigationActiveTextDecoration;
    }


    public void setTableScrollNavigationActiveTextDecoration(String tableScrollNavigationActiveTextDecoration) {
        this.tableScrollNavigationActiveTextDecoration = tableScrollNavigationActiveTextDecoration;
    }


    public boolean isTableScrollNavigationBold() {
        return tableScrollNavigationBold;
    }


    public void setTableScrollNavigationBold(boolean tableScrollNavigationBold) {
        this.tableScrollNavigationBold = tableScrollNavigationBold;
    }


    public boolean isTableScrollNavigationEnabled() {
        return tableScrollNavigationEnabled;
    }


    public void setTableScrollNavigationEnabled(boolean tableScrollNavigationEnabled) {
        this.tableScrollNavigationEnabled = tableScrollNavigationEnabled;
    }


    public String getTableScrollNavigationFontColor() {
        return tableScrollNavigationFontColor;
    }

    /**
     * Example: on a fresh instance, this returns DEFAULT_NAVIGATION_ANCHOR_COLOR with true and
     * DEFAULT_PAGE_ANCHOR_COLOR with false.
     */
    public String getTableScrollNavigationFontColor(boolean color) {
        return getColor(color, true, this.tableScrollNavigationFontColor);
    }

    public void setTableScrollNavigationFontColor(String tableScrollNavigationFontColor) {
        this.tableScrollNavigationFontColor = tableScrollNavigationFontColor;
    }


    public String getTableScrollNavigationFontFace() {
        return tableScrollNavigationFontFace;
    }


    public void setTableScrollNavigationFontFace(String tableScrollNavigationFontFace) {
        this.tableScrollNavigationFontFace = tableScrollNavigationFontFace;
    }


    public String getTableScrollNavigationFontSize() {
        return tableScrollNavigationFontSize;
    }


    public void setTableScrollNavigationFontSize(String tableScrollNavigationFontSize) {
        this.tableScrollNavigationFontSize = tableScrollNavigationFontSize;
    }


    public boolean isTableScrollNavigationHoverBold() {
        return tableScrollNavigationHoverBold;
    }


    public void setTableScrollNavigationHoverBold(boolean tableScrollNavigationHoverBold) {
        this.tableScrollNavigationHoverBold = tableScrollNavigationHoverBold;
    }


    public boolean isTableScrollNavigationHoverEnabled() {
        return tableScrollNavigationHoverEnabled;
    }


    public void setTableScrollNavigationHoverEnabled(boolean tableScrollNavigationHoverEnabled) {
        this.tableScrollNavigationHoverEnabled = tableScrollNavigationHoverEnabled;
    }


    public String getTableScrollNavigationHoverFontColor() {
        return tableScrollNavigationHoverFontColor;
    }

    /**
     * Same rule as the other navigation overloads: true gives the stored hover color, and false
     * gives DEFAULT_PAGE_ANCHOR_COLOR.
     */
    public String getTableScrollNavigationHoverFontColor(boolean color) {
        return getColor(color, true, this.tableScrollNavigationHoverFontColor);
    }

    public void setTableScrollNavigationHoverFontColor(String tableScrollNavigationHoverFontColor) {
        this.tableScrollNavigationHoverFontColor = tableScrollNavigationHoverFontColor;
    }


    public String getTableScrollNavigationHoverFontFace() {
        return tableScrollNavigationHoverFontFace;
    }


    public void setTableScrollNavigationHoverFontFace(String tableScrollNavigationHoverFontFace) {
        this.tableScrollNavigationHoverFontFace = tableScrollNavigationHoverFontFace;
    }


    public String getTableScrollNavigationHoverFontSize() {
        return tableScrollNavigationHoverFontSize;
    }


    public void setTableScrollNavigationHoverFontSize(String tableScrollNavigationHoverFontSize) {
        this.tableScrollNavigationHoverFontSize = tableScrollNavigationHoverFontSize;
    }


    public String getTableScrollNavigationHoverTextDecoration() {
        return tableScrollNavigationHoverTextDecoration;
    }


    public void setTableScrollNavigationHoverTextDecoration(String tableScrollNavigationHoverTextDecoration) {
        this.tableScrollNavigationHoverTextDecoration = tableScrollNavigationHoverTextDecoration;
    }


    public String getTableScrollNavigationTextDecoration() {
        return tableScrollNavigationTextDecoration;
    }


    public void setTableScrollNavigationTextDecoration(String tableScrollNavigationTextDecoration) {
        this.tableScrollNavigationTextDecoration = tableScrollNavigationTextDecoration;
    }


    /**
     * Reads the same field as getTableScrollAnchorHoverFontSize above.
     */
    public String getTableScrollPagesHoverFontSize() {
        return tableScrollPagesHoverFontSize;
    }


    /**
     * Writes the same field as setTableScrollAnchorHoverFontFace above.
     */
    public void setTableScrollPagesHoverFontFace(String tableScrollPagesHoverFontFace) {
        this.tableScrollPagesHoverFontFace = tableScrollPagesHoverFontFace;
    }

    public String getSheetId() {
        return sheetId;
    }

    /**
     * Does not touch any stored row. It only changes which row later calls address, so changing
     * the key and saving writes a new row while the old one stays until it is deleted.
     */
    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    /**
     * Like setSheetId, this changes the key used by later loads, saves and deletes.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * Returns the copy made by super.clone, with every field copied as it stands. On
     * CloneNotSupportedException it returns null, so callers have to handle a null result.
     */
    public Object clone() {
        try {
            return super.clone();
        }
        catch ( CloneNotSupportedException e ) {
            return null ;
        }
    }

    /**
     * If the flag is disabled, returns the default link or text style color
     *
     * @param colour
     * @param isLink
     * @param styleColor
     * @return
     */
    private String getColor(boolean colour, boolean isLink, String styleColor) {
        // Of the seven callers, six pass isLink true and only the current page overload passes
        // false. When colour is true, the stored value comes back unchanged even if it is null.
        if (!colour)
            return isLink ? DEFAULT_PAGE_ANCHOR_COLOR : "#000000";
        else
            return styleColor;
    }
}
