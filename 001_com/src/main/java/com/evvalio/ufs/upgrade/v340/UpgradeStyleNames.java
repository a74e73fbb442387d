/*
 * Holds the CSS class names that the template upgraders register as styles on the converted
 * template and then store in control and form-default properties, so a style and the properties
 * that refer to it use the same string. Most are registered globally with no sheet id. The field
 * pattern class is registered per sheet and has to be resolved through the converter before use.
 */
package com.evvalio.ufs.upgrade.v340;

public class UpgradeStyleNames
{
	public static final String BODY_CLASS = "ebBody";

	public static final String PAGE_INFO_CLASS = "ebPageInfo";

	public static final String FINAL_PAGE_TABLE_CLASS = "ebFinalPageTable";

	public static final String FINAL_PAGE_INFO_CLASS = "ebFinalPageInfo";

	/**
	 * The value is a heading class: FinalPageUpgrader builds it from the final page description
	 * text settings and stores it as the final page header class.
	 */
	public static final String FINAL_PAGE_DESCRIPTION_CLASS = "ebFinalPageHeading";

	public static final String FINAL_PAGE_MESSAGE_CLASS = "ebFinalPageMessages";

	public static final String FINAL_BODY_CLASS = "ebFinalPageBody";

	public static final String PAGE_INFO_BOTTOM_CLASS = "ebPageTrailer";

	public static final String FIELD_PATTERN_CLASS = "ebFieldPattern";

	public static final String BLOCK_MAIN_CLASS = "mainblock";

	public static final String FORM_HEADER_CLASS = "formHeader";

	public static final String GRID_PAGE_NUMBER_NAVIGATION_CLASS = "ebTablePageNum";

	public static final String GRID_PAGE_NUMBER_NAVIGATION_ACTIVE_CLASS = "ebTablePageNumActive";

	public static final String GRID_PAGE_NUMBER_NAVIGATION_HOVER_CLASS = "ebTablePageNumHover";

	public static final String GRID_CURRENT_PAGE_CLASS = "ebTableCurrentPageNum";

	public static final String GRID_NAVIGATION_CLASS = "ebTableNav";

	public static final String GRID_NAVIGATION_ACTIVE_CLASS = "ebTableNavActive";

	public static final String GRID_NAVIGATION_HOVER_CLASS = "ebTableNavHover";

	public static final String GRID_NAVIGATION_PREFIX_TEXT = "ebTableNavPrefix";

	public static final String GRID_ADD_ROW_CLASS = "ebTableAddRow";

	public static final String GRID_IMAGE_BORDER = "ebTableImageBorder";

}
