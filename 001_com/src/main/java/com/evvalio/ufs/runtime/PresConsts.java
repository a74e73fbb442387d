/*
 * Holds shared presentation constants: versioned script paths, placeholder text shown in place of
 * unset content, user messages, document type codes, help placement codes and style class names.
 * Script paths embed VERSION, so each script file name changes whenever that string changes.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.StringUtil;

/**
 * Class holding constants used for presentation.
 * 
 */

public class PresConsts
{
    // used to tag certain items with the version
    public static String VERSION = StringUtil.replace("4.3.2", ".", "", -1);

    /**
     * Unlike the other script paths, the jQuery path does not include VERSION.
     */
    public static String JQUERY = "javascript/jquery-1.6.4.min.js";
    /**
     * VERSION is built by StringUtil.replace on the dotted version string, and the result is
     * inserted directly into each file name.
     */
    public static String JSPATH = "javascript/ufs" + VERSION + ".js";
    public static String VALIDATORSPATH = "javascript/vldt" + VERSION + ".js";
    public static String CALENDARPATH = "javascript/calendar" + VERSION + ".js";
    public static String APIPATH = "javascript/api" + VERSION + ".js";

    public static final String NON_BREAKING_SPACE = "&nbsp;";
    /**
     * Replaces ordinary spaces with the Unicode non-breaking space so the placeholder text is not
     * split across lines.
     */
    private static String nbsp(String txt)
    {
	return txt.replace(' ', '\u00A0');
    }
    /**
     * Placeholders built through nbsp use the character U+00A0 itself rather than the
     * NON_BREAKING_SPACE entity string.
     */
    public static final TextValue NO_TEXT_SET = new TextValue(nbsp("<no text set>"), false);
    public static final TextValue NO_INFO_SET = new TextValue(nbsp("<no info set>"), false);
    public static final TextValue NO_LABEL_TEXT = new TextValue(nbsp("<no label set>"), false);
    public static final TextValue NO_FORM_HEADER = new TextValue(nbsp("<no form header set>"), false);
    public static final TextValue NO_GROUP_HEADER = new TextValue(nbsp("<no group header set>"), false);
    public static final TextValue NO_GROUP_INFO = new TextValue(nbsp("<no group info set>"), false);
    public static final TextValue NO_GROUP_TRAILER = new TextValue(nbsp("<no group trailer set>"), false);
    public static final TextValue NO_PAGE_HEADER = new TextValue(nbsp("<no page header set>"), false);
    public static final TextValue NO_PAGE_INFO = new TextValue(nbsp("<no page info set>"), false);
    public static final TextValue NO_PAGE_TRAILER = new TextValue(nbsp("<no page trailer set>"), false);
    public static final TextValue NO_TABLE_HEADER = new TextValue(nbsp("<no table header set>"), false);
    public static final TextValue NO_TABLE_INFO = new TextValue(nbsp("<no table info set>"), false);
    public static final TextValue NO_TABLE_TRAILER = new TextValue(nbsp("<no table trailer set>"), false);
    /**
     * The empty text value is a shared instance, so callers can compare against it for content
     * that is deliberately blank.
     */
    public static final TextValue EMPTY_TEXT = new TextValue("", false);
    /**
     * These placeholders do not go through nbsp and keep ordinary spaces, so they can wrap.
     */
    public static final TextValue DRAG_MENU_ITEM_HERE = new TextValue("<drag menu item here>", false);
    public static final TextValue DRAG_TAB_HERE = new TextValue("<drag tab here>", false);
    public static final TextValue PAGE_BREAK = new TextValue("<Page Break>", false);
    public static final TextValue NO_TAB_PANEL_CONTENTS = new TextValue(" <panel does not contain any content> ", false);

    public static final String DRAG_FIELD_WITH_NO_ID = "Please enter a field name before dragging to the page.";

    public static final String FAILED_TO_CREATE_FIELD = "Sorry, cannot create selected field(s)";
    public static final String FAILED_TO_CREATE_TABLE = "Sorry, cannot create selected table & table column(s)";
    public static final String FAILED_TO_CREATE_CONTROL = "Sorry, cannot create selected control(s)";

    /**
     * Document type codes are plain strings, so callers must match them exactly, including the
     * truncated XHTM prefix.
     */
    public static final String HTML4_TRANS = "HTML4_TRANS";
    public static final String HTML4_STRCT = "HTML4_STRCT";
    public static final String XHTM1_TRANS = "XHTM1_TRANS";
    public static final String XHTM1_STRCT = "XHTM1_STRCT";
    public static final String HTML5 = "HTML5";

    /**
     * Help placement codes run from 0 to 3, and 0 means no help is shown.
     */
    public static final int HELP_OPTION_NONE = 0;
    public static final int HELP_OPTION_RIGHT = 1;
    public static final int HELP_OPTION_UNDERNEATH = 2;
    public static final int HELP_OPTION_POPUP = 3;

    /**
     * These are mutable statics, so reassigning them affects every later reader in the process.
     */
    public static String BOX_ATTR = "designerbox";
    public static String ASSISTANT_ATTR = "assistantbox";

    /**
     * Class names for spacer elements, named for their size.
     */
    public static final String SPACER_8 = "spacer8";
    public static final String SPACER_4 = "spacer4";

    /**
     * Style class names applied to a focused field, one for the normal state and one for the error
     * state.
     */
    public static final String STANDARD_FOCUS_STYLE = "standardFocus";
    public static final String ERROR_FOCUS_STYLE = "errorFocus";


    // css3 pie behaviour file
    public static final String CSS3_PIE_URL = "plugins/PIE-1.0beta5-1.htc";
}
