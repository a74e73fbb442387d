/*
 * Builds CSS class attribute strings and inline style strings, turns CSS colour text into AWT
 * Colors, and supplies font family lists. Colour names and default font families come from the
 * definitions that CSSDef parses. Runtime control class names come from StyleWriterUtil.
 */
package com.evvalio.css;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.kernel.InstallationPreferences;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;

import java.awt.Color;
import java.util.Vector;

/**
 * Utility functions for handling css class names and css styles. 
 * 
 * @see CSSConstants
 */
public class CSSUtil {

	/**
	 * This method builds up a css class property from the the passed in 
	 * Strings for proper css syntax
	 */
	public static String appendClasses(String... classes) {
		// Example: appendClasses("a", null, " b ") returns "a b". If every input is null or empty,
		// it returns null.
		StringBuffer strClasses = new StringBuffer();
		
		for (String cls: classes) {
			CSSUtil.appendClass(strClasses, cls);
		}
		
		String cl = strClasses.toString().trim();
		//null if string of whitespace.
		return cl.length() == 0 ? null : cl;
	}
	
	public static void appendClass(StringBuffer classesStr, String classesToAdd) {
		if (!StringUtil.isStringNullOrEmpty(classesToAdd)) {
			int length = classesStr.length();
			if (length > 0) {
				// A separator is added only when the buffer does not already end with a space.
				boolean needsSpace = classesStr.charAt(length - 1) != ' ';
				if (needsSpace) classesStr.append(' ');
			}
			classesStr.append(classesToAdd.trim());
		} 
	}
	
	public static String generateStyle(String cssProperty, String value) {
		if (StringUtil.isStringNullOrEmpty(cssProperty) ||
			StringUtil.isStringNullOrEmpty(value)) {
			return null;
		}
		return cssProperty + ":" + value + ";";
	}
	
	/**
	 * Example: ("color:red", "margin:0;") builds "color:red;margin:0;", then drops the final
	 * semicolon to give "color:red;margin:0".
	 */
	public static String appendStyles(String... styles) {
		StringBuffer strClasses = new StringBuffer();
		
		for (String style: styles) {
			CSSUtil.appendStyles(strClasses, style);
		}
		
		int length = strClasses.length();
		if (length > 0) {
			//minus 1 for the trailing semicolon.
			strClasses.setLength(length - 1);
			return strClasses.toString();
		} else {
			return null;
		}
	}	
	
	public static void appendStyles(StringBuffer styleStr, String style) {
		if (!StringUtil.isStringNullOrEmpty(style)) {
			// Each style ends with exactly one semicolon once appended, so that styles join
			// cleanly and the caller can strip the last one.
			if (!style.endsWith(";")) {
				style = style + ";";
			} 
			styleStr.append(style);
		} 
	}
	
    public static Color fromCSSColourTxt(String colourText) {
        if (colourText == null) return null;
        String colourTxt = colourText.toLowerCase().trim();

        // Accepts #rrggbb, rgb(r,g,b) or a css colour name
        int rgb = colourTxt.indexOf("rgb");
        int brackL = colourTxt.indexOf("(");
        int brackR = colourTxt.indexOf(")");
        int hash = colourTxt.indexOf("#");

        if (hash == 0) {
            try {
                // "#ff0000" parses to 16711680, which gives Color(255,0,0). The Color(int)
                // constructor ignores the top byte and makes the colour opaque. Invalid hex
                // returns null.
                return new Color(Integer.parseInt(colourTxt.substring(1), 16));
            } catch (Exception ex) {
                return null;
            }
        } 

        // Needs "rgb" before "(" and "(" before ")". Example: "rgb(255, 0, 0)" becomes "255, 0, 0"
        // and then Color(255,0,0). Components outside 0-255 make Color throw, and the catch
        // returns null.
        if (rgb > -1 && rgb < brackL && brackL < brackR) {
            colourTxt = colourTxt.substring(brackL + 1, brackR);
            String[] values = colourTxt.split(",");
            try {
	            if (values.length != 3) {
	                return null;
	            }
	            return new Color(Integer.parseInt(values[0].trim()),
	                             Integer.parseInt(values[1].trim()),
	                             Integer.parseInt(values[2].trim()));
            } catch (Exception ex) {
                return null;
            }
        } else {
            CSSDef def = CSSDef.getSingleton();
            // Everything else is treated as a colour name and looked up among the "color" values
            // that CSSDef loads.
            String[] colourNames = def.findProperty(CSSConstants.COLOR).getValues();
            int index = 
            	StringArrayUtil.findString(colourNames, colourTxt, false);
            if (index > -1) {
                // The position in that name list is used as the index into CSS_COLORS.
                return CSSConstants.CSS_COLORS[index];
            }
            return null;
        }
    } 
    
    public static String makeCSSClass(FormUserState userState, String userClass,
    		RuntimeControl control, InheritableProperties properties, String subId) {
    	// The user class comes first and is followed by a space, then the generated class name.
    	StringBuilder sb = new StringBuilder();
    	if (!StringUtil.isStringNullOrEmpty(userClass)) {
    		sb.append(userClass).append(" ");
    	}
    	sb.append(StyleWriterUtil.makeClassName(userState, control, properties, subId));
    	return sb.toString();
    }
    
    /**
     * Returns a string array of font families from the installation preferences, or if
     * none are available, the contents of the CSSDef.properties file
     */
    public static String[] getListOfFontFamilies(){
    	// The installation preferences' font list is used when it is present. Otherwise the method
    	// falls back to the font-family values in CSSDef.
    	InstallationPreferences prefs = DesignerApplet.APPLET.getInstallationPreferences(); 
    	if(prefs!=null){
    		Vector fonts = prefs.getFonts();
    		if(fonts!=null){
    			 return (String[])fonts.toArray(new String[fonts.size()]);
    		}
    	}
    	    
        CSSDef cssDef = CSSDef.getSingleton();
        return cssDef.findProperty(CSSConstants.FONT_FAMILY).getValues();
    	
    }
}
