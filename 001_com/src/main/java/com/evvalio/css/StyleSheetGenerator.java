/*
 * Writes CSS rule text to a PrintWriter, one rule per line, in the form selector, " {", then
 * name:value; pairs, then "}". The outputXxxSheet methods chain printSelector,
 * printStartDeclaration, the property printers and printEndDeclaration in that order. The property
 * printers route every pair through printStyle, which drops any property whose value is null. Line
 * endings come from println, so setEndOfLine changes every rule's line ending and the style-tag
 * lines' too.
 */
package com.evvalio.css;

import java.io.PrintWriter;

public class StyleSheetGenerator {

    /**
     * Public value constants that callers can pass as property values; the private constants below
     * are the property names this class writes.
     */
    public static final String TEXT_ALIGN_LEFT = "left";
    public static final String TEXT_ALIGN_RIGHT = "right";
    public static final String TEXT_ALIGN_CENTER = "center";
    public static final String FONT_WEIGHT_BOLD = "bold";
    public static final String FONT_WEIGHT_NORMAL = "normal";
    public static final String FONT_STYLE_ITALIC = "italic";
    public static final String FONT_STYLE_NORMAL = "normal";
    public static final String TEXT_DECORATION_UNDERLINE = "underline";
    public static final String BORDER_STYLE_SOLID = "solid";

    private static final String FONT_FAMILY = "font-family";
    private static final String FONT_SIZE = "font-size";
    private static final String COLOR = "color";
    private static final String BACKGROUND_COLOR = "background-color";
    private static final String TEXT_ALIGN = "text-align";
    private static final String FONT_WEIGHT = "font-weight";
    private static final String FONT_STYLE = "font-style";
    private static final String TEXT_DECORATION = "text-decoration";
    private static final String BORDER = "border";
    private static final String BORDER_STYLE = "border-style";
    private static final String BORDER_COLOR = "border-color";
    private static final String BORDER_WIDTH = "border-width";

    private PrintWriter out;
    /**
     * When null, println ends lines with PrintWriter.println's own line separator; otherwise this
     * exact string is printed after the text.
     */
    private String endOfLine = null;

    public StyleSheetGenerator(PrintWriter out)
    {
        this.out = out;
    }

    public void setEndOfLine(String endOfLine)
    {
        this.endOfLine = endOfLine;
    }

    /**
     * Writes one complete text rule. For example, ("p", "Arial", "12px", null, null, "left", null,
     * null, null) writes "p {font-family:Arial;font-size:12px;text-align:left;}" followed by a
     * line end, because null arguments are skipped.
     */
    public void outputTextSheet(String selector,
                                String font,
                                String fontSize,
                                String fontColour,
                                String backgroundColour,
                                String align,
                                String fontWeight,
                                String fontStyle,
                                String textDecoration) {
        printSelector(selector);
        printStartDeclaration();
        printTextStyle(font,
                fontSize,
                fontColour,
                backgroundColour,
                align,
                fontWeight,
                fontStyle,
                textDecoration);
        printEndDeclaration();
    }

    /**
     * Writes one rule holding only border properties; see printBorderStyle for how the shorthand
     * flag and null values change the output.
     */
    public void outputBorderSheet(String selector,
                                  String style,
                                  String borderColour,
                                  String borderWidth,
                                  boolean useShortHandProperty)
    {
        printSelector(selector);
        printStartDeclaration();
        printBorderStyle(style,
                         borderColour,
                         borderWidth,
                         useShortHandProperty);
        printEndDeclaration();
    }

    /**
     * Writes text properties and then border properties inside a single declaration block, so both
     * sets share one selector.
     */
    public void outputTextWithBorderSheet(String  selector,
                                          String  font,
                                          String  fontSize,
                                          String  fontColour,
                                          String  backgroundColour,
                                          String  align,
                                          String  fontWeight,
                                          String  fontStyle,
                                          String  textDecoration,
                                          String  style,
                                          String  borderColour,
                                          String  borderWidth,
                                          boolean useShortHandProperty)
    {
        printSelector(selector);
        printStartDeclaration();

        printTextStyle(font,
                       fontSize,
                       fontColour,
                       backgroundColour,
                       align,
                       fontWeight,
                       fontStyle,
                       textDecoration);

        printBorderStyle(style,
                         borderColour,
                         borderWidth,
                         useShortHandProperty);

        printEndDeclaration();
    }

    public void printTextStyle(String fontFamily,
                               String fontSize,
                               String colour,
                               String backgroundColour,
                               String textAlign,
                               String fontWeight,
                               String fontStyle,
                               String textDecoration)
    {
        printStyle(FONT_FAMILY, fontFamily);
        printStyle(FONT_SIZE,   fontSize);
        printStyle(COLOR,       colour);
        printStyle(BACKGROUND_COLOR, backgroundColour);
        printStyle(TEXT_ALIGN,  textAlign);
        printStyle(FONT_WEIGHT, fontWeight);
        printStyle(FONT_STYLE,  fontStyle);
        printStyle(TEXT_DECORATION, textDecoration);
    }

    /**
     * The shorthand form needs a non-null style; it is followed by colour and width in that order,
     * each only when non-null. For example, ("solid", "red", "1px", true) gives "border:solid red
     * 1px;". With a null style or the flag false, the three longhand properties are written
     * instead, each skipped when null.
     */
    public void printBorderStyle(String style,
                                 String borderColour,
                                 String borderWidth,
                                 boolean useShortHandProperty)
    {
        if(useShortHandProperty && style != null)
        {
            StringBuffer value = new StringBuffer();

            value.append(style);
            if(borderColour != null) value.append(" ").append(borderColour);
            if(borderWidth != null)  value.append(" ").append(borderWidth);

            printStyle(BORDER, value.toString());
        }
        else
        {
            printStyle(BORDER_STYLE, style);
            printStyle(BORDER_COLOR, borderColour);
            printStyle(BORDER_WIDTH, borderWidth);
        }
    }

    public void print(String txt) {
        out.print(txt);
    }

    /**
     * All line-ending output in this class goes through here, so rules and style tags share one
     * line-ending choice.
     */
    public void println(String txt) {
        if (endOfLine == null)
            out.println(txt);
        else {
            out.print(txt);
            out.print(endOfLine);
        }
    }

    /**
     * Opening tag for wrapping the generated rules in an HTML style element; outputEndString
     * writes the matching close.
     */
    public void outputStartString()
    {
        println("<style type='text/css'>");
    }

    public void outputEndString()
    {
        println("</style>");
    }

    public void printSelector(String selector) {
        print(selector);
    }

    public void printStartDeclaration() {
        print(" {");
    }

    public void printEndDeclaration() {
        println("}");
    }

    /**
     * A null value writes nothing at all, not even the name, so optional properties can be passed
     * straight through.
     */
    public void printStyle(String styleName, String value) {
        if (value != null) {
            print(styleName);
            print(":");
            print(value);
            print(";");
        }
    }
}
