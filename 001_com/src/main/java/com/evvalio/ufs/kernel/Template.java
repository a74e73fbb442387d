/*
 * Holds one template sheet's presentation settings as a map from lower-case column name to string,
 * with typed getters that each read a fixed column, plus the sheet's highlight styles keyed by
 * style id and its anchor styles. All sheets of a template are loaded together from the
 * repository, or importSheets reads them from an export by turning camel-case element names into
 * column names. Saving first deletes every stored sheet, style and anchor of the template and then
 * inserts each sheet anew, so the sheets given must be the template's complete set.
 * changeFontSizes rewrites HTML, px and pt font sizes as em.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.migration.TransportProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * One sheet of a presentation template in the pre-4.0 format (table presentation_templates_v34):
 * the sheet's presentation values (fonts, colours, widths, images, table options ...), its
 * highlight styles (presentation_template_styles) and anchor styles. The 3.4 upgrade converts the
 * sheets into control property sets; values are kept by column name, a getter getFooBar reading
 * column foo_bar.
 */
public class Template extends UFSObject implements Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The one-argument constructor gives a template's sheet this id, and isDefaultSheet compares
	 * against it case-sensitively.
	 */
	public static final String DEFAULT_SHEET_ID = "DEFAULT";

	/** Pixel sizes of the HTML font sizes 1 to 7; also the steps of the presentation zoom. */
	public static final int[] PX_INCREMENTS = { 10, 13, 16, 18, 24, 32, 48 };

	/**
	 * Transport element names: a sheet element holds its id and styles in these children, and
	 * every other child is taken as a value.
	 */
	private static final String ELEMENT_SHEET = "sheet";
	private static final String ELEMENT_SHEET_ID = "sheetId";
	private static final String ELEMENT_STYLES = "styles";

	/**
	 * Every column of the sheet row is loaded, so a new column in the table becomes a value
	 * without code changes.
	 */
	private static final String SELECT_SHEETS_SQL = "select * from presentation_templates_v34 where template_id = ?";
	private static final String SELECT_STYLES_SQL = "select * from presentation_template_styles where template_id = ? and sheet_id = ?";
	/**
	 * Each delete removes the rows of a whole template at once; saving relies on this to replace
	 * the full set.
	 */
	private static final String DELETE_SHEETS_SQL = "delete from presentation_templates_v34 where template_id = ?";
	private static final String DELETE_STYLES_SQL = "delete from presentation_template_styles where template_id = ?";
	/**
	 * The column order here fixes the parameter positions 1 to 11 that save binds.
	 */
	private static final String INSERT_STYLE_SQL = "insert into presentation_template_styles (template_id, sheet_id, style_id, font_face, font_size, font_colour, bg_colour, bold, italic, underline, align) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private String templateId;
	private String sheetId;
	/**
	 * Sheet values keyed by lower-case column name; a key may map to null when its column was
	 * NULL.
	 */
	private HashMap<String, String> values = new HashMap<String, String>();
	/**
	 * Highlight styles keyed by style id; a later style with the same id replaces the earlier one.
	 */
	private Hashtable<String, TemplateStyle> styles = new Hashtable<String, TemplateStyle>();
	/**
	 * Anchor styles of the same template and sheet, kept in step with templateId by setTemplateId.
	 */
	private TemplateAnchors templateAnchors;

	/**
	 * A new template's default sheet.
	 */
	public Template(String templateId)
	{
		this(templateId, DEFAULT_SHEET_ID);
	}

	public Template(String templateId, String sheetId)
	{
		this.templateId = templateId;
		this.sheetId = sheetId;
		// The anchors are created with the same template and sheet ids, so they load, save and
		// delete together with this sheet.
		templateAnchors = new TemplateAnchors(templateId, sheetId);
	}

	public String getTemplateId()
	{
		return templateId;
	}

	public void setTemplateId(String templateId)
	{
		this.templateId = templateId;
		// The anchors get the new id too, so a save writes both under it; styles hold no template
		// id of their own and are saved under templateId.
		templateAnchors.setTemplateId(templateId);
	}

	public String getSheetId()
	{
		return sheetId;
	}

	public boolean isDefaultSheet()
	{
		// Only the exact default id counts; letter case is not ignored.
		return DEFAULT_SHEET_ID.equals(sheetId);
	}

	public Hashtable<String, TemplateStyle> getStyles()
	{
		// Returns the live table, so changes the caller makes are saved with the sheet.
		return styles;
	}

	public TemplateAnchors getTemplateAnchors()
	{
		return templateAnchors;
	}

	public void setUseStylesheets(boolean useStylesheets)
	{
		// Stored as Y or N, so getFlag-style reads see true only for Y.
		values.put("use_stylesheets", useStylesheets ? "Y" : "N");
	}

	public int getTableMaxNoOfResultPages()
	{
		String v = getValue("table_max_no_of_result_pages");
		try
		{
			// For example, " 12 " gives 12, while null and "ab" both give 0, so 0 stands for a
			// missing value as well as a bad one.
			return v == null ? 0 : Integer.parseInt(v.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private String getValue(String column)
	{
		// Returns null both for a column that was NULL and for one that was never loaded.
		return values.get(column);
	}

	private boolean getFlag(String column)
	{
		// True only for exactly Y; N, y, null and a missing column all give false.
		return "Y".equals(values.get(column));
	}

	/**
	 * Sizes given as an HTML font size (1-7), in px or in pt can be turned into em.
	 */
	public boolean isConvertibleFontSizeUnit(String fontSize)
	{
		// A size is convertible only when it maps to a positive pixel value, so "0px", "16"
		// (beyond HTML size 7) and "1.2em" are not.
		return toPixels(fontSize) > 0;
	}

	/**
	 * The size in em (16px = 1em), e.g. "2" (13px) gives "0.81em"; other sizes are returned as given.
	 */
	public String convertFontSizeToems(String fontSize)
	{
		// For example, "12pt" is 16px and gives "1.0em", and "18px" is 18/16 = 1.125, which rounds
		// to 1.13 and gives "1.13em".
		double px = toPixels(fontSize);
		if (px <= 0)
			return fontSize;
		// Rounding the value times 100 keeps two decimals; String.valueOf still writes one decimal
		// place for whole numbers, hence "1.0em" rather than "1em".
		return String.valueOf(Math.round(px / 16.0 * 100.0) / 100.0) + "em";
	}

	private static double toPixels(String fontSize)
	{
		// -1 marks a size that cannot be converted; callers test for a positive result.
		if (fontSize == null)
			return -1;
		// Units are matched after trimming and lower-casing, so " 12PT " is accepted.
		String s = fontSize.trim().toLowerCase();
		try
		{
			// px is tested before pt, and spaces before the unit are allowed: "12 px" trims to 12.
			if (s.endsWith("px"))
				return Double.parseDouble(s.substring(0, s.length() - 2).trim());
			if (s.endsWith("pt"))
				return Double.parseDouble(s.substring(0, s.length() - 2).trim()) * 4.0 / 3.0;
			// A bare integer is an HTML font size: 3 maps to PX_INCREMENTS[2] = 16px, while 0, 8
			// or a negative number give -1.
			int html = Integer.parseInt(s);
			return (html >= 1 && html <= PX_INCREMENTS.length) ? PX_INCREMENTS[html - 1] : -1;
		}
		catch (NumberFormatException e)
		{
			// Any text that does not parse, including a decimal without a unit such as "1.5", is
			// not convertible.
			return -1;
		}
	}

	/**
	 * Converts every font size of the sheet and of its styles to em.
	 */
	public void changeFontSizes()
	{
		// Each value whose column ends in font_size is replaced in place through its map entry,
		// which HashMap allows while iterating; widths and other columns are left alone.
		for (Map.Entry<String, String> e : values.entrySet())
		{
			if (e.getKey().endsWith("font_size") && isConvertibleFontSizeUnit(e.getValue()))
				e.setValue(convertFontSizeToems(e.getValue()));
		}
		for (TemplateStyle style : styles.values())
		{
			// Each style decides through its own methods whether and how it converts, with this
			// sheet passed as context.
			if (style.checkIfEligibleForConversion(this))
				style.convertFontSizeToems(this);
		}
	}

	/**
	 * Each String getter below returns the stored column text unchanged, or null when absent; no
	 * defaults are applied.
	 */
	public String getBodyBgColour()
	{
		return getValue("body_bg_colour");
	}

	public String getErrorAlign()
	{
		return getValue("error_align");
	}

	public String getErrorBgColour()
	{
		return getValue("error_bg_colour");
	}

	public String getErrorFocusBgColour()
	{
		return getValue("error_focus_bg_colour");
	}

	public String getErrorFocusColour()
	{
		return getValue("error_focus_colour");
	}

	public String getErrorFontColour()
	{
		return getValue("error_font_colour");
	}

	public String getErrorFontFace()
	{
		return getValue("error_font_face");
	}

	public String getErrorFontSize()
	{
		// After changeFontSizes, this getter and the other FontSize getters return an em string
		// such as 0.81em instead of the stored size.
		return getValue("error_font_size");
	}

	public String getFieldElementBgColour()
	{
		return getValue("field_element_bg_colour");
	}

	public String getFieldElementFontColour()
	{
		return getValue("field_element_font_colour");
	}

	public String getFieldElementFontSize()
	{
		return getValue("field_element_font_size");
	}

	public String getFieldElementWidth()
	{
		// Widths are left alone by changeFontSizes, which converts only columns ending in
		// font_size.
		return getValue("field_element_width");
	}

	public String getFieldGroupAlign()
	{
		return getValue("field_group_align");
	}

	public String getFieldGroupBgColour()
	{
		return getValue("field_group_bg_colour");
	}

	public String getFieldGroupBorder()
	{
		return getValue("field_group_border");
	}

	public String getFieldGroupBorderColour()
	{
		return getValue("field_group_border_colour");
	}

	public String getFieldGroupBotTextAlign()
	{
		return getValue("field_group_bot_text_align");
	}

	public String getFieldGroupBotTextBgColour()
	{
		return getValue("field_group_bot_text_bg_colour");
	}

	public String getFieldGroupBotTextFontColour()
	{
		return getValue("field_group_bot_text_font_colour");
	}

	public String getFieldGroupBotTextFontFace()
	{
		return getValue("field_group_bot_text_font_face");
	}

	public String getFieldGroupBotTextFontSize()
	{
		return getValue("field_group_bot_text_font_size");
	}

	public String getFieldGroupFontColour()
	{
		return getValue("field_group_font_colour");
	}

	public String getFieldGroupFontFace()
	{
		return getValue("field_group_font_face");
	}

	public String getFieldGroupFontSize()
	{
		return getValue("field_group_font_size");
	}

	public String getFieldGroupTextBgColour()
	{
		return getValue("field_group_text_bg_colour");
	}

	public String getFieldGroupTextFontColour()
	{
		return getValue("field_group_text_font_colour");
	}

	public String getFieldGroupTextFontFace()
	{
		return getValue("field_group_text_font_face");
	}

	public String getFieldGroupTextFontSize()
	{
		return getValue("field_group_text_font_size");
	}

	public String getFieldLabelBgColour()
	{
		return getValue("field_label_bg_colour");
	}

	public String getFieldLabelFontColour()
	{
		return getValue("field_label_font_colour");
	}

	public String getFieldLabelFontFace()
	{
		return getValue("field_label_font_face");
	}

	public String getFieldLabelFontSize()
	{
		return getValue("field_label_font_size");
	}

	public String getFieldLabelWidth()
	{
		return getValue("field_label_width");
	}

	public String getFinalMsgAlign()
	{
		return getValue("final_msg_align");
	}

	public String getFinalMsgBgColour()
	{
		return getValue("final_msg_bg_colour");
	}

	public String getFinalMsgFontColour()
	{
		return getValue("final_msg_font_colour");
	}

	public String getFinalMsgFontFace()
	{
		return getValue("final_msg_font_face");
	}

	public String getFinalMsgFontSize()
	{
		return getValue("final_msg_font_size");
	}

	public String getFinalPageDescTextBgColour()
	{
		return getValue("final_page_desc_text_bg_colour");
	}

	public String getFinalPageDescTextFontFace()
	{
		return getValue("final_page_desc_text_font_face");
	}

	public String getFinalPageDescTextFontSize()
	{
		return getValue("final_page_desc_text_font_size");
	}

	public String getFinalPageInfoTextBgColour()
	{
		return getValue("final_page_info_text_bg_colour");
	}

	public String getFinalPageInfoTextFontColour()
	{
		return getValue("final_page_info_text_font_colour");
	}

	public String getFinalPageInfoTextFontFace()
	{
		return getValue("final_page_info_text_font_face");
	}

	public String getFinalPageInfoTextFontSize()
	{
		return getValue("final_page_info_text_font_size");
	}

	public String getFormTableBgColour()
	{
		return getValue("form_table_bg_colour");
	}

	public String getFormTableBorder()
	{
		return getValue("form_table_border");
	}

	public String getFormTableBorderColour()
	{
		return getValue("form_table_border_colour");
	}

	public String getFormTableCellpadding()
	{
		// The column is form_table_cellpadding, so the matching export element is
		// formTableCellpadding: the import mapping adds an underscore only before capitals.
		return getValue("form_table_cellpadding");
	}

	public String getFormTableCellspacing()
	{
		return getValue("form_table_cellspacing");
	}

	public String getFormWidth()
	{
		return getValue("form_width");
	}

	public String getHelpAlign()
	{
		return getValue("help_align");
	}

	public String getHelpBgColour()
	{
		return getValue("help_bg_colour");
	}

	public String getHelpFontColour()
	{
		return getValue("help_font_colour");
	}

	public String getHelpFontFace()
	{
		return getValue("help_font_face");
	}

	public String getHelpFontSize()
	{
		return getValue("help_font_size");
	}

	public String getHelpOption()
	{
		return getValue("help_option");
	}

	public String getHelpWidth()
	{
		return getValue("help_width");
	}

	public String getHelpWindowAlign()
	{
		return getValue("help_window_align");
	}

	public String getHelpWindowBgColour()
	{
		return getValue("help_window_bg_colour");
	}

	public String getHelpWindowFontColour()
	{
		return getValue("help_window_font_colour");
	}

	public String getHelpWindowFontSize()
	{
		// help_window_font_size also ends in font_size, so changeFontSizes converts it like the
		// others.
		return getValue("help_window_font_size");
	}

	public String getHelpWindowHeight()
	{
		return getValue("help_window_height");
	}

	public String getHelpWindowWidth()
	{
		return getValue("help_window_width");
	}

	public String getImageButtonCommit()
	{
		// The image getters return the stored text as is; nothing here resolves or checks it.
		return getValue("image_button_commit");
	}

	public String getImageButtonNextPage()
	{
		return getValue("image_button_next_page");
	}

	public String getImageButtonPrevPage()
	{
		return getValue("image_button_prev_page");
	}

	public String getImageCommitBottom()
	{
		return getValue("image_commit_bottom");
	}

	public String getImageHelp()
	{
		return getValue("image_help");
	}

	public String getImageNextPageBottom()
	{
		return getValue("image_next_page_bottom");
	}

	public String getImagePrevPageBottom()
	{
		return getValue("image_prev_page_bottom");
	}

	public String getImageRestore()
	{
		return getValue("image_restore");
	}

	public String getImageSave()
	{
		return getValue("image_save");
	}

	public String getImageTableScrollDown()
	{
		return getValue("image_table_scroll_down");
	}

	public String getImageTableScrollLeft()
	{
		return getValue("image_table_scroll_left");
	}

	public String getImageTableScrollRight()
	{
		return getValue("image_table_scroll_right");
	}

	public String getImageTableScrollToBottom()
	{
		return getValue("image_table_scroll_to_bottom");
	}

	public String getImageTableScrollToTop()
	{
		return getValue("image_table_scroll_to_top");
	}

	public String getImageTableScrollUp()
	{
		return getValue("image_table_scroll_up");
	}

	public String getImageTableSortAscending()
	{
		return getValue("image_table_sort_ascending");
	}

	public String getImageTableSortDescending()
	{
		return getValue("image_table_sort_descending");
	}

	public String getImageTableUnsorted()
	{
		return getValue("image_table_unsorted");
	}

	public String getJspBottom()
	{
		// The jsp_ columns are plain text as well; the widths are not parsed here.
		return getValue("jsp_bottom");
	}

	public String getJspLeft()
	{
		return getValue("jsp_left");
	}

	public String getJspLeftWidth()
	{
		return getValue("jsp_left_width");
	}

	public String getJspRight()
	{
		return getValue("jsp_right");
	}

	public String getJspRightWidth()
	{
		return getValue("jsp_right_width");
	}

	public String getJspTop()
	{
		return getValue("jsp_top");
	}

	public String getPageInfoBotTextAlign()
	{
		return getValue("page_info_bot_text_align");
	}

	public String getPageInfoBotTextBgColour()
	{
		return getValue("page_info_bot_text_bg_colour");
	}

	public String getPageInfoBotTextFontColour()
	{
		return getValue("page_info_bot_text_font_colour");
	}

	public String getPageInfoBotTextFontFace()
	{
		return getValue("page_info_bot_text_font_face");
	}

	public String getPageInfoBotTextFontSize()
	{
		return getValue("page_info_bot_text_font_size");
	}

	public String getPageInfoTextAlign()
	{
		return getValue("page_info_text_align");
	}

	public String getPageInfoTextBgColour()
	{
		return getValue("page_info_text_bg_colour");
	}

	public String getPageInfoTextFontColour()
	{
		return getValue("page_info_text_font_colour");
	}

	public String getPageInfoTextFontFace()
	{
		return getValue("page_info_text_font_face");
	}

	public String getPageInfoTextFontSize()
	{
		return getValue("page_info_text_font_size");
	}

	public String getPageTitleAlign()
	{
		return getValue("page_title_align");
	}

	public String getPageTitleBgColour()
	{
		return getValue("page_title_bg_colour");
	}

	public String getPageTitleFontColour()
	{
		return getValue("page_title_font_colour");
	}

	public String getPageTitleFontFace()
	{
		return getValue("page_title_font_face");
	}

	public String getPageTitleFontSize()
	{
		return getValue("page_title_font_size");
	}

	public String getPanePageHeadingAlign()
	{
		return getValue("pane_page_heading_align");
	}

	public String getPanePageHeadingBgColour()
	{
		return getValue("pane_page_heading_bg_colour");
	}

	public String getPanePageHeadingFontColour()
	{
		return getValue("pane_page_heading_font_colour");
	}

	public String getPanePageHeadingFontFace()
	{
		return getValue("pane_page_heading_font_face");
	}

	public String getPanePageHeadingFontSize()
	{
		return getValue("pane_page_heading_font_size");
	}

	public String getStandardFocusBgColour()
	{
		return getValue("standard_focus_bg_colour");
	}

	public String getStandardFocusColour()
	{
		return getValue("standard_focus_colour");
	}

	public String getTableAddRowButtonAlign()
	{
		return getValue("table_add_row_button_align");
	}

	public String getTableAddRowButtonBgColour()
	{
		return getValue("table_add_row_button_bg_colour");
	}

	public String getTableAddRowButtonFontColour()
	{
		return getValue("table_add_row_button_font_colour");
	}

	public String getTableAddRowButtonFontFace()
	{
		return getValue("table_add_row_button_font_face");
	}

	public String getTableAddRowButtonFontSize()
	{
		return getValue("table_add_row_button_font_size");
	}

	public String getTableBorderColour()
	{
		return getValue("table_border_colour");
	}

	public String getTableColumnHeaderLabelAlign()
	{
		return getValue("table_column_header_label_align");
	}

	public String getTableColumnHeaderLabelBgColour()
	{
		return getValue("table_column_header_label_bg_colour");
	}

	public String getTableColumnHeaderLabelFontColour()
	{
		return getValue("table_column_header_label_font_colour");
	}

	public String getTableColumnHeaderLabelFontFace()
	{
		return getValue("table_column_header_label_font_face");
	}

	public String getTableColumnHeaderLabelFontSize()
	{
		return getValue("table_column_header_label_font_size");
	}

	public String getTableGridColour()
	{
		return getValue("table_grid_colour");
	}

	public String getTableInfoAlign()
	{
		return getValue("table_info_align");
	}

	public String getTableInfoBgColour()
	{
		return getValue("table_info_bg_colour");
	}

	public String getTableInfoFontColour()
	{
		return getValue("table_info_font_colour");
	}

	public String getTableInfoFontFace()
	{
		return getValue("table_info_font_face");
	}

	public String getTableInfoFontSize()
	{
		return getValue("table_info_font_size");
	}

	public String getTableRowElementAlign()
	{
		return getValue("table_row_element_align");
	}

	public String getTableRowElementBgColour()
	{
		return getValue("table_row_element_bg_colour");
	}

	public String getTableRowElementFontColour()
	{
		return getValue("table_row_element_font_colour");
	}

	public String getTableRowElementFontFace()
	{
		return getValue("table_row_element_font_face");
	}

	public String getTableRowElementFontSize()
	{
		return getValue("table_row_element_font_size");
	}

	public String getTableRowStripingColour()
	{
		return getValue("table_row_striping_colour");
	}

	public String getTableRowsInfoBgColour()
	{
		return getValue("table_rows_info_bg_colour");
	}

	public String getTableRowsInfoFontColour()
	{
		return getValue("table_rows_info_font_colour");
	}

	public String getTableRowsInfoFontFace()
	{
		return getValue("table_rows_info_font_face");
	}

	public String getTableRowsInfoFontSize()
	{
		return getValue("table_rows_info_font_size");
	}

	public String getTableScrollDisplayOption()
	{
		// The scroll display option is returned raw; the isTableScroll flag getters below read the
		// related switches.
		return getValue("table_scroll_display_option");
	}

	public String getTableScrollTopAlign()
	{
		return getValue("table_scroll_top_align");
	}

	public String getTableScrollUnderneathAlign()
	{
		return getValue("table_scroll_underneath_align");
	}

	public String getTableTitleAlign()
	{
		return getValue("table_title_align");
	}

	public String getTableTitleBgColour()
	{
		return getValue("table_title_bg_colour");
	}

	public String getTableTitleFontColour()
	{
		return getValue("table_title_font_colour");
	}

	public String getTableTitleFontFace()
	{
		return getValue("table_title_font_face");
	}

	public String getTableTitleFontSize()
	{
		return getValue("table_title_font_size");
	}

	public String getTableTrailerAlign()
	{
		return getValue("table_trailer_align");
	}

	public String getTableTrailerBgColour()
	{
		return getValue("table_trailer_bg_colour");
	}

	public String getTableTrailerFontColour()
	{
		return getValue("table_trailer_font_colour");
	}

	public String getTableTrailerFontFace()
	{
		return getValue("table_trailer_font_face");
	}

	public String getTableTrailerFontSize()
	{
		return getValue("table_trailer_font_size");
	}

	public String getWarningAlign()
	{
		return getValue("warning_align");
	}

	public String getWarningBgColour()
	{
		return getValue("warning_bg_colour");
	}

	public String getWarningFontColour()
	{
		return getValue("warning_font_colour");
	}

	public String getWarningFontFace()
	{
		return getValue("warning_font_face");
	}

	public String getWarningFontSize()
	{
		return getValue("warning_font_size");
	}

	public boolean isErrorBold()
	{
		// Each boolean getter reads its column through getFlag, so a missing or NULL column reads
		// as false, never as an error.
		return getFlag("error_bold");
	}

	public boolean isErrorFocusOption()
	{
		return getFlag("error_focus_option");
	}

	public boolean isErrorItalic()
	{
		return getFlag("error_italic");
	}

	public boolean isErrorUnderline()
	{
		return getFlag("error_underline");
	}

	public boolean isFieldElementBold()
	{
		return getFlag("field_element_bold");
	}

	public boolean isFieldElementItalic()
	{
		return getFlag("field_element_italic");
	}

	public boolean isFieldElementUnderline()
	{
		return getFlag("field_element_underline");
	}

	public boolean isFieldGroupBold()
	{
		return getFlag("field_group_bold");
	}

	public boolean isFieldGroupBotTextBold()
	{
		return getFlag("field_group_bot_text_bold");
	}

	public boolean isFieldGroupBotTextItalic()
	{
		return getFlag("field_group_bot_text_italic");
	}

	public boolean isFieldGroupBotTextUnderline()
	{
		return getFlag("field_group_bot_text_underline");
	}

	public boolean isFieldGroupItalic()
	{
		return getFlag("field_group_italic");
	}

	public boolean isFieldGroupTextBold()
	{
		return getFlag("field_group_text_bold");
	}

	public boolean isFieldGroupTextItalic()
	{
		return getFlag("field_group_text_italic");
	}

	public boolean isFieldGroupTextUnderline()
	{
		return getFlag("field_group_text_underline");
	}

	public boolean isFieldGroupUnderline()
	{
		return getFlag("field_group_underline");
	}

	public boolean isFieldLabelBold()
	{
		return getFlag("field_label_bold");
	}

	public boolean isFieldLabelItalic()
	{
		return getFlag("field_label_italic");
	}

	public boolean isFieldLabelUnderline()
	{
		return getFlag("field_label_underline");
	}

	public boolean isFinalMsgBold()
	{
		return getFlag("final_msg_bold");
	}

	public boolean isFinalMsgItalic()
	{
		return getFlag("final_msg_italic");
	}

	public boolean isFinalMsgUnderline()
	{
		return getFlag("final_msg_underline");
	}

	public boolean isFinalPageDescTextBold()
	{
		return getFlag("final_page_desc_text_bold");
	}

	public boolean isFinalPageDescTextItalic()
	{
		return getFlag("final_page_desc_text_italic");
	}

	public boolean isFinalPageInfoTextBold()
	{
		return getFlag("final_page_info_text_bold");
	}

	public boolean isFinalPageInfoTextItalic()
	{
		return getFlag("final_page_info_text_italic");
	}

	public boolean isFinalPageInfoTextUnderline()
	{
		return getFlag("final_page_info_text_underline");
	}

	public boolean isHelpBold()
	{
		return getFlag("help_bold");
	}

	public boolean isHelpUnderline()
	{
		return getFlag("help_underline");
	}

	public boolean isHelpWindowBold()
	{
		return getFlag("help_window_bold");
	}

	public boolean isHelpWindowItalic()
	{
		return getFlag("help_window_italic");
	}

	public boolean isHelpWindowUnderline()
	{
		return getFlag("help_window_underline");
	}

	public boolean isIvSimulationAsImage()
	{
		// The export element for this column is ivSimulationAsImage, which the import mapping
		// turns into iv_simulation_as_image.
		return getFlag("iv_simulation_as_image");
	}

	public boolean isPageInfoBotTextBold()
	{
		return getFlag("page_info_bot_text_bold");
	}

	public boolean isPageInfoBotTextItalic()
	{
		return getFlag("page_info_bot_text_italic");
	}

	public boolean isPageInfoBotTextUnderline()
	{
		return getFlag("page_info_bot_text_underline");
	}

	public boolean isPageInfoTextBold()
	{
		return getFlag("page_info_text_bold");
	}

	public boolean isPageInfoTextItalic()
	{
		return getFlag("page_info_text_italic");
	}

	public boolean isPageInfoTextUnderline()
	{
		return getFlag("page_info_text_underline");
	}

	public boolean isPageTitleBold()
	{
		return getFlag("page_title_bold");
	}

	public boolean isPageTitleItalic()
	{
		return getFlag("page_title_italic");
	}

	public boolean isPageTitleUnderline()
	{
		return getFlag("page_title_underline");
	}

	public boolean isPanePageHeadingBold()
	{
		return getFlag("pane_page_heading_bold");
	}

	public boolean isPanePageHeadingItalic()
	{
		return getFlag("pane_page_heading_italic");
	}

	public boolean isPanePageHeadingUnderline()
	{
		return getFlag("pane_page_heading_underline");
	}

	public boolean isStandardFocusOption()
	{
		return getFlag("standard_focus_option");
	}

	public boolean isTableAddRowButtonBold()
	{
		return getFlag("table_add_row_button_bold");
	}

	public boolean isTableAddRowButtonItalic()
	{
		return getFlag("table_add_row_button_italic");
	}

	public boolean isTableAddRowButtonUnderline()
	{
		return getFlag("table_add_row_button_underline");
	}

	public boolean isTableBorder()
	{
		return getFlag("table_border");
	}

	public boolean isTableColumnHeaderLabelBold()
	{
		return getFlag("table_column_header_label_bold");
	}

	public boolean isTableColumnHeaderLabelItalic()
	{
		return getFlag("table_column_header_label_italic");
	}

	public boolean isTableColumnHeaderLabelUnderline()
	{
		return getFlag("table_column_header_label_underline");
	}

	public boolean isTableGrid()
	{
		return getFlag("table_grid");
	}

	public boolean isTableInfoBold()
	{
		return getFlag("table_info_bold");
	}

	public boolean isTableInfoItalic()
	{
		return getFlag("table_info_italic");
	}

	public boolean isTableInfoUnderline()
	{
		return getFlag("table_info_underline");
	}

	public boolean isTableRowElementBold()
	{
		return getFlag("table_row_element_bold");
	}

	public boolean isTableRowElementItalic()
	{
		return getFlag("table_row_element_italic");
	}

	public boolean isTableRowElementUnderline()
	{
		return getFlag("table_row_element_underline");
	}

	public boolean isTableRowStriping()
	{
		return getFlag("table_row_striping");
	}

	public boolean isTableRowsInfoBold()
	{
		return getFlag("table_rows_info_bold");
	}

	public boolean isTableRowsInfoItalic()
	{
		return getFlag("table_rows_info_italic");
	}

	public boolean isTableRowsInfoUnderline()
	{
		return getFlag("table_rows_info_underline");
	}

	public boolean isTableScrollDisplayFirstPageAsImage()
	{
		return getFlag("table_scroll_display_first_page_as_image");
	}

	public boolean isTableScrollDisplayLastPageAsImage()
	{
		return getFlag("table_scroll_display_last_page_as_image");
	}

	public boolean isTableScrollDisplayNextPageAsImage()
	{
		return getFlag("table_scroll_display_next_page_as_image");
	}

	public boolean isTableScrollDisplayPages()
	{
		return getFlag("table_scroll_display_pages");
	}

	public boolean isTableScrollDisplayPagesPrefix()
	{
		return getFlag("table_scroll_display_pages_prefix");
	}

	public boolean isTableScrollDisplayPreviousPageAsImage()
	{
		return getFlag("table_scroll_display_previous_page_as_image");
	}

	public boolean isTableScrollDisplayTopBottom()
	{
		return getFlag("table_scroll_display_top_bottom");
	}

	public boolean isTableTitleBold()
	{
		return getFlag("table_title_bold");
	}

	public boolean isTableTitleItalic()
	{
		return getFlag("table_title_italic");
	}

	public boolean isTableTitleUnderline()
	{
		return getFlag("table_title_underline");
	}

	public boolean isTableTrailerBold()
	{
		return getFlag("table_trailer_bold");
	}

	public boolean isTableTrailerItalic()
	{
		return getFlag("table_trailer_italic");
	}

	public boolean isTableTrailerUnderline()
	{
		return getFlag("table_trailer_underline");
	}

	public boolean isWarningBold()
	{
		return getFlag("warning_bold");
	}

	public boolean isWarningItalic()
	{
		return getFlag("warning_italic");
	}

	public boolean isWarningUnderline()
	{
		return getFlag("warning_underline");
	}

	public String getFieldElementAlign()
	{
		// These getters follow the same column rules as those above; loading and saving work on
		// whatever columns the map holds, whatever the order of the getters.
		return getValue("field_element_align");
	}

	public String getFieldElementFontFace()
	{
		return getValue("field_element_font_face");
	}

	public String getFieldLabelAlign()
	{
		return getValue("field_label_align");
	}

	public String getFinalPageDescTextAlign()
	{
		return getValue("final_page_desc_text_align");
	}

	public String getFinalPageDescTextFontColour()
	{
		return getValue("final_page_desc_text_font_colour");
	}

	public String getFinalPageInfoTextAlign()
	{
		return getValue("final_page_info_text_align");
	}

	public String getHelpWindowFontFace()
	{
		return getValue("help_window_font_face");
	}

	public String getLeftColumnWidth()
	{
		// left_column_width is a width, so changeFontSizes leaves it unchanged.
		return getValue("left_column_width");
	}

	public boolean isFinalPageDescTextUnderline()
	{
		return getFlag("final_page_desc_text_underline");
	}

	public boolean isHelpItalic()
	{
		return getFlag("help_italic");
	}

	// ----------------------------------------------------------------- repository

	/**
	 * @return the sheets of the template keyed by sheet id (empty when the template is unknown)
	 */
	public static Hashtable loadTemplateSheets(String templateId, IUFSServletContextProxy proxy) throws FormException
	{
		// Keyed by sheet id; if two rows share a sheet id, only the last one is kept.
		Hashtable<String, Template> sheets = new Hashtable<String, Template>();
		// The connection is obtained before the try, so a failure to get it propagates as thrown
		// and there is nothing to close.
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = con.prepareStatement(SELECT_SHEETS_SQL);
			stmt.setString(1, templateId);
			rs = stmt.executeQuery();
			// The metadata supplies the column names, so every column except the two keys is
			// copied without a fixed list.
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next())
			{
				Template t = new Template(templateId, rs.getString("sheet_id"));
				for (int i = 1; i <= md.getColumnCount(); i++)
				{
					// Lower-casing makes names that the driver reports in upper case still match
					// the lower-case keys the getters use.
					String column = md.getColumnName(i).toLowerCase();
					if (!column.equals("template_id") && !column.equals("sheet_id"))
						t.values.put(column, rs.getString(i));
				}
				sheets.put(t.sheetId, t);
			}
			// Styles and anchors are read only after every sheet row has been consumed, each
			// through its own statement on the same connection.
			for (Template t : sheets.values())
			{
				t.loadStyles(con);
				t.templateAnchors.loadFromRepository(con);
			}
		}
		catch (SQLException se)
		{
			// Only the SQL error's message is carried over, together with the template id.
			throw new FormConstructionException("SQL error reading template " + templateId + " from repository database. " + se.getMessage());
		}
		finally
		{
			// If preparing fails, stmt and rs are still null; if the query fails, rs is null. The
			// NullPointerException from close is swallowed like any close error, so the later
			// closes still run.
			try { rs.close(); } catch (Exception e) { }
			try { stmt.close(); } catch (Exception e) { }
			try { con.close(); } catch (Exception e) { }
		}
		return sheets;
	}

	private void loadStyles(Connection con) throws SQLException
	{
		// SQL errors propagate to loadTemplateSheets, which wraps them. Closing the statement in
		// finally also releases a result set that was not closed after a failed read.
		PreparedStatement stmt = con.prepareStatement(SELECT_STYLES_SQL);
		try
		{
			stmt.setString(1, templateId);
			stmt.setString(2, sheetId);
			ResultSet rs = stmt.executeQuery();
			while (rs.next())
			{
				TemplateStyle style = new TemplateStyle();
				style.setStyleId(rs.getString("style_id"));
				style.setFontFace(rs.getString("font_face"));
				style.setFontSize(rs.getString("font_size"));
				style.setFontColour(rs.getString("font_colour"));
				style.setBgColour(rs.getString("bg_colour"));
				style.setBold("Y".equals(rs.getString("bold")));
				style.setItalic("Y".equals(rs.getString("italic")));
				style.setUnderline("Y".equals(rs.getString("underline")));
				style.setAlign(rs.getString("align"));
				// Styles are keyed by id, so a duplicate style_id row replaces the earlier style.
				styles.put(style.getStyleId(), style);
			}
			rs.close();
		}
		finally
		{
			stmt.close();
		}
	}

	/**
	 * Replaces the stored sheets of each sheet's template with the given ones.
	 */
	public static void saveTemplateSheets(Hashtable sheets, IUFSServletContextProxy proxy) throws FormException
	{
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		try
		{
			// Records which templates were already cleared, so a template with several sheets is
			// deleted once, before its first sheet is inserted; deleting it again would remove the
			// sheets just saved.
			ArrayList<String> cleared = new ArrayList<String>();
			for (Object o : sheets.values())
			{
				Template t = (Template) o;
				if (!cleared.contains(t.templateId))
				{
					deleteTemplate(con, t.templateId);
					cleared.add(t.templateId);
				}
				// Each sheet inserts its row, its styles and its anchors on the shared connection.
				t.save(con);
			}
		}
		catch (SQLException se)
		{
			throw new FormException("SQL error saving template to repository database. " + se.getMessage());
		}
		finally
		{
			try { con.close(); } catch (Exception e) { }
		}
	}

	private void save(Connection con) throws SQLException, FormException
	{
		// The column list is taken once, so the column order in the SQL text matches the parameter
		// positions. For example, keys a and b give insert into presentation_templates_v34
		// (template_id, sheet_id, a, b) values (?, ?, ?, ?).
		List<String> columns = new ArrayList<String>(values.keySet());
		StringBuilder sql = new StringBuilder("insert into presentation_templates_v34 (template_id, sheet_id");
		StringBuilder marks = new StringBuilder("?, ?");
		for (String column : columns)
		{
			sql.append(", ").append(column);
			marks.append(", ?");
		}
		sql.append(") values (").append(marks).append(')');
		// The column names come from the map keys, so every key must be a real column of
		// presentation_templates_v34 or the insert fails, for example an imported element whose
		// converted name is not a column.
		PreparedStatement stmt = con.prepareStatement(sql.toString());
		try
		{
			stmt.setString(1, templateId);
			stmt.setString(2, sheetId);
			// Positions 1 and 2 hold the template and sheet ids, so values start at 3.
			int pos = 3;
			for (String column : columns)
				stmt.setString(pos++, values.get(column));
			stmt.executeUpdate();
		}
		finally
		{
			stmt.close();
		}
		// One statement serves every style, with all 11 parameters bound again each time; flags
		// are written as Y or N to match what loadStyles reads.
		stmt = con.prepareStatement(INSERT_STYLE_SQL);
		try
		{
			for (TemplateStyle style : styles.values())
			{
				stmt.setString(1, templateId);
				stmt.setString(2, sheetId);
				stmt.setString(3, style.getStyleId());
				stmt.setString(4, style.getFontFace());
				stmt.setString(5, style.getFontSize());
				stmt.setString(6, style.getFontColour());
				stmt.setString(7, style.getBgColour());
				stmt.setString(8, style.isBold() ? "Y" : "N");
				stmt.setString(9, style.isItalic() ? "Y" : "N");
				stmt.setString(10, style.isUnderline() ? "Y" : "N");
				stmt.setString(11, style.getAlign());
				stmt.executeUpdate();
			}
		}
		finally
		{
			stmt.close();
		}
		// Anchors are saved last, after the sheet row and its styles.
		templateAnchors.saveToRepository(con);
	}

	public static void deleteTemplate(String templateId, IUFSServletContextProxy proxy) throws FormException
	{
		// Removes the template's sheets, styles and anchors on a fresh repository connection,
		// which the finally block closes whether or not the delete succeeds.
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		try
		{
			deleteTemplate(con, templateId);
		}
		catch (SQLException se)
		{
			throw new FormException("SQL error deleting template " + templateId + " from repository database. " + se.getMessage());
		}
		finally
		{
			try { con.close(); } catch (Exception e) { }
		}
	}

	private static void deleteTemplate(Connection con, String templateId) throws SQLException, FormException
	{
		// Sheets are deleted first, then styles, each through its own statement closed in finally;
		// an error on the sheets stops before the styles are touched.
		for (String sql : new String[] { DELETE_SHEETS_SQL, DELETE_STYLES_SQL })
		{
			PreparedStatement stmt = con.prepareStatement(sql);
			try
			{
				stmt.setString(1, templateId);
				stmt.executeUpdate();
			}
			finally
			{
				stmt.close();
			}
		}
		// Anchors are removed by template id alone, like the two deletes above.
		TemplateAnchors.deleteFromRepository(con, templateId);
	}

	// ----------------------------------------------------------------- transport

	/**
	 * Imports the sheets of a template exported by a release before 4.0 and stores them: the
	 * transport processor is positioned on the template, each child "sheet" holds a sheetId, one
	 * element per value (named like the getter without get/is), the highlight styles and the
	 * anchor styles.
	 */
	public static void importSheets(TransportProcessor tp, IUFSServletContextProxy proxy, String templateId,
			TransportSelectionItem item) throws FormException
	{
		// All sheets are read before anything is stored, so an error while reading leaves the
		// repository unchanged.
		Hashtable<String, Template> sheets = new Hashtable<String, Template>();
		// The count is read at the template level. Each pass moves into one child, and
		// moveUpOneLevel at the end of the pass returns to the template.
		int count = tp.getChildrenCount();
		for (int i = 0; i < count; i++)
		{
			tp.moveToChildAndRename(ELEMENT_SHEET);
			Template t = new Template(templateId, tp.getValueOfElement(ELEMENT_SHEET_ID));
			for (Iterator it = tp.getChildrenList().iterator(); it.hasNext();)
			{
				Element e = (Element) it.next();
				String name = e.getName();
				if (name.equals(ELEMENT_SHEET_ID) || name.equals(ELEMENT_STYLES) || name.equals(TemplateAnchors.ELEMENT_ANCHOR_STYLES))
					continue;
				// Puts an underscore before each capital that follows a lower-case letter or
				// digit, then lower-cases the name: fieldLabelFontSize becomes
				// field_label_font_size and tableMaxNoOfResultPages becomes
				// table_max_no_of_result_pages. Values are trimmed.
				t.values.put(name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(), e.getTextTrim());
			}
			// The styles element is optional. When present, each child is read as one style and
			// left by moveUpOneLevel, then a last moveUpOneLevel leaves the styles element.
			if (tp.moveToOptionalChild(ELEMENT_STYLES))
			{
				int styleCount = tp.getChildrenCount();
				for (int s = 0; s < styleCount; s++)
				{
					tp.moveToChildAndRename(TemplateStyle.ELEMENT_STYLE);
					TemplateStyle style = new TemplateStyle();
					style.importItem(tp, proxy, item);
					t.styles.put(style.getStyleId(), style);
					tp.moveUpOneLevel();
				}
				tp.moveUpOneLevel();
			}
			// Anchor styles are read from the sheet element itself, which is why the loop above
			// skips their element.
			t.templateAnchors.importItem(tp, proxy, item);
			sheets.put(t.sheetId, t);
			tp.moveUpOneLevel();
		}
		// The imported sheets replace whatever the repository held for this template.
		saveTemplateSheets(sheets, proxy);
	}

	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies references only, so the values map, the style table and the anchors
		// are copied below; otherwise the clone would change the original's.
		Template t = (Template) super.clone();
		t.values = new HashMap<String, String>(values);
		t.styles = new Hashtable<String, TemplateStyle>();
		for (Map.Entry<String, TemplateStyle> e : styles.entrySet())
			t.styles.put(e.getKey(), (TemplateStyle) e.getValue().clone());
		t.templateAnchors = (TemplateAnchors) templateAnchors.clone();
		return t;
	}
}
