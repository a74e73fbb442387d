/*
 * Holds one display style: font face, size, colour, background colour, bold, italic, underline and
 * alignment, under a style id. Instances sort by style id and copy through a shallow clone.
 * exportItem writes one highlightStyle element with a child per field, writing the booleans as Y
 * or N. importItem reads those same child names back. A Template decides whether the font size
 * unit can be converted to ems and performs the conversion.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.migration.TransportProcessor;

import java.io.Serializable;

/**
 * This is a container that is used to store individual styles.
 *
 */
public class TemplateStyle implements Serializable, Cloneable, Comparable, TransportInterface {
    private String styleId;
    private String fontFace;
    private String fontSize;
    private String fontColour;
    private String bgColour;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private String align;

    public static final String ELEMENT_STYLE = "highlightStyle";
    public static final String ELEMENT_STYLE_ID = "id";
    public static final String ELEMENT_FONT_FACE = "fontFace";
    public static final String ELEMENT_FONT_SIZE = "fontSize";
    public static final String ELEMENT_FONT_COLOUR = "fontColour";
    public static final String ELEMENT_BGCOLOUR = "bgColour";
    public static final String ELEMENT_BOLD = "bold";
    public static final String ELEMENT_ITALIC = "italic";
    public static final String ELEMENT_UNDERLINE = "underline";
    public static final String ELEMENT_ALIGN = "align";

    /**
     * Orders by the natural string order of styleId. A non-TemplateStyle argument throws
     * ClassCastException, and a null id on either side throws NullPointerException.
     */
    public int compareTo(Object styleIn) {
        return styleId.compareTo(((TemplateStyle) styleIn).getStyleId());
    }
    
    public String getStyleId() {
        return this.styleId;
    }

    public String getFontFace() {
        return this.fontFace;
    }

    public String getFontSize() {
        return this.fontSize;
    }
    
    public String getFontColour() {
        return this.fontColour;
    }
    
    /**
     * When colour is false, the result is always #000000 whatever is stored. When it is true,
     * fontColour is returned, and that may be null.
     */
    public String getFontColour(boolean colour) {
    	if (!colour) {
    		return "#000000";
    	}
        return this.fontColour;
    }

    public String getBgColour() {
        return this.bgColour;
    }

    public boolean isBold() {
        return this.bold;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public boolean isUnderline() {
        return this.underline;
    }

    public String getAlign() {
        return this.align;
    }

    public void setFontFace(String fontFaceIn) {
        this.fontFace = fontFaceIn;
    }

    public void setFontSize(String fontSizeIn) {
        this.fontSize = fontSizeIn;
    }

    public void setFontColour(String fontColourIn) {
        this.fontColour = fontColourIn;
    }

    public void setBgColour(String bgColourIn) {
        this.bgColour = bgColourIn;
    }

    public void setBold(boolean boldIn) {
        this.bold = boldIn;
    }

    public void setItalic(boolean italicIn) {
        this.italic = italicIn;
    }

    public void setUnderline(boolean underlineIn) {
        this.underline = underlineIn;
    }

    public void setAlign(String alignIn) {
        this.align = alignIn;
    }
    
    public void setStyleId(String styleIdIn) {
        this.styleId = styleIdIn;
    }

    /**
     * super.clone copies the fields one by one. Every field is a String or a boolean, so the copy
     * shares only immutable values. The class implements Cloneable, so the catch branch that
     * returns null is not expected to run.
     */
    public Object clone() {
        try {
            return super.clone();
        }
        catch ( CloneNotSupportedException e ) {
            return null ;
        }
    }

    /**
     * Export a template style entry as part of a template export.
     * @param tp processor receiving the exported elements
     */
    public void exportItem(TransportProcessor tp) {
        //Start of a style entry element.
        tp.addNewElementAndRename(ELEMENT_STYLE,ELEMENT_STYLE_ID,styleId,true); //Keep child elements... now in scope of highlightStyle
        tp.addNewElement(ELEMENT_STYLE_ID,styleId); //Id attribute also written as an element
        tp.addNewElement(ELEMENT_FONT_FACE,fontFace);
        tp.addNewElement(ELEMENT_FONT_SIZE,fontSize);
        tp.addNewElement(ELEMENT_FONT_COLOUR,fontColour);
        tp.addNewElement(ELEMENT_BGCOLOUR,bgColour);
        tp.addNewElement(ELEMENT_ALIGN,align);
        // Booleans go out as Y or N to match the check in importItem.
        tp.addNewElement(ELEMENT_BOLD,bold ? "Y" : "N");
        tp.addNewElement(ELEMENT_ITALIC, italic ? "Y" : "N");
        tp.addNewElement(ELEMENT_UNDERLINE, underline ? "Y" : "N");
        //End of a style entry element.
        tp.moveUpOneLevel(ELEMENT_STYLE);
    }
 
    /**
     * Import a style entry element.
     * @param tp current TransportProcessor reading element data
     * @param proxy servlet context proxy
     * @param tsItem transport selection item
     */
    public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem) throws FormException {

        // Each setter takes the child element of the same name that exportItem writes.
        setStyleId(tp.getValueOfElement(ELEMENT_STYLE_ID));

        setFontFace(tp.getValueOfElement(ELEMENT_FONT_FACE));

        setFontSize(tp.getValueOfElement(ELEMENT_FONT_SIZE));

        setFontColour(tp.getValueOfElement(ELEMENT_FONT_COLOUR));

        setBgColour(tp.getValueOfElement(ELEMENT_BGCOLOUR));

        setAlign(tp.getValueOfElement(ELEMENT_ALIGN));

        // Only an exact "Y" sets the flag; "y", "N" or any other value leaves it false.
        setBold(tp.getValueOfElement(ELEMENT_BOLD).equals("Y"));

        setItalic(tp.getValueOfElement(ELEMENT_ITALIC).equals("Y"));

        setUnderline(tp.getValueOfElement(ELEMENT_UNDERLINE).equals("Y"));
    }

    /**
     * Returns true only when a font size is set and the template reports its unit as convertible.
     * A null fontSize is never passed to the template.
     */
    public boolean checkIfEligibleForConversion( Template template ) {
      if (fontSize != null && template.isConvertibleFontSizeUnit(fontSize) )
        return true;
      else 
        return false;
    }
    
    /**
     * Replaces fontSize with the template's converted value. This method passes fontSize through
     * without the null check that checkIfEligibleForConversion makes.
     */
    public void convertFontSizeToems( Template template ) {
      fontSize = template.convertFontSizeToems( fontSize );
    }
}
