/*
 * Holds the styling assistant's fixed English texts as public static String constants: form,
 * project and page identifiers, section titles, colon-terminated field labels, menu state names
 * and tooltip texts. Many values are built by joining a base constant with a suffix such as "
 * Properties". Both sides are compile-time constants, so Java folds each result into a single
 * literal and copies it into every class that reads it. Changing any value therefore means
 * recompiling those classes as well. Several constants hold identical text, which matters wherever
 * code compares these strings with equals().
 */
package com.evvalio.ufs.designer.client.stylingAssistant;

public class AssistantConstants {
	// Form Related Constants
	public static final String form_name = "ASSISTANT_FORM";
	/**
	 * Together with form_name just above, these are identifier-style strings in upper case or
	 * camel case without spaces, unlike the display texts that follow.
	 */
	public static final String project_name = "ASSISTANT";
	public static final String page_name = "AssistantPage";

	// Layout Constants
	public static final String vertical_layout = "Vertical Box";
	/**
	 * Each layout's properties title is its base name plus " Properties", so
	 * vertical_layout_properties folds to "Vertical Box Properties". Renaming a base name renames
	 * its title with it.
	 */
	public static final String vertical_layout_properties = vertical_layout + " Properties";
	public static final String horizontal_layout = "Horizontal Box";
	public static final String horizontal_layout_properties = horizontal_layout + " Properties";
	/**
	 * column_layout holds the same "Column" text as column further down, and
	 * column_layout_properties equals column_properties. Comparisons with equals() cannot tell
	 * either pair apart.
	 */
	public static final String column_layout = "Column";
	public static final String column_layout_properties = column_layout + " Properties";
	public static final String field_layout = "Field Grid";
	public static final String field_layout_properties = field_layout + " Properties";
	public static final String flow_layout = "Flow";
	public static final String flow_layout_properties = flow_layout + " Properties";

	// Names
	public static final String dialog_title = "Styling Assistant";
	public static final String preview_panel_title = "Interactive Preview";
	public static final String css_properties_title = "Advanced Properties";
	/**
	 * The value ends with a colon and a trailing space, so appending a string directly gives text
	 * such as "Parent Layout Property Assistant : Column".
	 */
	public static final String parent_dialog_title = "Parent Layout Property Assistant : ";
	public static final String text = "Text";
	public static final String text_properties = text + " Properties";
	/**
	 * The link state names are bare words without a colon. hover holds the same text as
	 * menu_state_hover, so a comparison between the two matches.
	 */
	public static final String hover = "Hover";
	public static final String visited = "Visited";
	public static final String linked = "Linked";
	public static final String active = "Active";
	public static final String horizontal_line = "Horizontal Line";
	public static final String horizontal_line_properties = horizontal_line + " Properties";
	public static final String spacer = "Spacer";
	public static final String spacer_properties = spacer + " Properties";
	public static final String image = "Image";
	public static final String image_properties = image + " Properties";
	/**
	 * Colon-terminated field labels, like most constants whose names end in _name, differ from the
	 * bare section titles. For example, image_properties_name is "Image:" while image is "Image".
	 */
	public static final String image_properties_name = "Image:";
	public static final String image_url_name = "Image URL:";
	public static final String image_position_name = "Image Position:";
	public static final String image_repeat_name = "Image Repeating:";
	public static final String panel = "Panel";
	public static final String panel_properties = panel + " Properties";
	public static final String group_panel = "Group Panel";
	public static final String group_panel_properties = group_panel + " Properties";
	public static final String page_panel = "Page Panel";
	public static final String page_panel_properties = page_panel + " Properties";
	/**
	 * trailer_name and trailer differ only by the trailing colon.
	 */
	public static final String trailer_name = "Trailer:";
	public static final String trailer = "Trailer";
	public static final String page = "Page";
	public static final String page_properties = page + " Properties";
	public static final String pdf_page = "PDF Page";
	public static final String pdf_page_properties = pdf_page + " Properties";
	public static final String grid = "Grid";
	public static final String grid_properties = grid + " Properties";
	public static final String grid_cell = "Grid Cell";
	public static final String grid_cell_properties = grid_cell + " Properties";
	public static final String tab_set = "Tab Set";
	/**
	 * Unlike most of their neighbours, tab_section and tab_content are written out as literals
	 * rather than built from tab_set.
	 */
	public static final String tab_section = "Tabs";
	/**
	 * The apostrophe is an ordinary character of the value and needs no escaping inside a Java
	 * string literal.
	 */
	public static final String tab_content = "Tabs' Content";
	public static final String tab_set_properties = tab_set + " Properties";
	public static final String tab_set_gap_name = "Gap Between Tabs:";
	/**
	 * corners holds the same "Corners:" text as corner_name near the end of the class.
	 */
	public static final String corners = "Corners:";
	public static final String tab = "Tab";
	/**
	 * This one breaks the usual suffix pattern: tab plus " Header Properties" folds to "Tab Header
	 * Properties", not "Tab Properties".
	 */
	public static final String tab_properties = tab + " Header Properties";
	/**
	 * Although its name lacks the _name suffix, this value is colon-terminated like the other
	 * field labels.
	 */
	public static final String text_image_gap = "Text & Image Gap:";
	public static final String next_button = "Next Button";
	public static final String next_button_properties = next_button + " Properties";
	public static final String previous_button = "Previous Button";
	public static final String previous_button_properties = previous_button + " Properties";
	public static final String finish_button = "Finish Button";
	public static final String finish_button_properties = finish_button + " Properties";
	public static final String save_button = "Save Button";
	public static final String save_button_properties = save_button + " Properties";
	public static final String restore_button = "Restore Button";
	public static final String restore_button_properties = restore_button + " Properties";
	public static final String legacy_panel = "Legacy Panel";
	public static final String legacy_panel_properties = legacy_panel + " Properties";

	public static final String field = "Field";
	public static final String field_properties = field + " Properties";
	public static final String label = "Label Cell";
	public static final String label_properties = label + " Properties";
	public static final String editor = "Editor Cell";
	public static final String editor_properties = editor + " Properties";
	/**
	 * A complete title on its own, not a base name plus suffix; no "Hyperlink" base constant
	 * exists in this class.
	 */
	public static final String display_hyperlink = "Hyperlink Properties";
	public static final String calendar = "Calendar";
	public static final String calendar_properties = calendar + " Properties";
	public static final String pattern = "Pattern";
	public static final String pattern_properties = pattern + " Properties";
	public static final String info = "Info";
	public static final String help = "Help Cell";
	/**
	 * These two row titles, and popup_properties below, are written out in full instead of being
	 * derived from a base constant.
	 */
	public static final String non_field_control_properties = "Non-Field Control Row";
	public static final String field_control_properties = "Field Control Row";
	public static final String info_properties = info + " Properties";
	public static final String popup_properties = "Popup Properties";
	/**
	 * Inserts " Text" between info and the suffix, giving "Info Text Properties".
	 */
	public static final String info_text_properties = info + " Text Properties";
	public static final String display_options = "Display Options";
	public static final String label_name = "Label:";
	public static final String editor_name = "Editor:";
	public static final String info_name = "Info:";
	public static final String info_popup_name = "Popup Window:";
	public static final String gaps_name = "Gaps:";
	public static final String gap_after_label_name = "After Label:";
	public static final String gap_after_editor_name = "After Editor:";
	public static final String gap_before_info_name = "Before Info:";
	public static final String popup_background_name = "Popup Background:";
	public static final String popup_padding_name = "Popup Padding:";
	public static final String popup_text_name = "Popup Text:";
	public static final String cell_spacing_name = "Cell Spacing:";
	public static final String cell_padding_name = "Cell Padding:";

	public static final String column = "Column";
	public static final String column_properties = column + " Properties";
	public static final String column_header = "Column Header";
	public static final String column_header_properties = column_header + " Properties";
	public static final String column_normal = "Normal";
	public static final String column_striped = "Striped";
	public static final String column_number_name = "Number Of Columns:";
	public static final String column_widths = "Column Widths";

	public static final String button = "Button";
	public static final String button_properties = button + " Properties";
	/**
	 * The menu titles are plain literals and none gets the " Properties" suffix.
	 * menu_item_properties is the plural "Menu Items", while menu_item is singular.
	 */
	public static final String menu_item_properties = "Menu Items";
	public static final String menu_item = "Menu Item";
	public static final String menu_bar_properties = "Menu Bar";
	public static final String menu_properties = "Menu";
	public static final String sub_menu_properties = "Sub Menu";
	public static final String menu_level_indent_name = "Indent Level:";
	public static final String menu_level_background = "Level Background";
	public static final String menu_style = "Style";
	public static final String menu_unselected = "Unselected Style";
	public static final String menu_unselected_text = "Unselected Text Style";
	public static final String menu_selected = "Selected Style";
	public static final String menu_selected_text = "Selected Text Style";
	public static final String menu_hover = "Hover Style";
	public static final String menu_hover_text = "Hover Text Style";
	/**
	 * Tooltip texts for the menu style fields. The angle brackets are literal characters of the
	 * text, and each "?" in the sample markup marks where a class or style value sits.
	 */
	public static final String css_menu_style_tip = "Applied to the <div> surrounding the menu";
	public static final String css_menu_unselected_tip = "Applied to the <div> representing the content of this menu item (<li/><div class=? style=?><span>..</span></div></li>)";
	public static final String css_menu_unselected_text_tip = "Applied to the <span> of this menu item (<li><div><span class=? style=?>MenuItemName</span></div></li>)";
	/**
	 * The inner double quotes are escaped with backslashes, so the stored text contains the word
	 * selected in quotes around it.
	 */
	public static final String css_menu_selected_tip = "Applied to the <div> representing the content of this selected menu item (<li class=\"selected\"><div class=? style=?><span>..</span></div></li>)";
	public static final String css_menu_selected_text_tip = "Applied to the <span> of this menu item (<li class=\"selected\"><span class=? style=?>MenuItemName</span></li>)";
	public static final String css_menu_hover_tip = "Applied to the <div> representing the content of this menu item when the mouse moves over it";
	public static final String css_menu_hover_text_tip = "Applied to the <span> of this menu item when the mouse moves over it";
	/**
	 * Taken together, the tips move from the outer div to each item's div and span, and then to
	 * the ul of a sub menu level.
	 */
	public static final String css_menu_level_background_tip = "Applied to the <ul> this sub menu";

	public static final String property_title = "Properties";

	/**
	 * These are bare state words without colons, unlike the labels around them; menu_state_hover
	 * repeats the text of hover defined earlier.
	 */
	public static final String menu_state_all = "All";
	public static final String menu_state_unselected = "Unselected";
	public static final String menu_state_selected = "Selected";
	public static final String menu_state_hover = "Hover";

	// Component Constants
	public static final String spacer_size = "Gap Between Controls:";
	/**
	 * Like spacer_size just above, these gap labels use the "Gap Between" wording even though the
	 * constant names speak of spacing or size.
	 */
	public static final String menu_item_spacing_name = "Gap Between Items:";
	public static final String form_header_spacing_name = "Gap Between Contents:";
	/**
	 * menu_width_name and width_name both hold "Width:", so they compare equal.
	 */
	public static final String menu_width_name = "Width:";
	public static final String background_name = "Background:";
	public static final String background_color_name = "Background Color:";
	public static final String border_color_name = "Border Color:";
	public static final String color_name = "Color:";
	public static final String text_name = "Text:";
	public static final String texts = "Texts";
	public static final String font_name = "Font:";
	public static final String text_decoration_name = "Lines:";
	public static final String text_size_name = "Size:";
	public static final String text_bold_name = "Bold:";
	public static final String text_italic_name = "Italic:";
	public static final String line_height = "Line Height:";
	public static final String scroll_bar_name = "Scroll Bar:";
	public static final String menu_bar_name = "Menu Bar:";
	public static final String status_bar_name = "Status Bar:";
	public static final String toolbar_name = "Tool Bar:";
	public static final String resizable_name = "Resizable:";
	/**
	 * The position labels are the single letters "x:" and "y:", held in constants named after left
	 * and top.
	 */
	public static final String left_position_name = "x:";
	public static final String top_position_name = "y:";
	public static final String width_name = "Width:";
	public static final String height_name = "Height:";

	/**
	 * A combined label for both groups that follow, which are padding and margin.
	 */
	public static final String padding_margin_name = "Padding & Margin:";
	public static final String padding = "Padding";
	public static final String padding_name = "Padding:";
	/**
	 * The all-sides wording differs by group: "All Sides:" here, "All Margins:" for margins and
	 * "All Borders:" for borders.
	 */
	public static final String all_padding_name = "All Sides:";
	public static final String left_padding_name = "Left Padding:";
	public static final String right_padding_name = "Right Padding:";
	public static final String top_padding_name = "Top Padding:";
	public static final String bottom_padding_name = "Bottom Padding:";

	public static final String margin = "Margin";
	public static final String all_margin_name = "All Margins:";
	public static final String left_margin_name = "Left Margin:";
	public static final String right_margin_name = "Right Margin:";
	public static final String top_margin_name = "Top Margin:";
	public static final String bottom_margin_name = "Bottom Margin:";

	public static final String align_name = "Alignment:";
	public static final String h_align_name = "Horizontal Alignment:";
	public static final String v_align_name = "Vertical Alignment:";

	/**
	 * Distinct from v_align_name: this label carries the word Block, matching block_alignment_text
	 * further down.
	 */
	public static final String v_align_block_name = "Block Vertical Alignment:";

	public static final String cell_properties = "Cell Properties";
	public static final String cell_alignment_properties = "Cell Alignment";
	public static final String block__alignment_properties = "Block Alignment";

	public static final String border_name = "Border:";
	public static final String border_style_name = "Style:";
	public static final String border_thickness_name = "Thickness:";
	public static final String all_border_name = "All Borders:";
	public static final String left_border_name = "Left Border:";
	public static final String right_border_name = "Right Border:";
	public static final String top_border_name = "Top Border:";
	public static final String bottom_border_name = "Bottom Border:";

	/**
	 * block_alignment_text is a full sentence ending in a period. The two sufficient-size texts
	 * that follow have no period.
	 */
	public static final String block_alignment_text = "Align all child controls in the layout as a single block.";
	public static final String sufficient_width_text = "Sufficient width must exist";
	public static final String sufficient_height_text = "Sufficient height must exist";

	/**
	 * The value contains HTML bold tags as part of the text, so they render as bold only where the
	 * text is treated as HTML.
	 */
	public static final String border_radius_warning1 = "<b>Caution</b>: These properties are not shown in the Ebase page designer.";
	public static final String border_radius_warning2 = "They are supported by most, but not all, browsers, click Help for details.";
	/**
	 * The first corner label names both the all-corners setting and the top left corner in one
	 * text.
	 */
	public static final String top_left_corner_name = "All Corners/Top Left Corner:";
	public static final String top_right_corner_name = "Top Right Corner:";
	public static final String bottom_left_corner_name = "Bottom Left Corner:";
	public static final String bottom_right_corner_name = "Bottom Right Corner:";

	public static final String border_title = "Border";
	public static final String border_radius_title = "Border Radius (Curvature)";
	/**
	 * These colon labels sit beside the bare border_title and the padding and margin section
	 * titles defined earlier.
	 */
	public static final String border_radius_name = "Border Radius:";
	public static final String margin_name = "Margin:";

	public static final String title_bar = "Title Bar";
	public static final String header = "Header";
	public static final String form_header = "Form Header";
	public static final String contents = "Contents";
	/**
	 * Same text as corners, which is defined among the tab set labels.
	 */
	public static final String corner_name = "Corners:";
	/**
	 * Override titles for four layouts. Each repeats the wording of its *_layout constant as a
	 * literal, so renaming a layout constant does not change these titles.
	 */
	public static final String horizontal_box_parent = "Override Horizontal Box Layout Properties";
	public static final String vertical_box_parent = "Override Vertical Box Layout Properties";
	public static final String column_parent = "Override Column Layout Properties";
	public static final String field_parent = "Override Field Grid Layout Properties";

}
