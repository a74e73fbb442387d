/*
 * Combines font style and font weight into one choice list, and overrides the lookup-based output
 * so that one label can emit one or two declarations.
 */
package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultMultipleChoiceHandler;

public class StylingHandler extends DefaultMultipleChoiceHandler {
    public StylingHandler() {
        // No single CSS property name fits, and the inherited output that would use it is replaced
        // below.
        super("");

        addValue("", "");
        addValue("Normal", "normal" ); 
        addValue("Bold",  "bold" );
        addValue("Italic",  "italic" );
        // The empty CSS value does not matter here, because the override writes both declarations
        // itself; the map only supplies the list of labels.
        addValue("Bold & Italic","");
    }

    /**
     * Labels must match exactly, so "Bold & Italic" gives "font-style:italic;font-weight:bold;"
     * while "" or any other text gives "". A null argument throws NullPointerException on the
     * first equals call.
     */
    public String constructCssStyle(String propertyValue) {
        StringBuffer sb = new StringBuffer();
        if ( propertyValue.equals("Normal") ) {
            sb.append("font-style").append(":").append("normal").append(";")
            .append("font-weight").append(":").append("normal").append(";");
        } else if ( propertyValue.equals("Bold") ) {
            sb.append("font-weight").append(":").append("bold").append(";");
        } else if ( propertyValue.equals("Italic") ) {
            sb.append("font-style").append(":").append("italic").append(";");
        } else if ( propertyValue.equals("Bold & Italic") ) {
            sb.append("font-style").append(":").append("italic").append(";")
            .append("font-weight").append(":").append("bold").append(";");
        }
        return sb.toString();
    }
}
