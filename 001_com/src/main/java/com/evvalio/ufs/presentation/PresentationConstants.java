/*
 * Collects string constants for the presentation layer: a help popup suffix, image names, element
 * ids, grid action codes, HTML name prefixes and JavaScript names. It holds no state and no
 * methods, so changing a value alters every place that uses that constant.
 */
package com.evvalio.ufs.presentation;

/**
 * Presentation constants
 */
public class PresentationConstants {

	public static final String SUFFIX_HELP_POPUP      = "*H";
	public static final String BROWSER_ENDUSER        = "ufsEndUser*";
	
    /** Image names **/
    public static final String ZOOM_IN_BUTTON       = "ZoomInButton";
    public static final String ZOOM_OUT_BUTTON      = "ZoomOutButton";
    public static final String COLOUR_BUTTON        = "ColourButton";
    public static final String NO_COLOUR_BUTTON     = "NoColourButton";
    public static final String MOUSELESS_BUTTON     = "MouselessButton";
    public static final String MOUSE_BUTTON         = "MouseButton";
	
    /**
     * Six element ids, all sharing the eb_ prefix; their values are all different, so each id
     * names one element.
     */
    public static final String TOP_JSP_ID           = "eb_top";
    public static final String LEFT_JSP_ID          = "eb_left";
    public static final String BOTTOM_JSP_ID        = "eb_bottom";
    public static final String RIGHT_JSP_ID         = "eb_right";
    public static final String MAIN_FORM_ID         = "eb_main";
    public static final String CONTAINING_TABLE_ID  = "eb_all";
    
    /** Site input parameters **/
    public static final String GRID_FIRST_PAGE      = "FP";
    /**
     * Short codes for grid actions; each value differs from the others, so one code stands for
     * exactly one action.
     */
    public static final String GRID_LAST_PAGE       = "LP";
    public static final String GRID_PREV_PAGE       = "PP";
    public static final String GRID_SCROLL_RIGHT    = "SR";
    public static final String GRID_SCROLL_LEFT     = "SL";
    public static final String GRID_ADD_ROW         = "AR";
    public static final String GRID_SUBMIT          = "S";
    public static final String GRID_NEXT_PAGE       = "NP";

    
    public static final String HTML_FIELD_NAME_PREFIX   = "F:";
    public static final String HTML_LABEL_FOR_PREFIX    = "LF";
    
    public static final String URL                  = "URL";
    /**
     * An HTML entity rather than a literal space, so it only renders as a space when written into
     * markup unescaped.
     */
    public static final String NON_BREAKING_SPACE   = "&nbsp;";
    public static final String LINE_BREAK_HEIGHT_NO_SS     = "1"; //height/size of a linebreak when stylesheets are not used

    public static final String JS_PREV_PAGE         = "prevpage";
    public static final String JS_NEXT_PAGE         = "nextpage";
    public static final String JS_COMMIT            = "commit";

    public static final String PORTLET              = "PORTLET";

}
