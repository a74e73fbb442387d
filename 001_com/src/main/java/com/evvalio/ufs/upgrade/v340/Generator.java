package com.evvalio.ufs.upgrade.v340;

import com.evvalio.common.StringUtil;

/**
 * This class generates new style sheets to be used in 3.4.0.
 */
public class Generator {

  // Stylesheet properties
  public final static String FONT_FAMILY = "font-family:";
  public final static String FONT_SIZE = "font-size:";
  public final static String COLOR = "color:";
  public final static String BACKGROUND_COLOR = "background-color:";
  public final static String TEXT_ALIGN = "text-align:";
  public final static String LEFT = "left";
  public final static String RIGHT = "right";
  public final static String CENTER = "center";
  public final static String TOP = "top";
  public final static String FONT_WEIGHT = "font-weight:";
  public final static String BOLD = "bold";
  public final static String NORMAL = "normal";
  public final static String FONT_STYLE = "font-style:";
  public final static String ITALIC = "italic";
  public final static String TEXT_DECORATION = "text-decoration:";
  public final static String UNDERLINE = "underline";
  public final static String SEMICOLON = ";";
  public final static String PERIOD = ".";
  public final static String SOLID_BORDER = "border:solid";
  public final static String VERTICAL_ALIGN = "vertical-align:";
  public final static String BORDER_COLLAPSE = "border-collapse:";
  public final static String BORDER_SPACING = "border-spacing:";
  public final static String WIDTH = "width:";
  public final static String MARGIN = "margin:";
  public final static String PADDING = "padding:";
  public final static String COLLAPSE = "collapse";
  public final static String SEPARATE = "separate";
  public final static String FLOAT = "float:";
  public final static String BORDER = "border:";
  public final static String WHITE_SPACE = "white-space:";

  // Some pseudo classes
  public final static String PSEUDO_CLASS_ACTIVE = "active";
  public final static String PSEUDO_CLASS_HOVER = "hover";
  public final static String PSEUDO_CLASS_VISITED = "visited";

  /**
   * Every declaration is preceded by this, so each property lands on its own line.
   */
  public final static String NEW_LINE = "\n";

  /**
   * Creates a new Generator
   */
  public Generator() {

  }

  /**
   * This method builds the standard template style sheet using the information from the old
   * style sheet fields.
   *
   * @param font       String
   * @param fontSize   String
   * @param fontColour String
   * @param align      String
   * @param bold       boolean
   * @param italic     boolean
   * @param underline  boolean
   * @return StringBuffer
   */
  public StringBuffer buildStandardSheet( String font, String fontSize, String fontColour, String backgroundColour, String align, boolean bold, boolean italic, boolean underline ) {

    // Passes null valign, padding, whiteSpace and width, so those declarations are left out.
    return buildStandardSheet( font, fontSize, fontColour, backgroundColour, align, null, bold, italic, underline, null, null, null );
  }

  /**
   * This method builds the standard template style sheet using the information from the old
   * style sheet fields.
   *
   * @param font       String
   * @param fontSize   String
   * @param fontColour String
   * @param align      String
   * @param bold       boolean
   * @param italic     boolean
   * @param underline  boolean
   * @param padding    String
   * @param whiteSpace String
   * @param width      String
   * @return StringBuffer
   */
  public StringBuffer buildStandardSheet( String font, String fontSize, String fontColour, String backgroundColour, String align, String valign, boolean bold, boolean italic, boolean underline, String padding, String whiteSpace, String width ) {

    // Builds only a declaration body, with no selector or braces. Font "Arial, Verdana", colour
    // "#000", no other options gives
    // "\nfont-family:\"Arial\",\"Verdana\";\ncolor:#000;\nfont-weight:normal;\nfont-style:normal;\n".
    StringBuffer sb = new StringBuffer();

    sb.append( NEW_LINE );
    // font-family, color, font-weight and font-style are always written. font must not be null,
    // because quoteFont searches it.
    sb.append( FONT_FAMILY );
    sb.append( quoteFont( font, false ) );
    sb.append( SEMICOLON );

    if ( !StringUtil.isStringNullOrEmpty( fontSize ) ) {
      sb.append( NEW_LINE );
      sb.append( FONT_SIZE );
      sb.append( fontSize );
      sb.append( SEMICOLON );
    }

    sb.append( NEW_LINE );
    sb.append( COLOR );
    // fontColour is appended exactly as given, with no check.
    sb.append( fontColour );
    sb.append( SEMICOLON );

    if ( !StringUtil.isStringNullOrEmpty( backgroundColour ) ) {
      sb.append( NEW_LINE );
      sb.append( BACKGROUND_COLOR );
      sb.append( backgroundColour );
      sb.append( SEMICOLON );
    }
    
    if ( !StringUtil.isStringNullOrEmpty( align ) ) {
      sb.append( NEW_LINE );
      sb.append( TEXT_ALIGN );
      sb.append( getAlignment( align ) );
      sb.append( SEMICOLON );
    }

    if ( !StringUtil.isStringNullOrEmpty( valign ) ) {
      sb.append( NEW_LINE );
      sb.append( VERTICAL_ALIGN );
      sb.append( valign );
      sb.append( SEMICOLON );
    }

    sb.append( NEW_LINE );
    sb.append( FONT_WEIGHT );
    sb.append( getBoldString( bold ) );
    sb.append( SEMICOLON );
    sb.append( NEW_LINE );
    sb.append( FONT_STYLE );
    sb.append( getItalicString( italic ) );
    sb.append( SEMICOLON );

    // Only true adds text-decoration. False writes nothing, not "none".
    if ( underline ) {
      sb.append( NEW_LINE );
      sb.append( TEXT_DECORATION );
      sb.append( UNDERLINE );
      sb.append( SEMICOLON );
    }

    if ( !StringUtil.isStringNullOrEmpty( padding ) ) {
      sb.append( NEW_LINE );
      sb.append( PADDING );
      sb.append( padding );
      sb.append( SEMICOLON );
    }

    if ( !StringUtil.isStringNullOrEmpty( whiteSpace ) ) {
      sb.append( NEW_LINE );
      sb.append( WHITE_SPACE );
      sb.append( whiteSpace );
      sb.append( SEMICOLON );
    }

    if ( !StringUtil.isStringNullOrEmpty( width ) ) {
      sb.append( NEW_LINE );
      sb.append( WIDTH );
      sb.append( width );
      sb.append( SEMICOLON );
    }

    sb.append( NEW_LINE );
    return sb;
  }

  /**
   * Writes all five properties unconditionally. textDecoration is passed through as given, and
   * fontName must not be null.
   */
  public StringBuffer buildAnchorStyle( String fontName, String fontSize, String fontColour, String textDecoration, boolean bold ) {

    StringBuffer sb = new StringBuffer();

    sb.append( NEW_LINE );
    sb.append( FONT_FAMILY );
    sb.append( quoteFont( fontName, false ) );
    sb.append( SEMICOLON );
    sb.append( NEW_LINE );
    sb.append( FONT_SIZE );
    sb.append( fontSize );
    sb.append( SEMICOLON );
    sb.append( NEW_LINE );
    sb.append( COLOR );
    sb.append( fontColour );
    sb.append( SEMICOLON );
    sb.append( NEW_LINE );
    sb.append( TEXT_DECORATION );
    sb.append( textDecoration );
    sb.append( SEMICOLON );
    sb.append( NEW_LINE );
    sb.append( FONT_WEIGHT );
    sb.append( this.getBoldString( bold ) );
    sb.append( SEMICOLON );
    sb.append( NEW_LINE );

    return sb;
  }

  /**
   * Maps the old codes L, R and C. Any other value, including lower case, gives left. align must
   * not be null; buildStandardSheet only calls this for a non-empty value.
   */
  public String getAlignment( String align ) {

    if ( align.equals( "L" ) )
      return LEFT;
    else if ( align.equals( "R" ) )
      return RIGHT;
    else if ( align.equals( "C" ) )
      return CENTER;
    else
      return LEFT;
  }

  public String getBoldString( boolean bold ) {

    // False is written as normal, not omitted, so the rule always sets a weight.
    if ( bold )
      return BOLD;
    else return NORMAL;
  }

  public String getItalicString( boolean italic ) {

    if ( italic )
      return ITALIC;
    else return NORMAL;
  }

  /**
   * Converts a list of fonts separated by commas into a list of font names
   * quoted by either double quotes or single quotes.
   *
   * @param fontList       comma separated list of font names
   * @param useSingleQuote true to quote with single quotes, false for double quotes
   * @return the quoted font list
   */
  public String quoteFont( String fontList, boolean useSingleQuote ) {

    // Each comma-separated name is trimmed and quoted, and commas are kept with no spaces. "Arial,
    // Helvetica" gives "\"Arial\",\"Helvetica\"". "Arial," gives "\"Arial\",\"\"".
    String delim = ",";
    String doubleQuote = "\"";
    String singleQuote = "'";
    int startIndex = 0;
    boolean flag = true;
    String res = "";
    String quote = doubleQuote;

    if ( useSingleQuote ) {
      quote = singleQuote;
    }

    // Ends on the first pass that finds no comma after startIndex, so the last name is always
    // added without a trailing delimiter.
    while ( flag ) {
      if ( fontList.indexOf( delim, startIndex )
           == -1 ) {
        res += quote + fontList.substring( startIndex, fontList.length() ).trim() + quote;
        flag = false;
      } else {
        res += quote + fontList.substring( startIndex, fontList.indexOf( delim, startIndex ) ).trim() + quote + delim;
        // Moves just past the comma just found, so the next search starts at the following name.
        startIndex = fontList.indexOf( ",", startIndex ) + 1;
      }
    }
    return res;
  }
}
