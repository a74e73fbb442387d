/*
 * Holds CSS colour values, unit lists, text-decoration keywords and property-name strings shared
 * by the CSS code. The unit arrays are built from one another when the class initialises.
 * Elsewhere in the code, the colour array is indexed by position in the colour names that CSSDef
 * loads, and the property names serve as lookup keys into CSSDef.
 */
package com.evvalio.css;

import com.evvalio.common.StringArrayUtil;

import java.awt.Color;

/**
 * Constants for css and constants for css property values too.
 * This class contains the constant strings for each css property and for 
 * each css property value which is not covered by the units.
 * 
 * @see CSSDef
 */
public class CSSConstants {
	
	/**
	 * RGB values for the named CSS colours. The literal 000 is octal zero, which is harmless, but
	 * padding a non-zero value with a leading zero would make it an octal literal.
	 */
	public static final         Color
			CSS_AQUA                = new Color(000, 255, 255),
			CSS_BLACK               = new Color(000, 000, 000),
			CSS_BLUE                = new Color(000, 000, 255),
			CSS_FUCHSIA             = new Color(255, 000, 255),
			CSS_GRAY                = new Color(128, 128, 128),
			CSS_GREEN               = new Color(000, 128, 000),
			CSS_LIME                = new Color(000, 255, 000),
			CSS_MAROON              = new Color(128, 000, 000),
			CSS_NAVY                = new Color(000, 000, 128),
			CSS_OLIVE               = new Color(128, 128, 000),
			CSS_ORANGE              = new Color(255, 165, 000),
			CSS_PURPLE              = new Color(128, 000, 128),
			CSS_RED                 = new Color(255, 000, 000),
			CSS_SILVER              = new Color(192, 192, 192),
			CSS_TEAL                = new Color(000, 128, 128),
			CSS_WHITE               = new Color(255, 255, 255),
			CSS_YELLOW              = new Color(255, 255, 000);

	/**
	 * CSSUtil.fromCSSColourTxt uses a colour name's position in CSSDef's "color" value list
	 * directly as an index into this array. The order here must therefore match that list entry
	 * for entry.
	 */
	public static Color [] CSS_COLORS = {
		CSS_AQUA, CSS_BLACK, CSS_BLUE, CSS_FUCHSIA, CSS_GRAY, CSS_GREEN, 
		CSS_LIME, CSS_MAROON, CSS_NAVY, CSS_OLIVE, CSS_ORANGE, CSS_PURPLE,
		CSS_RED, CSS_SILVER, CSS_TEAL, CSS_WHITE, CSS_YELLOW
	};	

	//%
	public static    String PERCENT = "%";
	
	/**
	 * Also kept in RELATIVE_LENGTH_UNITS below, so the pixel unit is defined only once.
	 */
	public static    String PIXELS = "px";
	public static    String AUTO = "auto";
	
	/**
	 * Single-element arrays let percent and auto be combined with the other unit lists through
	 * StringArrayUtil.
	 */
	public static    String [] PERCENTAGE_UNITS = {PERCENT};
	


	public static    String [] AUTO_UNITS = {AUTO};
	
	//pt,in,mm,cm
	public static    String [] ABSOLUTE_LENGTH_UNITS = {"pt","in","mm","cm"};
	

	
	/**
	 * Pixels are grouped here with the font-relative units em and ex.
	 */
	public static    String [] RELATIVE_LENGTH_UNITS = {"em","ex",PIXELS};
	
	
	/**
	 * Static fields initialise in declaration order. RELATIVE_LENGTH_UNITS and
	 * ABSOLUTE_LENGTH_UNITS must therefore be declared above this line, or they would still be
	 * null when it runs.
	 */
	public static    String [] LENGTH_UNTS = 
							StringArrayUtil.appendStrings(RELATIVE_LENGTH_UNITS, ABSOLUTE_LENGTH_UNITS);
	
	/**
	 * Depends on LENGTH_UNTS and PERCENTAGE_UNITS being initialised first, under the same
	 * declaration-order rule.
	 */
	public static    String [] SIZE_UNITS = 
						StringArrayUtil.appendStrings(LENGTH_UNTS, PERCENTAGE_UNITS);
	
	/**
	 * Keyword values of the text-decoration property.
	 */
	public static    String DECORATION_NONE = "none";
	public static    String DECORATION_UNDERLINE = "underline";
	public static    String DECORATION_OVERLINE = "overline";
	public static    String DECORATION_LINKTHROUGH = "line-through";
	public static    String DECORATION_BLINK = "blink";

	
	/*
	 * All the CSS property names.
	 */
	public static final String COLOR = "color";

	/**
	 * These names double as keys for CSSDef.findProperty, as CSSUtil does with COLOR and
	 * FONT_FAMILY.
	 */
	public static final String FONT_FAMILY = "font-family";
	public static final String FONT_STYLE = "font-style";
	public static final String FONT_WEIGHT = "font-weight";
	public static final String FONT_VARIANT = "font-variant";
	public static final String FONT_SIZE = "font-size";
	
	public static final String WORD_SPACING = "word-spacing";
	public static final String LETTER_SPACING = "letter-spacing";
	public static final String VERTICAL_ALIGN = "vertical-align";
	public static final String TEXT_DECORATION = "text-decoration";
	public static final String TEXT_TRANSORM = "text-transform";
	public static final String TEXT_ALIGN = "text-align";
	public static final String TEXT_INDENT = "text-indent";
	public static final String LINE_HEIGHT = "line-height";
	
	/**
	 * Border properties come in shorthand and per-side forms, and each side gets its own key.
	 */
	public static final String BORDER_STYLE = "border-style";
	public static final String BORDER_TOP_STYLE = "border-top-style";
	public static final String BORDER_LEFT_STYLE = "border-left-style";
	public static final String BORDER_BOTTOM_STYLE = "border-bottom-style";
	public static final String BORDER_RIGHT_STYLE = "border-right-style";
	public static final String BORDER_COLLAPSE = "border-collapse";
	public static final String BORDER_WIDTH = "border-width";
	public static final String BORDER_TOP_WIDTH = "border-top-width";
	public static final String BORDER_LEFT_WIDTH = "border-left-width";
	public static final String BORDER_BOTTOM_WIDTH = "border-bottom-width";
	public static final String BORDER_RIGHT_WIDTH = "border-right-width";
	public static final String BORDER_COLOR = "border-color";
	public static final String BORDER_TOP_COLOR = "border-top-color";
	public static final String BORDER_LEFT_COLOR = "border-left-color";
	public static final String BORDER_BOTTOM_COLOR = "border-bottom-color";
	public static final String BORDER_RIGHT_COLOR = "border-right-color";

	/**
	 * Padding and margin each have one shorthand and four per-side names.
	 */
	public static final String PADDING  = "padding";
	public static final String PADDING_TOP = "padding-top";
	public static final String PADDING_LEFT = "padding-left";
	public static final String PADDING_BOTTOM = "padding-bottom";
	public static final String PADDING_RIGHT = "padding-right";

	public static final String MARGIN = "margin";
	public static final String MARGIN_TOP = "margin-top";
	public static final String MARGIN_LEFT = "margin-left";
	public static final String MARGIN_BOTTOM = "margin-bottom";
	public static final String MARGIN_RIGHT = "margin-right";
	/**
	 * Background properties carry no per-side forms.
	 */
	public static final String BACKGROUND_COLOR = "background-color";
	public static final String BACKGROUND_IMAGE = "background-image";
	public static final String BACKGROUND_REPEAT = "background-repeat";
	public static final String BACKGROUND_ATTACHMENT = "background-attachment";
	public static final String BACKGROUND_POSITION = "background-position";	
}
