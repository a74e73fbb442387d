/*
 * Loads the CSS property definitions from the CSSDef.properties resource once, into ordered groups
 * and a flat index by property name. The resource is split on braces into alternating group names
 * and bodies. Each body line of the form name = v1, v2 becomes a CSSDefProperty.
 */
package com.evvalio.css;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CSSDef {
	private static CSSDef singleton;
    
	/**
	 * Built on first call, and the constructor parses the resource only once.
	 */
	public static CSSDef getSingleton() {
		if (singleton == null) {
			singleton = new CSSDef();
		}
		return singleton;
		
	}
	
    private CSSDefGroup[] groups;
    /**
     * Covers the properties of all groups. A name repeated in a later group overwrites the earlier
     * entry.
     */
    private HashMap propertyIndex;    // <String, CSSDefProperty>
    
	public CSSDefGroup[] getAllGroups() {
	    return groups;
	}
    
	public CSSDefProperty findProperty(String propertyName) {
		return (CSSDefProperty)propertyIndex.get(propertyName);
	}
	
	private CSSDef() {
		try {
			InputStream stream = 
				this.getClass().getResourceAsStream("CSSDef.properties");
			String txt = StringUtil.fromInputStream(stream);
			// Example: "Font { font-style = normal, italic }" splits into "Font " and " font-style
			// = normal, italic ". Integer division drops any unpaired trailing token.
			String[] tkns = txt.split("[{}]");
			
			propertyIndex = new HashMap();
			
			// Note: Sneaky use of integer-division!
			groups = new CSSDefGroup[tkns.length / 2];
			for (int i = 0; i < tkns.length / 2; ++i) {
				String strGroup  = tkns[(i * 2)].trim();
				String strProps  = tkns[(i * 2) + 1].trim();
				
				CSSDefProperty[] cssProperties = parseProperties(strProps);
				
				groups[i] = new CSSDefGroup(strGroup, cssProperties);
			}
			
		} catch (IOException ex) {
		}
	}
	
	private CSSDefProperty[] parseProperties(String fileText) {
		ArrayList properties = new ArrayList();
		
		String[] lines = fileText.split("\n");
		for (int i = 0; i < lines.length; ++i) {
			String line = lines[i];
			// Only lines with exactly one "=" are kept, and all other lines are skipped.
			String[] tkns = line.split("=");
			if (tkns.length == 2) {
				String property = tkns[0].trim();
				String values = tkns[1].trim();
				String[] cssValues = values.split(",");
				for (int k = 0; k < cssValues.length; ++k) {
					cssValues[k] = cssValues[k].trim();
				}
				
				// Remove empty strings
				cssValues = StringArrayUtil.removeString(cssValues, "", false);
				
				// Runs after the comma split, so "&comma" in the file yields a value that contains
				// a literal comma.
				StringArrayUtil.replaceAll(cssValues, "&comma", ",");
				
				CSSDefProperty def = new CSSDefProperty(property, cssValues);
				properties.add(def);
				propertyIndex.put(property, def);
			}
		}
		
		return (CSSDefProperty[])properties.toArray(
				            new CSSDefProperty[properties.size()]);
	}
}
