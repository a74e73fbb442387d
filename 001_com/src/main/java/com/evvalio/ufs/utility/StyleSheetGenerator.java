package com.evvalio.ufs.utility;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.pdf.PrintPageSize;
import com.evvalio.ufs.pdf.PrintPageSizes;

import java.io.PrintWriter;

/**
 * Builds CSS rule text in StringBuffers and writes it to a PrintWriter. Values are appended
 * exactly as given, with no escaping or checking.
 */
public class StyleSheetGenerator
{
	
	public static final String VALUE_LEFT = "left";
	public static final String VALUE_RIGHT = "right";
	public static final String VALUE_CENTER = "center";
	public static final String VALUE_MIDDLE = "middle";
	public static final String VALUE_BOLD = "bold";
	public static final String VALUE_NORMAL = "normal";
	public static final String VALUE_ITALIC = "italic";
	public static final String VALUE_UNDERLINE = "underline";
	public static final String VALUE_TOP = "top";
	public static final String VALUE_BOTTOM = "bottom";
	public static final String VALUE_NONE = "none";
	public static final String VALUE_INLINE_BLOCK = "inline-block";
	public static final String VALUE_BLOCK = "block";
	public static final String VALUE_ABSOLUTE = "absolute";
	public static final String VALUE_RELATIVE = "relative";
	public static final String VALUE_SOLID = "solid";
	public static final String VALUE_NOWRAP = "nowrap";
	public static final String VALUE_REPEAT = "repeat";
	public static final String VALUE_REPEAT_X = "repeat-x";
	public static final String VALUE_REPEAT_Y = "repeat-y";
	public static final String VALUE_NO_REPEAT = "no-repeat";
	public static final String VALUE_COLLAPSE = "collapse";
	
	/**
	 * Ends every declaration. outputStyles checks for this exact text to avoid writing a second
	 * terminator.
	 */
	public static final String SEPERATOR = ";";
	public static final String PERIOD = ".";
	public static final String START_BRACE = "{";
	public static final String COLON = ":";
	public static final String END_BRACE = "}";
	
	/** Solid border property prefix */
	private static final String SOLID_BORDER =  "border:solid";
	
	/**
	 * Font Family Property
	 * Specifies the font for an element -
	 * Value: Family Name 
	 */
	public static final String PROPERTY_FONT_FAMILY = "font-family:";
	
	/**
	 * Font Size Property
	 * Specifies the font size of text -
	 * Value: size units
	 */
	public static final String PROPERTY_FONT_SIZE = "font-size:";
	
	/**
	 * Color Property
	 * Specifies the foreground colour for an element-
	 * Value: colour
	 */
	public static final String PROPERTY_COLOR = "color:";
	
	/**
	 * Background Property
	 * Sets all the background properties in one declaration
	 * Value: background-color background-image background-repeat background-attachment background-position
	 */
	public static final String PROPERTY_BACKGROUND = "background:";
	
	/**
	 * Background Image Property
	 * Specifies the background image for an element
	 * Value: url(...)
	 * Note: This is usually used in table cells, set the background to the image URL
	 * 		 background-image:url([img url])
	 * 		 background-repeat:no-repeat
	 */
	public static final String PROPERTY_BACKGROUND_IMAGE = "background-image:";
	
	/**
	 * Background Colour Property
	 * Specifies the background colour for an element
	 * Value: colour
	 */
	public static final String PROPERTY_BACKGROUND_COLOR = "background-color:";
	
	/**
	 * Text Align Property 
	 * Specifies the horizontal alignment of text
	 * Value: left | right | center
	 */
	public static final String PROPERTY_TEXT_ALIGN = "text-align:";
	
	/**
	 * Font Weight Property 
	 * Specifies the weight of a font
	 * Value: normal | bold
	 */
	public static final String PROPERTY_FONT_WEIGHT = "font-weight:";
	
	/**
	 * Font Style Property
	 * Specifies the font style for text
	 * Value: normal | italic
	 */
	public static final String PROPERTY_FONT_STYLE = "font-style:";
	
	/**
	 * Text decoration Property
	 *  Specifies the appearance of text
	 *  Value: none | underline | overline | line-through | blink
	 */
	public static final String PROPERTY_TEXT_DECORATION = "text-decoration:";
	
	/**
	 * Line Height Property
	 *  Specifies the height between lines in a paragraph, controls line spacing
	 *  Value: normal | number | length | percentage
	 */
	public static final String PROPERTY_LINE_HEIGHT = "line-height:";
	
	/**
	 * Vertical Align Property
	 *  Specifies the vertical alignment of an element
	 *  Value: baseline | sub | super | top| text-top | middle | bottom | text-bottom | percentage
	 */
	public static final String PROPERTY_VERTICAL_ALIGN = "vertical-align:";
	
	/**
	 * Border Property
	 *  Sets all the border properties for an element
	 */
	public static final String PROPERTY_BORDER = "border:";
	
	/**
	 * Border Left Property
	 * Sets all the left border properties of an element
	 * Value: border-width border-color border-style
	 */
	public static final String PROPERTY_BORDER_LEFT = "border-left:";
	
	/**
	 * Border Right Property
	 * Sets all the right border properties of an element
	 * Value: border-width border-color border-style
	 */
	public static final String PROPERTY_BORDER_RIGHT = "border-right:";
	
	/**
	 * Border Top Property
	 * Sets all the top border properties of an element
	 * Value: border-width border-color border-style
	 */
	public static final String PROPERTY_BORDER_TOP = "border-top:";
	
	/**
	 * Border Bottom Property
	 * Sets all the bottom border properties of an element
	 * Value: border-width border-color border-style
	 */
	public static final String PROPERTY_BORDER_BOTTOM = "border-bottom:";
	
	/**
	 * Border Width Property
	 * Sets the width of the border
	 * Value: thin | medium | thick | border-width
	 */
	public static final String PROPERTY_BORDER_WIDTH = "border-width:";
	
	/**
	 * Border Collapse Property
	 * Specifies how the table element displays the table border
	 * Value: separate | collapse
	 */
	public static final String PROPERTY_BORDER_COLLAPSE = "border-collapse:";
	
	/**
	 * Border Spacing Property
	 * Specifies how much space should be between table cells
	 * Value: length | length
	 */
	public static final String PROPERTY_BORDER_SPACING = "border-spacing:";
	
	/**
	 * Width Property
	 * Specifies the width of an element
	 * Value: auto | length | percentage
	 */
	public static final String PROPERTY_WIDTH = "width:";
	
	/**
	 * Margin Property 
	 * Sets the width of all four margins
	 * Value: auto | length | percentage
	 */
	public static final String PROPERTY_MARGIN = "margin:";

	/**
	 * Margin Left Property
	 * Specifies the length of the left margin for an element
	 * Value: auto | length | percentage
	 */
	public static final String PROPERTY_MARGIN_LEFT = "margin-left:";
	
	/**
	 * Margin Right Property
	 * Specifies the length of the right margin for an element
	 * Value: auto | length | percentage
	 */
	public static final String PROPERTY_MARGIN_RIGHT = "margin-right:";
	
	/**
	 * Padding Property
	 * Sets the width of all four paddings
	 * Value: length | percentage
	 */
	public static final String PROPERTY_PADDING = "padding:";
	
	/**
	 * Padding Left Property
	 * Specifies the length of the left padding for an element
	 * Value: length | percentage
	 */
	public static final String PROPERTY_PADDING_LEFT = "padding-left:";
	
	/**
	 * Padding Right Property
	 * Specifies the length of the right padding for an element
	 * Value: length | percentage
	 */
	public static final String PROPERTY_PADDING_RIGHT = "padding-right:";
	
	/**
	 * Padding Top Property
	 * Specifies the length of the top padding for an element
	 * Value: length | percentage
	 */
	public static final String PROPERTY_PADDING_TOP = "padding-top:";
	
	/**
	 * Padding Bottom Property
	 * Specifies the length of the bottom padding for an element
	 * Value: length | percentage
	 */
	public static final String PROPERTY_PADDING_BOTTOM = "padding-bottom:";
	
	/**
	 * Float Property
	 * Where to put an image or a text content in another element
	 * Value: left | right | none
	 */
	public static final String PROPERTY_FLOAT = "float:";
	
	/**
	 * Clear Property
	 * Specifies which sides of an element where other floating elements are not allowed
	 * Value: left | right | both | none
	 */
	public static final String PROPERTY_CLEAR = "clear:";
	
	/**
	 * List Style Property
	 * shorthand property for setting the properties 
	 */
	public static final String PROPERTY_LIST_STYLE = "list-style:";
	
	/**
	 *  Display
	 *  Specifies how an element should be displayed
	 *  Value: inline | block | inline-block | list-item | run-in | table | none
	 */
	public static final String PROPERTY_DISPLAY = "display:";
	
	/**
	 * 	White-space
	 * 	Specifies how whitespace inside the element are handled
	 *  Value: normal | nowrap
	 */
	public static final String PROPERTY_WHITE_SPACE = "white-space:";
	
	/**
	 * Position
	 * Specifies the type of positioning method used for an element
	 * Value: absolute | fixed | relative | static
	 */
	public static final String PROPERTY_POSITION = "position:";
	
	/**
	 * Left
	 * Specifies the left edge position of a positioned element
	 * Value: auto | length | percentage
	 */
	public static final String PROPERTY_LEFT = "left:";
	
	/**
	 * Right
	 * Specifies the right edge position of a positioned element
	 * Value: auto | length | percentage
	 */
	public static final String PROPERTY_RIGHT = "right:";
	
	/**
	 * Top
	 * Specifies the top edge position of a positioned element
	 * Value: auto | length | percentage
	 */
	public static final String PROPERTY_TOP = "top:";
	
	/**
	 * Bottom
	 * Specifies the bottom edge position of a positioned element
	 * Value: auto | length | percentage
	 */
	public static final String PROPERTY_BOTTOM = "bottom:";
	
	/**
	 * Outline
	 * Shorthand property for setting all the outline properties in one declaration
	 * Value: outline-color outline-style outline-width 
	 */
	public static final String PROPERTY_OUTLINE = "outline:";
	
	/**
	 * Z-Index
	 * Specifies the stack order of a positioned element
	 * Value: auto | number
	 */
	public static final String PROPERTY_Z_INDEX = "z-index:";
	
	/**
	 * Cursor
	 * Specifies the type of cursor to be displayed
	 * Value: crosshair | default | help | move | n-resize | ne-resize | nw-resize | pointer
	 * 		  s-resize | se-resize | sw-resize | text | w-resize | wait
	 */
	public static final String PROPERTY_CURSOR = "cursor:";
	
	/**
	 * Pseudo class selector
	 */
	public static final String PSEUDO_CLASS_ACTIVE = "active";
	public static final String PSEUDO_CLASS_HOVER = "hover";
	public static final String PSEUDO_CLASS_VISITED = "visited";
	
	/**
	 * Element Selectors
	 */
	public static final String SELECTOR_UNORDERED_LIST = "ul";
	public static final String SELECTOR_LIST_ITEM = "li";
	public static final String SELECTOR_ANCHOR = "a";
	public static final String SELECTOR_DIVIDER = "div";
	public static final String SELECTOR_SPAN = "span";
	public static final String SELECTOR_IMAGE = "img";
	public static final String SELECTOR_CHILD_ELEMENTS = ">";
	
	public static final String PAGE_MEDIA = "@page";
	public static final String PAGE_MEDIA_SIZE = "size"; 
	
	public void outputSheet(PrintWriter out, String name, String font, String fontSize,
            String fontColour, String backgroundColour, String align, boolean bold,
            boolean italic, boolean underline)
	{
		outputSheet(out, true, name, font, fontSize, fontColour, backgroundColour, align, bold, italic, underline, null, null);
	}
		    
    public void outputSheet(PrintWriter out, boolean isClass, String name, String font, 
    		String fontSize, String fontColour, String backgroundColour, String align, 
    		boolean bold, boolean italic, boolean underline, String borderColour, String borderSize)
    {
    	String underlineStr = (underline)? "underline": null;
    	// underline becomes the text-decoration value "underline". Null leaves text-decoration out
    	// instead of writing "none".
    	StringBuffer sb = buildSheet(isClass, name, font, fontSize, fontColour, backgroundColour, align, bold, italic, underlineStr, borderColour, borderSize, false);
    	out.println(sb.toString());  
    }
    
    public void outputSheet(PrintWriter out, boolean isClass, String name, String font, 
    		String fontSize, String fontColour, String align, 
    		boolean bold, String textDecoration)
    {
    	
    	// This variant writes no background or border. font-style is always "normal" because
    	// italic is passed as false.
    	StringBuffer sb = buildSheet(isClass, name, font, fontSize, fontColour, null, align, bold, false, textDecoration, null, null, false);
    	out.println(sb.toString());  
    }
    
    public StringBuffer buildSheet(boolean isClass, String name, String font, String fontSize,
    		String fontColour, String backgroundColour, String align, boolean bold,
            boolean italic, boolean underline, String borderColour, String borderSize, boolean useSingleQuote)
    {
    	String underlineStr = (underline)? "underline": null;
    	return buildSheet(isClass, name, font, fontSize, fontColour, backgroundColour, align, bold,
    			italic, underlineStr, borderColour, borderSize, useSingleQuote);
    }
    
    /**
     * Declarations always come out in this order: font-family, font-size, color, background-color,
     * text-align, font-weight, font-style, text-decoration, border. The font-family, font-size,
     * color, font-weight and font-style declarations are always written. The other declarations
     * are written only when their value is non-empty. The font must not be null, because quoteFont
     * dereferences it.
     */
    public StringBuffer buildSheet(boolean isClass, String name, String font, String fontSize,
            String fontColour, String backgroundColour, String align, boolean bold,
            boolean italic, String textDecoration, String borderColour, String borderSize, boolean useSingleQuote)
	{
    	StringBuffer sb = new StringBuffer();
	    // When isClass is false, name is used as the whole selector, for example an element name,
	    // with no leading period.
	    if(isClass){sb.append(PERIOD);}
	    sb.append(name);
	    // This is written as " {" rather than START_BRACE, so a space separates the selector from
	    // the brace.
	    sb.append(" {");
	    sb.append(PROPERTY_FONT_FAMILY);
	    sb.append(quoteFont(font, useSingleQuote));
	    sb.append(SEPERATOR);
	    sb.append(PROPERTY_FONT_SIZE);
	    sb.append(fontSize);
	    sb.append(SEPERATOR);
	    sb.append(PROPERTY_COLOR);
	    sb.append(fontColour);
	    sb.append(SEPERATOR);
	    if (!StringUtil.isStringNullOrEmpty(backgroundColour) ) {
	      sb.append(PROPERTY_BACKGROUND_COLOR);
	      sb.append(backgroundColour);
	      sb.append(SEPERATOR);
	    }
	    if (!StringUtil.isStringNullOrEmpty(align) ) {
	      sb.append(PROPERTY_TEXT_ALIGN);
	      sb.append(getAlignment(align));
	      sb.append(SEPERATOR);
	    }
	    sb.append(PROPERTY_FONT_WEIGHT);
	    sb.append(getBoldString(bold));
	    sb.append(SEPERATOR);
	    sb.append(PROPERTY_FONT_STYLE);
	    sb.append(getItalicString(italic));
	    sb.append(SEPERATOR);
	    if (!StringUtil.isStringNullOrEmpty(textDecoration) ) {
	    	sb.append(PROPERTY_TEXT_DECORATION);
	    	sb.append(textDecoration);
	    	sb.append(SEPERATOR);
	    }
	    // The border is written only when borderColour is set. borderSize is appended as given, so
	    // ("#000", "1px") gives "border:solid #000 1px;".
	    if(!StringUtil.isStringNullOrEmpty(borderColour)){
	    	sb.append(SOLID_BORDER);
	    	sb.append(" ");
	    	sb.append(borderColour);
	    	sb.append(" ");
	    	sb.append(borderSize);
	    	sb.append(SEPERATOR);
	    }
	    sb.append(END_BRACE);
	    return sb;
	 }
    
    public void outputBorderSheet(PrintWriter out, String name, String borderColour, String borderSize){
    	StringBuffer sb = buildBorderSheet(name, borderColour, borderSize);
    	out.println(sb.toString());
    }
    
    /**
     * Always a class selector. With no background colour, this writes the empty rule ".name {}".
     */
    public void outputSheet(PrintWriter out, String name, String backgroundColour){
    	StringBuffer sb = new StringBuffer(); 
	    sb.append(PERIOD);
	    sb.append(name);
	    sb.append(" {");
	    if (!StringUtil.isStringNullOrEmpty(backgroundColour) ) {
	    	sb.append(PROPERTY_BACKGROUND_COLOR);
	    	sb.append(backgroundColour);
	    	sb.append(SEPERATOR);
	    }
	    sb.append(END_BRACE);
	    out.println(sb.toString());
    }
    
    public StringBuffer buildBorderSheet(String name, String borderColour, String borderSize){
    	StringBuffer sb = new StringBuffer(); 
	    sb.append(PERIOD);
	    sb.append(name);
	    sb.append(" {");
	    if(!StringUtil.isStringNullOrEmpty(borderColour)){
	    	sb.append(SOLID_BORDER);
	    	sb.append(" ");
	    	sb.append(borderColour);
	    	sb.append(" ");
	    	sb.append(borderSize);
	    	sb.append(SEPERATOR);
	    }    
	    sb.append(END_BRACE);
	    return sb;
    }
    
    public StringBuffer buildFieldTableCellClass(String name, String borderColour, String borderSize, String backgroundColour, String align, String vAlign){
    	StringBuffer sb = new StringBuffer();
    	sb.append(PERIOD);
	    sb.append(name);
	    sb.append(" {");
	    if(!StringUtil.isStringNullOrEmpty(borderColour)){
	    	sb.append(SOLID_BORDER);
	    	sb.append(" ");
	    	sb.append(borderColour);
	    	sb.append(" ");
	    	sb.append(borderSize);
	    	sb.append(SEPERATOR);
	    }
	
	    if (!StringUtil.isStringNullOrEmpty(backgroundColour) ) {
	      sb.append(PROPERTY_BACKGROUND_COLOR);
	      sb.append(backgroundColour);
	      sb.append(SEPERATOR);
	    }
	    if (!StringUtil.isStringNullOrEmpty(align) ) {
	      sb.append(PROPERTY_TEXT_ALIGN);
	      sb.append(getAlignment(align));
	      sb.append(SEPERATOR);
	    }
	    if(!StringUtil.isStringNullOrEmpty(vAlign)){
	    	sb.append(PROPERTY_VERTICAL_ALIGN);
	    	sb.append(vAlign);
	    	sb.append(SEPERATOR);
	    }
	    sb.append(END_BRACE);
	    return sb;
    }
    
    public void outputFieldTableCellClass(PrintWriter out, String name, String borderColour, String borderSize, String backgroundColour, String align, String vAlign)
	{
  	  StringBuffer sb = buildFieldTableCellClass(name, borderColour, borderSize, backgroundColour, align, vAlign);
  	  out.println(sb.toString());
    }
    
    public StringBuffer buildFieldTableClass(String name, String borderColour, String borderSize, 
    		String borderCollapse, String borderSpacingHor, String borderSpacingVert,
    		String width, String margin)
    {
    	StringBuffer sb = new StringBuffer();
    	sb.append(PERIOD);
	    sb.append(name);
	    sb.append(" {");
	    if(!StringUtil.isStringNullOrEmpty(borderColour)){
	    	sb.append(SOLID_BORDER);
	    	sb.append(" ");
	    	sb.append(borderColour);
	    	sb.append(" ");
	    	sb.append(borderSize);
	    	sb.append(SEPERATOR);
	    }
	    if(!StringUtil.isStringNullOrEmpty(borderCollapse)){
	    	sb.append(PROPERTY_BORDER_COLLAPSE);
	    	sb.append(borderCollapse);
	    	sb.append(SEPERATOR);
	    }
	    if(!StringUtil.isStringNullOrEmpty(borderSpacingHor)){
	    	sb.append(PROPERTY_BORDER_SPACING);
	    	sb.append(borderSpacingHor);
	    	if(!StringUtil.isStringNullOrEmpty(borderSpacingVert)){
	    		// Example: ("2px", "4px") gives "border-spacing:2px 4px ;". The vertical value is
	    		// ignored unless a horizontal value is present.
	    		sb.append(' ').append(borderSpacingVert).append(' ');
	    	}
	    	sb.append(SEPERATOR);
	    }
	    if(!StringUtil.isStringNullOrEmpty(width)){
	    	sb.append(PROPERTY_WIDTH);
	    	sb.append(width);
	    	sb.append(SEPERATOR);
	    }
	    if(!StringUtil.isStringNullOrEmpty(margin)){
	    	sb.append(PROPERTY_MARGIN);
	    	sb.append(margin);
	    	sb.append(SEPERATOR);
	    }    
	    sb.append(END_BRACE);
	    return sb;
    }
    
    /**
     * Wraps each comma separated font name of the list in quotes
     */
    private String quoteFont(String fontList, boolean useSingleQuote)
    {
		String delim = ",";
		String doubleQuote = "\"";
		String singleQuote = "'";
		int startIndex = 0;
		boolean flag = true;
		String res = "";
		String quote = doubleQuote;
		if(useSingleQuote){
			quote = singleQuote;
		}
		while(flag) {
			if(fontList.indexOf(delim,startIndex)==-1){
				res += quote+(fontList.substring(startIndex,fontList.length())).trim()+quote;
				flag = false;
			}else{
				res += quote+(fontList.substring(startIndex,fontList.indexOf(delim,startIndex))).trim()+quote+delim;
				// Moving past the comma each time makes the next indexOf find a later delimiter,
				// so the loop always ends.
				startIndex = fontList.indexOf(",",startIndex)+1;
			}
		}
		return res;
    }
    
    /**
     * Maps the single-letter codes L, R and C. Any other value, including lower case, falls back
     * to left. A null value throws NullPointerException, so callers check for empty first.
     */
    public static String getAlignment(String align) {
        String value = "";
        if (align.equals("L")) {
          value = VALUE_LEFT;
        }
        else if (align.equals("R")) {
          value = VALUE_RIGHT;
        }
        else if (align.equals("C")) {
          value = VALUE_CENTER;
        }
        else {
          value = VALUE_LEFT;
        }
        return value;
      }
  
    private String getBoldString(boolean bold) {
	    String str = "";
	    if (bold) {
	      str = VALUE_BOLD;
	    }
	    else {
	      str = VALUE_NORMAL;
	    }
	    return str;
    }
    
    private String getItalicString(boolean italic) {
	    String str = "";
	    if (italic) {
	      str = VALUE_ITALIC;
	    }
	    else {
	      str = VALUE_NORMAL;
	    }
	    return str;
    }
    
    public void outputAnchorStyle(PrintWriter writer, String name, String pseudoClass, String fontName, String fontSize, String fontColour, String textDecoration, boolean bold){
    	StringBuffer sb = buildAnchorStyle(name, pseudoClass, fontName, fontSize, fontColour, textDecoration, bold);
    	writer.println(sb.toString());
    }
    
    /**
     * Example: ("nav", "hover", ...) gives "a.nav:hover {". Only null leaves the pseudo-class out.
     * Unlike buildSheet, text-decoration is written even when it is null or empty. The rule closes
     * with " }".
     */
    public StringBuffer buildAnchorStyle(String name, String pseudoClass, String fontName, String fontSize, String fontColour, String textDecoration, boolean bold){
    	StringBuffer sb = new StringBuffer();
    	sb.append(SELECTOR_ANCHOR);
    	sb.append(PERIOD);
    	sb.append(name);
    	if(pseudoClass != null){
    		sb.append(COLON);
    		sb.append(pseudoClass);
    	}
    	sb.append(" {");
    	sb.append(PROPERTY_FONT_FAMILY);
    	sb.append(quoteFont(fontName, false));
    	sb.append(SEPERATOR);
    	sb.append(PROPERTY_FONT_SIZE);
    	sb.append(fontSize);
    	sb.append(SEPERATOR);
    	sb.append(PROPERTY_COLOR);
    	sb.append(fontColour);
    	sb.append(SEPERATOR);
    	sb.append(PROPERTY_TEXT_DECORATION);
    	sb.append(textDecoration);
    	sb.append(SEPERATOR);
    	sb.append(PROPERTY_FONT_WEIGHT);
    	sb.append(getBoldString(bold));
    	sb.append(SEPERATOR);
    	sb.append(" }");
    	return sb;
    }
    
    /**
     * Each style string is placed verbatim between the braces, so it must already be valid
     * declarations with its own separators. The two rules use the fixed class names standardFocus
     * and errorFocus, and each is written only when its style is non-empty.
     */
    public void outputFocusStyle(PrintWriter writer, String standardFocusStyle, String errorFocusStyle)
    {
    	boolean isStandardFocus = !StringUtil.isStringNullOrEmpty(standardFocusStyle);
    	boolean isErrorFocus = !StringUtil.isStringNullOrEmpty(errorFocusStyle);
    	if(isStandardFocus)
    	{
    		StringBuilder sb = new StringBuilder();
    		sb.append(PERIOD);
    		sb.append("standardFocus");
    		sb.append(" {");
    		sb.append(standardFocusStyle);
    		sb.append(END_BRACE);
        
    		writer.println(sb.toString());
    	}
    	
    	if(isErrorFocus)
    	{
    		StringBuilder sb = new StringBuilder();
    		sb.append(PERIOD);
    		sb.append("errorFocus");
    		sb.append(" {");
    		sb.append(errorFocusStyle);
    		sb.append(END_BRACE);
        
    		writer.println(sb.toString());
    	}
    }
    
    /**
     * Example: ("spacer", 20) gives ".spacer {padding-left:20px}". The number is written as is,
     * with no range check.
     */
    public void outputSpacer(PrintWriter writer, String spacerClass, int px){
    	StringBuffer sb = new StringBuffer();
        sb.append(PERIOD);
        sb.append(spacerClass);
 	    sb.append(" {padding-left:");
 	    sb.append(px);
 	    sb.append("px}");
 	    writer.println(sb.toString());
    }
    
    /**
     * The property constants already end in a colon, so (PROPERTY_WIDTH, "10px") writes
     * "width:10px;". Nothing is written for a null writer or an empty value. No newline is added,
     * so the declaration stays inside the open rule.
     */
    public void outputProperty(PrintWriter out, String property, String value){
    	if(out != null && !StringUtil.isStringNullOrEmpty(value)){
    		out.append(property).append(value).append(SEPERATOR);
    	}
    }
    
    /**
     * Output the styles to out, terminated with ';'
     * @param out
     * @param styles
     */
    public void outputStyles(PrintWriter out, String styles){
		// Guarantees exactly one trailing separator: "color:red" becomes "color:red;" and
		// "color:red;" is left unchanged.
		if(out == null || StringUtil.isStringNullOrEmpty(styles)){
			return;
		}
		
		out.append(styles);
		if(!styles.endsWith(SEPERATOR)){
			out.append(';');
		}
		return;
	}
    
    /**
     * No leading space is added, so the class attaches directly to whatever selector is already in
     * the buffer.
     */
    public void buildSelector(StringBuffer out, String classname){
		if(!(StringUtil.isStringNullOrEmpty(classname))){
			out.append(PERIOD).append(classname);
		}
		return;
	}
    
    public void buildSelector(StringBuffer out, String selector, String classname){
    	// The leading space is always added, even when both selector and classname are empty. The
    	// result is a descendant selector.
    	out.append(' ');
    	if(!(StringUtil.isStringNullOrEmpty(selector))){
			out.append(selector);
		}
		if(!StringUtil.isStringNullOrEmpty(classname)){
			out.append(PERIOD).append(classname);
		}
		return;
	}
    
    /**
     * Output '{' to out
     * @param out
     * @param selector
     */
    public void outputSelectorStart(PrintWriter out, String selector){
    	outputSelectorStart(out, selector, null, null);
    }
    
    /**
     * Output '{' to out
     * @param out
     * @param selector
     * @param classname
     * @param childSelector
     */
    public void outputSelectorStart(PrintWriter out, String selector, String classname, String childSelector){
    	outputSelectorStart(out, selector, classname, childSelector, null);
    }
	
	/**
	 * Output '{' to out
	 * @param out
	 * @param selector
	 * @param classname
	 * @param childSelector
	 * @param childClassname
	 */
	public void outputSelectorStart(PrintWriter out, String selector, String classname, String childSelector, String childClassname){
		// Example: ("ul", "menu", "li", "item") gives "ul.menu li.item {". childClassname is used
		// only when childSelector is present. No newline is written, so the declarations follow on
		// the same line.
		out.append(selector);
		if(!StringUtil.isStringNullOrEmpty(classname)){
			out.append(PERIOD).append(classname);
		}
		if(!(StringUtil.isStringNullOrEmpty(childSelector))){
			out.append(' ').append(childSelector);
			if(!StringUtil.isStringNullOrEmpty(childClassname)){
				out.append(PERIOD).append(childClassname);
			}
		}
		out.append(" ").append(START_BRACE);
		return;
	}
	
	/**
	 * Hover over
	 * Output '{' to out
	 * @param out
	 * @param selector
	 */
	public void outputHoverSelectorStart(PrintWriter out, String selector){
		// Example: "a" gives "a:hover{", with no space before the brace, unlike the other start
		// methods.
		out.append(selector).append(COLON).append(PSEUDO_CLASS_HOVER).append(START_BRACE);
		return;
	}
	
	/**
	 * Null and empty selectors are skipped, and the rest are joined with commas and no spaces, so
	 * ("a", null, "span") gives "a,span {".
	 */
	public void outputGroupSelectorStart(PrintWriter out, String... selectors){
		StringBuffer sb = new StringBuffer();
		for(String selector: selectors){
			if(!StringUtil.isStringNullOrEmpty(selector)){
				if(sb.length()>0){
					sb.append(',');
				}
				sb.append(selector);
			}
		}
		out.append(sb.toString()).append(" ").append(START_BRACE);
	}
	
	/**
	 * The newline comes only here, so each rule ends up on its own line.
	 */
	public void outputSelectorEnd(PrintWriter out){
		out.append(END_BRACE).println();
	}
	
	/**
	 * The buffer passed in is only read, never changed. The new part is joined with a space as a
	 * descendant selector.
	 */
	public String constructSelector(StringBuffer currentSelector, String selector){
		StringBuffer newSelector = new StringBuffer().append(currentSelector.toString());
		if(!StringUtil.isStringNullOrEmpty(selector)){
			newSelector.append(' ').append(selector);
		}
		return newSelector.toString();
	}
	
	public String constructSelector(StringBuffer currentSelector, String selector, String classname){
		StringBuffer newSelector = new StringBuffer().append(currentSelector.toString());
		if(!StringUtil.isStringNullOrEmpty(selector)){
			newSelector.append(' ').append(selector);
		}
		if(!StringUtil.isStringNullOrEmpty(classname)){
			newSelector.append('.').append(classname);
		}
		
		return newSelector.toString();
	}
	
	/**
	 * Parts are added in the order selector, class, pseudo-class. Example: ("div", "span", "x",
	 * "hover") gives "div span.x:hover".
	 */
	public String constructSelector(StringBuffer currentSelector, String selector, String classname, String psuedoClass){
		StringBuffer newSelector = new StringBuffer().append(currentSelector.toString());
		if(!StringUtil.isStringNullOrEmpty(selector)){
			newSelector.append(' ').append(selector);
		}
		if(!StringUtil.isStringNullOrEmpty(classname)){
			newSelector.append('.').append(classname);
		}
		if(!StringUtil.isStringNullOrEmpty(psuedoClass)){
			newSelector.append(':').append(psuedoClass);
		}
		
		return newSelector.toString();
	}
	
	public String constructSelector(String currentSelector, String selector, String classname, String psuedoClass){
		StringBuffer newSelector = new StringBuffer().append(currentSelector);
		if(!StringUtil.isStringNullOrEmpty(selector)){
			newSelector.append(' ').append(selector);
		}
		if(!StringUtil.isStringNullOrEmpty(classname)){
			newSelector.append('.').append(classname);
		}
		if(!StringUtil.isStringNullOrEmpty(psuedoClass)){
			newSelector.append(':').append(psuedoClass);
		}
		
		return newSelector.toString();
	}
	
	public void outputPageMediaStart(PrintWriter out){
		out.append(PAGE_MEDIA).append(' ');
		out.append(START_BRACE).println();
		return;
	}
	
	/**
	 * A page size found by PrintPageSizes is written through getCSSString together with the
	 * orientation. A size the lookup does not know is written verbatim and the orientation is
	 * dropped. An orientation on its own gives, for example, "size: landscape;". When both are
	 * empty, nothing is written.
	 */
	public void outputPageMediaSize(PrintWriter out, String pageSize, String pageOrientation){
		boolean hasPageSize = !StringUtil.isStringNullOrEmpty(pageSize);
		boolean hasOrientation = !StringUtil.isStringNullOrEmpty(pageOrientation);
		if(hasPageSize || hasOrientation){
			out.append(PAGE_MEDIA_SIZE).append(COLON).append(' ');
			if(hasPageSize){
				PrintPageSize size = PrintPageSizes.getPageSize(pageSize);
				out.append(size != null? size.getCSSString(pageOrientation): pageSize);
			}
			else{
				if(hasOrientation){
					out.append(pageOrientation);
				}
			}
			out.append(SEPERATOR).println();
		}
		return;
	}
	
	public void outputPageMediaEnd(PrintWriter out){
		out.append(END_BRACE).println();
		return;
	}
	
}
