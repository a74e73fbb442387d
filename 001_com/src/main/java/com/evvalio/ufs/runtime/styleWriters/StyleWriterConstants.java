/*
 * Shared string constants for style writers: CSS property names, CSS keyword values, display names
 * for text styles, and arrays of allowed units for length and size properties.
 */
package com.evvalio.ufs.runtime.styleWriters;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.css.CSSConstants;

public class StyleWriterConstants {

   //menu item constants
   public static final String menu_item_spacing_css = "margin-right";

   /**
    * Unlike the spacing constant above, this holds a vertical-align value rather than a property
    * name.
    */
   public static final String menu_item_vertical_alignment_css = "top";

   //CSS properties
   public static final String background_css = "background";
   public static final String background_colour_css = "background-color";
   public static final String background_url_css = "background-image";
   public static final String background_repeat_css = "background-repeat";
   public static final String background_position_css = "background-position";

   public static final String font_css = "font-family";
   public static final String text_colour_css = "color";
   public static final String text_style_css = "font-style";
   public static final String text_weight_css = "font-weight";
   public static final String text_decoration_css = "text-decoration";
   public static final String text_size_css = "font-size";

   public static final String width_css = "width";
   public static final String height_css = "height";

   public static final String line_height_css = "line-height";

   public static final String padding_css = "padding";
   public static final String left_padding_css = "padding-left";
   public static final String right_padding_css = "padding-right";
   public static final String top_padding_css = "padding-top";
   public static final String bottom_padding_css = "padding-bottom";

   public static final String margin_css = "margin";
   public static final String left_margin_css = "margin-left";
   public static final String right_margin_css = "margin-right";
   public static final String top_margin_css = "margin-top";
   public static final String bottom_margin_css = "margin-bottom";

   /**
    * Horizontal and vertical alignment map to text-align and vertical-align.
    */
   public static final String h_align_css = "text-align";
   public static final String v_align_css = "vertical-align";

   public static final String border_css = "border";
   public static final String border_left_css = "border-left";
   public static final String border_right_css = "border-right";
   public static final String border_top_css = "border-top";
   public static final String border_bottom_css = "border-bottom";
   public static final String border_style_css = "border-style";
   public static final String border_width_css = "border-width";
   public static final String left_border_width_css = "border-left-width";
   public static final String right_border_width_css = "border-right-width";
   public static final String top_border_width_css = "border-top-width";
   public static final String bottom_border_width_css = "border-bottom-width";
   public static final String border_colour_css = "border-color";

   //some CSS constants


   public static final String normal_css = "normal";
   public static final String italic_css = "italic";
   public static final String bold_css = "bold";
   public static final String oblique_css = "oblique";

   public static final String normal_name = "Normal";
   public static final String italic_name = "Italic";
   public static final String bold_name = "Bold";
   public static final String oblique_name = "Oblique";
   /**
    * There is no matching *_css value for this name, because bold and italic are set on two
    * separate properties, font-weight and font-style.
    */
   public static final String bold_italic_name = "Bold & Italic";

   //length and size units
   public static String[] RELATIVE_LENGTH_UNITS = { "em", "ex" };

   /**
    * Static fields initialise in textual order, so RELATIVE_LENGTH_UNITS must stay declared above
    * this line. The result holds "em" and "ex", followed by the absolute units.
    */
   public static String[] LENGTH_UNITS = StringArrayUtil.appendStrings(
   		RELATIVE_LENGTH_UNITS, CSSConstants.ABSOLUTE_LENGTH_UNITS);

   public static String[] COMMON_UNITS = { CSSConstants.PERCENT, CSSConstants.PIXELS };

   /**
    * Size units are the percent and pixel units first, then every length unit, giving percent,
    * pixels, em, ex and the absolute units.
    */
   public static String[] SIZE_UNITS = StringArrayUtil.appendStrings(COMMON_UNITS,
   		LENGTH_UNITS);

   /**
    * This is the same list as SIZE_UNITS without percent, for sizes that cannot be relative to a
    * parent.
    */
   public static String[] size_no_percent_units = StringArrayUtil.appendStrings( 
   		new String[] { CSSConstants.PIXELS }, LENGTH_UNITS);

   /**
    * This is the same array object as SIZE_UNITS, not a separate list.
    */
   public static final String[] size_units = SIZE_UNITS;

   public static final String[] auto_units = CSSConstants.AUTO_UNITS;

   /**
    * Use this for properties that accept only pixel sizes.
    */
   public static String[] size_pixel_only_units = { CSSConstants.PIXELS };
   
   /**
    * CSS property name for the mouse pointer shape.
    */
   public static final String cursor = "cursor";
}
